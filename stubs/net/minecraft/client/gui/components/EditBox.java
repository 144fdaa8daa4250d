// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.client.gui.components;

import java.util.function.Predicate;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = s -> true;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) value = value.substring(0, maxLength);
    }

    public void m_94153_(Predicate<String> filter) { this.filter = filter; }

    /** Sets the value unless the filter rejects it; cut to the maximum length. */
    public void m_94144_(String value) {
        if (filter.test(value)) this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    public String m_94155_() { return value; }

    public void m_257771_(Component hint) { this.hint = hint; }

    /** Replaces the content by typing the text one character at a time (each checked by the filter). */
    public void type(String text) {
        value = "";
        for (char c : text.toCharArray()) if (value.length() < maxLength) m_94144_(value + c);
    }

    @Override
    protected String label() { return value.isEmpty() && hint != null ? hint.getString() : value; }
}
