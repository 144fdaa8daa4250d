// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.level.material;

public class Fluid {
    public final String id;

    public Fluid(String id) { this.id = id; }

    @Override public String toString() { return id; }
}
