// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.client.player;

/** Movement input this tick: forward (f_108567_) and left (f_108566_) impulses, -1..1. */
public class Input {
    public float f_108566_, f_108567_;
}
