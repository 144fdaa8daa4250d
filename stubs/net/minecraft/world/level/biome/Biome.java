// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;

public class Biome {
    public final String id;
    public final float temperature;

    public Biome(String id, float temperature) { this.id = id; this.temperature = temperature; }

    /**
     * Minecraft adds noise, and divides by 40.
     */
    public float temperatureAt(BlockPos p) { return p.m_123342_() > 80 ? temperature - (p.m_123342_() - 80) * 0.05F / 30 : temperature; }
    public boolean m_198906_(BlockPos p) { return temperatureAt(p) < 0.15F; }
    public boolean rains(BlockPos p) { return !m_198906_(p) && temperature < 1.5F; }

    @Override public String toString() { return id; }
}
