// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    public int x, y, width, height;
    protected Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public Component getMessage() { return message; }

    public void m_93666_(Component message) { this.message = message; }

    /**
     * Has no active or visible check, unlike Minecraft's.
     */
    public boolean isMouseOver(double mx, double my) { return mx >= x && my >= y && mx < x + width && my < y + height; }

    public boolean m_6375_(double mx, double my, int button) { return false; }

    /** Draws the box and its label. */
    public void render(GuiGraphics g) {
        g.m_280509_(x, y, x + width, y + height, 0xFF404040);
        g.m_280137_(Minecraft.m_91087_().f_91062_, label(), x + width / 2, y + (height - 8) / 2, 0xFFFFFFFF);
    }

    protected String label() { return message.getString(); }
}
