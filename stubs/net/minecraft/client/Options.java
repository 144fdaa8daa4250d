// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import org.lwjgl.glfw.GLFW;

public class Options {
    /**
     * Only forward and jump exist, unlike Minecraft's full set.
     */
    public final KeyMapping f_92085_ = key("key.forward", GLFW.GLFW_KEY_W);
    public final KeyMapping f_92089_ = key("key.jump", GLFW.GLFW_KEY_SPACE);
    /** hideGui */
    public boolean f_92062_;
    public CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType m_92176_() { return cameraType; }

    private static KeyMapping key(String name, int key) {
        KeyMapping m = new KeyMapping(name, InputConstants.Type.KEYSYM, key, "key.categories.movement");
        KeyMapping.register(m);
        return m;
    }
}
