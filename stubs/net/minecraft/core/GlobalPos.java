// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Identity equality only, unlike Minecraft.
 */
public class GlobalPos {
    private final ResourceKey<Level> dimension;
    private final BlockPos pos;

    public GlobalPos(ResourceKey<Level> dimension, BlockPos pos) { this.dimension = dimension; this.pos = pos; }

    public ResourceKey<Level> m_122640_() { return dimension; }
    public BlockPos m_122646_() { return pos; }
    @Override public String toString() { return dimension.m_135782_() + " " + pos; }
}
