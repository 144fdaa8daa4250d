/*
 * Runs a three-stage timing drill for a block position, in which a cursor sweeps a bar and the
 * player must stop it inside a randomly placed zone each stage. Any key handled here or any mouse
 * click calls stop(), which checks the hit and then advances to a fresh zone or ends the drill.
 * Rendering reads the same stage, zone and flash fields each frame. The first miss or the third
 * hit sends one result packet carrying the position and closes the screen.
 */
package dev.dorredex.client;

import dev.dorredex.network.ModNetwork;

import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * Training drill: a cursor sweeps back and forth and you have to stop it
 * inside the target zone three times. The whole thing runs on the
 * client; the server only learns pass or fail.
 */
public final class MinigameScreen extends Screen {
    /**
     * Both arrays are indexed by stage, so they must keep the same length, and SPEED.length also
     * sets how many hits are needed; later stages sweep faster and have narrower zones.
     */
    private static final float[] SPEED = {0.0011F, 0.0017F, 0.0025F};
    private static final float[] WIDTH = {0.26F, 0.18F, 0.12F};

    private final BlockPos core;
    private final Random random = new Random();
    private int stage;
    private float zoneCentre;
    private long stageStart;
    private int flashTicks;
    private boolean flashGood;
    private boolean finished;

    public MinigameScreen(BlockPos core) {
        super(Component.m_237115_("screen.dorredex.minigame"));
        this.core = core;
        newStage();
    }

    private void newStage() {
        // The centre falls in [0.2, 0.8) and the widest half-zone is 0.13, so the zone stays on
        // the bar; for example, centre 0.2 spans 0.07 to 0.33.
        zoneCentre = 0.2F + random.nextFloat() * 0.6F;
        stageStart = Util.m_137550_();
    }

    /**
     * Cursor position in [0, 1]; bounces with a triangle wave.
     */
    private float cursor() {
        // Phase grows with the time since the stage began, so at stage 0 after 1000 clock units it
        // is 1.1, which folds back to 0.9; one full sweep out and back takes 2 / 0.0011, about
        // 1818 units.
        float phase = (Util.m_137550_() - stageStart) * SPEED[stage];
        phase %= 2.0F;
        return phase <= 1.0F ? phase : 2.0F - phase;
    }

    private void stop() {
        // Ignores input that arrives after the result has already been sent.
        if (finished) {
            return;
        }
        // A hit needs the cursor within half the zone width of its centre, for example within 0.06
        // at the last stage.
        boolean hit = Math.abs(cursor() - zoneCentre) <= WIDTH[stage] / 2.0F;
        // Starts the cursor colour flash, which the tick handler counts down.
        flashTicks = 6;
        flashGood = hit;
        if (!hit) {
            finish(false);
            return;
        }
        // Reaching SPEED.length means every stage was hit.
        stage++;
        if (stage >= SPEED.length) {
            finish(true);
        } else {
            newStage();
        }
    }

    private void finish(boolean success) {
        finished = true;
        ModNetwork.CHANNEL.sendToServer(new ModNetwork.MinigameResultPacket(core.m_121878_(), success));
        m_7379_();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public boolean m_6913_() {
        return true;
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        if (key == GLFW.GLFW_KEY_SPACE || key == GLFW.GLFW_KEY_ENTER) {
            stop();
            return true;
        }
        return super.m_7933_(key, scan, mods);
    }

    @Override
    public boolean m_6375_(double x, double y, int button) {
        stop();
        return true;
    }

    @Override
    public void m_86600_() {
        if (flashTicks > 0) {
            flashTicks--;
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
        m_280273_(graphics);
        int cx = this.f_96543_ / 2;
        int cy = this.f_96544_ / 2;
        int barW = 240;
        int barH = 20;
        int x0 = cx - barW / 2;
        int y0 = cy - barH / 2;

        graphics.m_280509_(x0 - 10, y0 - 46, x0 + barW + 10, y0 + barH + 40, 0xE0101018);
        graphics.m_280509_(x0 - 10, y0 - 46, x0 + barW + 10, y0 - 44, 0xFFFF4040);
        graphics.m_280653_(this.f_96547_,
                Component.m_237115_("screen.dorredex.minigame")
                        .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD), cx, y0 - 38, 0xFFFFFF);
        graphics.m_280653_(this.f_96547_,
                Component.m_237110_("screen.dorredex.minigame_hint", stage + 1, SPEED.length),
                cx, y0 - 24, 0xCCCCCC);

        // Bar with the target zone and the cursor.
        graphics.m_280509_(x0, y0, x0 + barW, y0 + barH, 0xFF2A2A34);
        // The clamped index keeps this lookup inside WIDTH; at stage 0 a centre of 0.5 gives
        // pixels x0+89 to x0+151.
        int zoneX0 = x0 + Math.round((zoneCentre - WIDTH[Math.min(stage, 2)] / 2.0F) * barW);
        int zoneX1 = x0 + Math.round((zoneCentre + WIDTH[Math.min(stage, 2)] / 2.0F) * barW);
        graphics.m_280509_(zoneX0, y0, zoneX1, y0 + barH, 0xFF2EB85C);
        int mx = x0 + Math.round(cursor() * barW);
        graphics.m_280509_(mx - 2, y0 - 6, mx + 2, y0 + barH + 6, flashTicks > 0 ? (flashGood ? 0xFF9BFFB0 : 0xFFFF6060) : 0xFFFFFFFF);

        graphics.m_280653_(this.f_96547_, Component.m_237115_("screen.dorredex.minigame_keys"),
                cx, y0 + barH + 16, 0x9AA0B0);
        super.m_88315_(graphics, mouseX, mouseY, partial);
    }

    public static void open(BlockPos core) {
        Minecraft.m_91087_().m_91152_(new MinigameScreen(core));
    }
}
