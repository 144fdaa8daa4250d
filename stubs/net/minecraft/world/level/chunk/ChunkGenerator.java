// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.level.chunk;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

/** Answers terrain questions from the level's own blocks; a flat generator, so sea level is -63. */
public class ChunkGenerator {
    public final ServerLevel level;

    public ChunkGenerator(ServerLevel level) { this.level = level; }

    /**
     * Reads the level's current heightmap and ignores height and random; Minecraft computes the
     * height from the generator's terrain.
     */
    public int m_223235_(int x, int z, Heightmap.Types type, LevelHeightAccessor height, RandomState random) { return level.m_6924_(type, x, z); }
    public int m_6337_() { return -63; }
}
