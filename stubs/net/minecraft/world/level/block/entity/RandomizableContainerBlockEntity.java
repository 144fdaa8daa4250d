// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public class RandomizableContainerBlockEntity extends BlockEntity {
    public ResourceLocation lootTable;
    public long lootSeed;

    public RandomizableContainerBlockEntity(BlockPos pos, BlockState state) { super(pos, state); }

    public static void m_222766_(BlockGetter level, RandomSource random, BlockPos pos, ResourceLocation table) {
        if (level.blockEntity(pos) instanceof RandomizableContainerBlockEntity c) {
            c.lootTable = table;
            c.lootSeed = random.m_188505_();
        }
    }
}
