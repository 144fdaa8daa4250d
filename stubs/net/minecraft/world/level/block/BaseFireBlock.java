// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BaseFireBlock extends Block {
    public BaseFireBlock(Properties props) { super(props); }

    public static BlockState m_49245_(BlockGetter level, BlockPos pos) {
        BlockState below = level.m_8055_(pos.m_7495_());
        // Only soul sand picks soul fire here; the game also counts soul soil.
        return (below.m_60713_(Blocks.SOUL_SAND) ? Blocks.f_50084_ : Blocks.f_50083_).m_49966_();
    }

    public static boolean m_49255_(Level level, BlockPos pos, Direction dir) {
        return level.m_8055_(pos).m_60795_() && m_49245_(level, pos).m_60710_(level, pos);
    }

    @Override public boolean canSurvive(BlockState state, BlockGetter level, BlockPos pos) {
        return level.m_8055_(pos.m_7495_()).m_60783_(level, pos.m_7495_(), Direction.UP);
    }
}
