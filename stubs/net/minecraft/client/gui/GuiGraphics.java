// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import org.joml.Vector3f;

/** Records the text drawn and the fills (count and rectangles), at their screen positions after the pose transform. */
public class GuiGraphics {
    public record Text(String text, int x, int y, int color) { }
    public record Fill(int x0, int y0, int x1, int y1, int color) { }

    public final List<Text> texts = new ArrayList<>();
    public int fills;
    public final List<Fill> rects = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private final int width, height;

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public PoseStack m_280168_() { return pose; }

    public int m_280182_() { return width; }

    public int m_280206_() { return height; }

    /** A filled rectangle, recorded at its screen corners after the pose transform. */
    public void m_280509_(int x0, int y0, int x1, int y1, int color) {
        // Corners are kept as given, while Minecraft's fill swaps them so the smaller comes first.
        fills++;
        Vector3f a = pose.m_85850_().m_252922_().transformPosition(x0, y0, 0, new Vector3f());
        Vector3f b = pose.m_85850_().m_252922_().transformPosition(x1, y1, 0, new Vector3f());
        rects.add(new Fill(Math.round(a.x), Math.round(a.y), Math.round(b.x), Math.round(b.y), color));
    }

    /** A vertical gradient fill, recorded with its top colour. */
    public void m_280024_(int x0, int y0, int x1, int y1, int colorFrom, int colorTo) { m_280509_(x0, y0, x1, y1, colorFrom); }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        Vector3f p = pose.m_85850_().m_252922_().transformPosition(x, y, 0, new Vector3f());
        texts.add(new Text(text, Math.round(p.x), Math.round(p.y), color));
        return x + font.m_92895_(text);
    }

    public void m_280137_(Font font, String text, int x, int y, int color) {
        m_280056_(font, text, x - font.m_92895_(text) / 2, y, color, true);
    }

    public void m_280653_(Font font, Component text, int x, int y, int color) { m_280137_(font, text.getString(), x, y, color); }
}
