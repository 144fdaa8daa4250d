// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package com.mojang.blaze3d.platform;

/**
 * The real enum also has SCANCODE and MOUSE.
 */
public class InputConstants {
    public enum Type { KEYSYM }
}
