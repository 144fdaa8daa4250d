// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.level.material;

public class Fluids {
    public static final Fluid EMPTY = new Fluid("minecraft:empty"), WATER = new Fluid("minecraft:water"), LAVA = new Fluid("minecraft:lava");
}
