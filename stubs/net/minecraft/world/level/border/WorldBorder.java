// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    public double centerX, centerZ, size = 59999968;

    public boolean m_156093_(double x, double z) {
        // Both edges count as outside here; Minecraft counts the minimum edge as inside.
        return Math.abs(x - centerX) < size / 2 && Math.abs(z - centerZ) < size / 2;
    }
    public boolean m_61937_(BlockPos p) { return m_156093_(p.m_123341_() + 0.5, p.m_123343_() + 0.5); }
    public BlockPos m_187569_(double x, double y, double z) {
        double h = size / 2 - 1;
        return BlockPos.m_274561_(Math.max(centerX - h, Math.min(centerX + h, x)), y, Math.max(centerZ - h, Math.min(centerZ + h, z)));
    }
}
