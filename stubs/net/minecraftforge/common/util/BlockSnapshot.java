// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraftforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** A placement: the state that was at pos before, and the one there now. */
public class BlockSnapshot {
    private final Level level;
    private final BlockPos pos;
    private final BlockState replaced;
    private final BlockState current;

    public BlockSnapshot(Level level, BlockPos pos, BlockState replaced, BlockState current) {
        this.level = level;
        this.pos = pos;
        this.replaced = replaced;
        this.current = current;
    }

    public Level getLevel() { return level; }

    public BlockPos getPos() { return pos; }

    public BlockState getReplacedBlock() { return replaced; }

    /**
     * Fixed when built; Forge reads the block from the level at pos.
     */
    public BlockState getCurrentBlock() { return current; }
}
