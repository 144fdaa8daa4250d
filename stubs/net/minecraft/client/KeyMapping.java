// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;

/** A named key binding; the console drives it through setDown. */
public class KeyMapping {
    /** Every registered mapping (vanilla ones and those from RegisterKeyMappingsEvent). */
    public static final List<KeyMapping> ALL = new ArrayList<>();
    public final String name, category;
    public final InputConstants.Type type;
    public final int key;
    private boolean down;
    private int clicks;

    public KeyMapping(String name, InputConstants.Type type, int key, String category) {
        this.name = name;
        this.type = type;
        this.key = key;
        this.category = category;
    }

    public static void register(KeyMapping mapping) {
        if (!ALL.contains(mapping)) ALL.add(mapping);
    }

    /** The registered mapping whose default key is the given GLFW key code, or null. */
    public static KeyMapping byKey(int key) {
        for (KeyMapping m : ALL) if (m.key == key) return m;
        return null;
    }

    /** Presses (true) or releases (false) the key; each press queues one click. */
    public void setDown(boolean down) {
        // Each press counts one click here, while Minecraft's setDown only stores the state and
        // counts clicks in click().
        if (down && !this.down) clicks++;
        this.down = down;
    }

    public boolean m_90857_() { return down; }

    public boolean m_90859_() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }
}
