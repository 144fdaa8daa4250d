// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties p) {
        super(p);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    public Block getBlock() { return block; }

    // Places the block's default state in the clicked block if it can be replaced, else against the clicked face.
    @Override
    public InteractionResult useOn(Player player, InteractionHand hand, BlockHitResult hit) {
        Level level = player.m_9236_();
        BlockPos pos = hit.m_82425_();
        if (!level.m_8055_(pos).m_247087_()) pos = pos.m_121945_(hit.m_82434_());
        if (!level.m_8055_(pos).m_247087_()) return InteractionResult.FAIL;
        var before = level.m_8055_(pos);
        // Always the default state, with no survival or collision check; the game asks the block
        // for its placement state.
        level.m_7731_(pos, block.m_49966_(), 3);
        // Forge: the placement fires EntityPlaceEvent on the server; a cancelled one is undone.
        if (!level.f_46443_ && net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.BlockEvent.EntityPlaceEvent(
                new net.minecraftforge.common.util.BlockSnapshot(level, pos, before, block.m_49966_()), level.m_8055_(hit.m_82425_()), player))) {
            level.m_7731_(pos, before, 3);
            return InteractionResult.FAIL;
        }
        if (!player.m_150110_().f_35937_) player.m_21120_(hand).m_41774_(1);
        return InteractionResult.CONSUME;
    }

    @Override
    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(block);
        return id == null ? super.getDescriptionId() : "block." + id.m_135827_() + "." + id.m_135815_();
    }
}
