/*
 * Plays the client side of a sonic boom. trigger() stores the level time, and each frame three
 * effects measure their age in ticks from that time. The camera event adds a decaying shake,
 * fovPunch() supplies an FOV offset, and renderFlash() draws a white overlay. Each effect runs on
 * its own tick window, and each fades with the square of the remaining fraction.
 */
package dev.dorredex.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Client state for the sonic boom: a short screen shake on the camera,
 *  a brief FOV punch, and a fading white screen flash. */
@Mod.EventBusSubscriber(modid = "dorredex", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class SonicBoomFx {

    private static final float SHAKE_TICKS = 30f;
    private static final float FOV_TICKS = 20f;
    private static final float FLASH_TICKS = 8f;

    /**
     * Starting far in the past makes the age exceed every window, so nothing plays before the
     * first trigger.
     */
    private static long start = Long.MIN_VALUE / 2;

    private SonicBoomFx() {
    }

    /**
     * With no level loaded, the call leaves start unchanged and no effect begins.
     */
    public static void trigger() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ != null) {
            start = mc.f_91073_.m_46467_();
        }
    }

    /**
     * Without a level, the age is huge, so every window check fails and the effects stay off.
     */
    private static float age(float partial) {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91073_ == null ? Float.MAX_VALUE : mc.f_91073_.m_46467_() + partial - start;
    }

    private static float square(float v) {
        return v * v;
    }

    /** FOV punch, fading out over FOV_TICKS. */
    static float fovPunch() {
        float a = age(Minecraft.m_91087_().m_91296_());
        // For example, at age 10 the punch is 0.55 × (1 − 10/20)² = 0.1375, and it reaches 0 at 20
        // ticks.
        return (a < 0 || a > FOV_TICKS) ? 0f : 0.55f * square(1f - a / FOV_TICKS);
    }

    /** Screen-filling white flash, fading out over FLASH_TICKS. */
    static void renderFlash(GuiGraphics g) {
        float a = age(Minecraft.m_91087_().m_91296_());
        if (a < 0 || a > FLASH_TICKS) {
            return;
        }
        // At age 4 the alpha is 170 × 0.25 = 42. It sits in the top byte of an ARGB white fill
        // over the whole screen.
        int alpha = (int) (170f * square(1f - a / FLASH_TICKS));
        g.m_280509_(0, 0, g.m_280182_(), g.m_280206_(), (alpha << 24) | 0x00FFFFFF);
    }

    @SubscribeEvent
    public static void shake(ViewportEvent.ComputeCameraAngles event) {
        float a = age((float) event.getPartialTick());
        if (a < 0 || a > SHAKE_TICKS) {
            return;
        }
        // Amplitude falls from 5 to 0 over 30 ticks. Roll, pitch and yaw use different sine
        // frequencies, so the three axes never move in step.
        float amplitude = 5f * square(1f - a / SHAKE_TICKS);
        event.setRoll(event.getRoll() + (float) Math.sin(a * 2.9) * amplitude);
        event.setPitch(event.getPitch() + (float) Math.sin(a * 4.1) * amplitude * 0.5f);
        event.setYaw(event.getYaw() + (float) Math.cos(a * 3.7) * amplitude * 0.5f);
    }

}
