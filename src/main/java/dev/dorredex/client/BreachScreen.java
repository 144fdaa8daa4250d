/*
 * Builds a picker screen that sends a ModNetwork.BreachRequestPacket to the server. The request
 * holds either typed coordinates with a chosen dimension or a preset kind. The dimension list
 * comes from the local player's connection, sorted, and a cycler button steps through it. Fields
 * filter input to number-like text, and submission parses them. The dimension and text are stored
 * in static fields only after a coordinate request is sent, so the next opening starts from them.
 */
package dev.dorredex.client;

import dev.dorredex.network.ModNetwork;
import dev.dorredex.server.VibePowers;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/**
 * Breach destination picker: destination dimension plus free X/Y/Z coordinates, quick presets
 * (spawn / bed / last death) and a "here" button that seeds the live position. Y left blank means
 * automatic height.
 */
public final class BreachScreen extends Screen {
    // remembered across opens, per session
    private static String lastDimension;
    /**
     * An empty lastX means no coordinate request has been sent yet, and that triggers seeding from
     * the player's position.
     */
    private static String lastX = "";
    private static String lastY = "";
    private static String lastZ = "";

    /**
     * Sorted dimension ids, which the dimension field indexes. The fallback entry keeps the list
     * from being empty, so the index always exists.
     */
    private final List<String> dimensions = new ArrayList<>();
    private int dimension;
    private EditBox x, y, z;
    private Button dimensionButton;
    private String status = "";

    private BreachScreen() {
        super(Component.m_237115_("screen.dorredex.breach"));
    }

    public static void open() {
        Minecraft.m_91087_().m_91152_(new BreachScreen());
    }

    @Override
    protected void m_7856_() {
        Minecraft mc = Minecraft.m_91087_();
        // init runs again on every resize, so the list is refilled, not appended to.
        dimensions.clear();
        if (mc.f_91074_ != null) {
            mc.f_91074_.f_108617_.m_105151_().stream()
                    .map(key -> key.m_135782_().toString())
                    .sorted(Comparator.naturalOrder())
                    .forEach(dimensions::add);
        }
        if (dimensions.isEmpty()) {
            dimensions.add("minecraft:overworld");
        }
        String current = lastDimension != null ? lastDimension
                : mc.f_91073_ != null ? mc.f_91073_.m_46472_().m_135782_().toString() : "minecraft:overworld";
        // indexOf returns -1 for an id that is not listed, and Math.max turns that into 0, the
        // first entry.
        dimension = Math.max(0, dimensions.indexOf(current));

        int cx = this.f_96543_ / 2;
        // Every widget is placed from this anchor. The render method recomputes the same top so
        // its labels line up, so both places must change together.
        int top = this.f_96544_ / 2 - 70;

        // destination cycler
        dimensionButton = m_142416_(Button.m_253074_(dimensionLabel(), b -> {
            // Steps forward and wraps back to index 0 after the last entry.
            dimension = (dimension + 1) % dimensions.size();
            b.m_93666_(dimensionLabel());
        }).m_252987_(cx - 100, top + 16, 200, 20).m_253136_());

        // coordinate fields, remembered across opens
        x = field(cx - 100, top + 56, 62, "X", lastX);
        y = field(cx - 31, top + 56, 62, "Y", lastY);
        y.m_257771_(Component.m_237115_("screen.dorredex.breach.auto"));
        z = field(cx + 38, top + 56, 62, "Z", lastZ);
        // here() reads dimensionButton and all three fields, so it must run after they exist. It
        // also moves the cycler to the player's dimension, replacing the one chosen above.
        if (lastX.isEmpty() && mc.f_91074_ != null) {
            here(); // first open: seed the player's position
        }

        // coordinate mode
        m_142416_(Button.m_253074_(
                Component.m_237115_("screen.dorredex.breach.here"), b -> here())
                .m_252987_(cx - 100, top + 82, 98, 20).m_253136_());
        m_142416_(Button.m_253074_(
                Component.m_237115_("screen.dorredex.breach.open"), b -> openCoordinates())
                .m_252987_(cx + 2, top + 82, 98, 20).m_253136_());

        // presets
        m_142416_(Button.m_253074_(
                Component.m_237115_("screen.dorredex.breach.spawn"), b -> preset(VibePowers.WORLD_SPAWN))
                .m_252987_(cx - 100, top + 116, 64, 20).m_253136_());
        m_142416_(Button.m_253074_(
                Component.m_237115_("screen.dorredex.breach.bed"), b -> preset(VibePowers.BED))
                .m_252987_(cx - 32, top + 116, 64, 20).m_253136_());
        m_142416_(Button.m_253074_(
                Component.m_237115_("screen.dorredex.breach.death"), b -> preset(VibePowers.LAST_DEATH))
                .m_252987_(cx + 36, top + 116, 64, 20).m_253136_());
    }

    private EditBox field(int px, int py, int w, String name, String value) {
        EditBox box = new EditBox(this.f_96547_, px, py, w, 20, Component.m_237113_(name));
        box.m_94199_(14);
        // Allows an optional minus, then digits, an optional dot and more digits. Text such as
        // "-", "." or "" also passes, so parsing can still fail at submit time.
        box.m_94153_(s -> s.matches("-?\\d*\\.?\\d*"));
        box.m_94144_(value);
        return m_142416_(box);
    }

    private Component dimensionLabel() {
        return Component.m_237113_(dimensions.get(dimension));
    }

    private void here() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return;
        }
        // Same fallback as above: a dimension missing from the list selects index 0.
        dimension = Math.max(0, dimensions.indexOf(player.m_9236_().m_46472_().m_135782_().toString()));
        dimensionButton.m_93666_(dimensionLabel());
        x.m_94144_(String.valueOf(player.m_146903_()));
        y.m_94144_(String.valueOf(player.m_146904_()));
        z.m_94144_(String.valueOf(player.m_146907_()));
    }

    private void openCoordinates() {
        // X and Z are required, and an empty or partial number in either one throws. py stays 0
        // when Y is blank.
        double px, py = 0, pz;
        try {
            px = Double.parseDouble(x.m_94155_());
            pz = Double.parseDouble(z.m_94155_());
            if (!y.m_94155_().isBlank()) {
                py = Double.parseDouble(y.m_94155_());
            }
        } catch (NumberFormatException badNumber) {
            // On a bad number only the status line changes; the method returns before saving,
            // sending or calling m_7379_.
            status = Component.m_237115_("screen.dorredex.breach.bad").getString();
            return;
        }
        // A blank Y sends auto = true with py 0. For example, X "100", Y "", Z "-20" sends (100,
        // 0, -20, auto).
        boolean auto = y.m_94155_().isBlank();
        lastDimension = dimensions.get(dimension);
        lastX = x.m_94155_();
        lastY = y.m_94155_();
        lastZ = z.m_94155_();
        ModNetwork.CHANNEL.sendToServer(new ModNetwork.BreachRequestPacket(
                VibePowers.COORDINATES, dimensions.get(dimension), px, py, pz, auto));
        this.m_7379_();
    }

    private void preset(int kind) {
        // Presets carry no destination of their own: an empty dimension, zero coordinates and auto
        // = true. The remembered values are left untouched.
        ModNetwork.CHANNEL.sendToServer(new ModNetwork.BreachRequestPacket(
                kind, "", 0.0, 0.0, 0.0, true));
        this.m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(gfx);
        int cx = this.f_96543_ / 2;
        int top = this.f_96544_ / 2 - 70;
        gfx.m_280653_(this.f_96547_, this.f_96539_, cx, top, 0xFFFFFFFF);
        gfx.m_280056_(this.f_96547_, "X", cx - 98, top + 45, 0xFF8FA0B8, false);
        gfx.m_280056_(this.f_96547_, "Y", cx - 29, top + 45, 0xFF8FA0B8, false);
        gfx.m_280056_(this.f_96547_, "Z", cx + 40, top + 45, 0xFF8FA0B8, false);
        gfx.m_280653_(this.f_96547_,
                Component.m_237115_("screen.dorredex.breach.quick"), cx, top + 106 - 1,
                0xFF8FA0B8);
        if (!status.isEmpty()) {
            // The error line sits below the preset row and shows until init or a later change
            // resets status.
            gfx.m_280137_(this.f_96547_, status, cx, top + 144, 0xFFFF6A6A);
        }
        super.m_88315_(gfx, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
