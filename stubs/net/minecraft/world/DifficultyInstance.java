// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world;

public class DifficultyInstance {
    /**
     * The effective value is given directly. The host computes it from difficulty, time and moon
     * phase.
     */
    public final float effective;

    public DifficultyInstance(float effective) { this.effective = effective; }
}
