// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.client.gui;

/** Fixed-width font: every character is 6 pixels wide, lines are 9 high. */
public class Font {
    /**
     * Every character is 6 wide here, while Minecraft's widths vary per glyph.
     */
    public int m_92895_(String text) { return text.length() * 6; }
}
