// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public interface ServerLevelAccessor extends BlockGetter {
    ServerLevel m_6018_();

    boolean m_7731_(BlockPos pos, BlockState state, int flags);

    /**
     * Passengers are skipped, unlike Minecraft.
     */
    default void m_47205_(Entity e) { m_6018_().m_7967_(e); }
}
