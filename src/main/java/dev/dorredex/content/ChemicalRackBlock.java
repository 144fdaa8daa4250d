/*
 * Implements a block whose CONTENT property records a single loaded reagent. On the server, using
 * it either moves one matching reagent from the hand into an empty rack, returns the reagent to a
 * player who sneaks with an empty hand, or shows an action-bar message describing the rack. The
 * client only reports success, and every server path returns CONSUME.
 */
package dev.dorredex.content;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A rack that holds one reagent, either the speed reagent or the negative one. Using a reagent on
 * an empty rack loads it; sneaking with an empty hand takes it back out.
 */
public final class ChemicalRackBlock extends Block {
    /** 0 empty, 1 speed reagent, 2 negative reagent. */
    public static final IntegerProperty CONTENT = IntegerProperty.m_61631_("content", 0, 2);

    public ChemicalRackBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Racks start empty.
        m_49959_(this.f_49792_.m_61090_().m_61124_(CONTENT, 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(CONTENT);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        ItemStack held = player.m_21120_(hand);
        int content = state.m_61143_(CONTENT);
        // The client stops here with SUCCESS. held and content only matter on the server.
        if (level.f_46443_) return InteractionResult.SUCCESS;

        if (content == 0) {
            // A stack matches at most one item, so this yields 1 for the speed reagent, 2 for the
            // negative reagent and 0 for anything else, including an empty hand.
            int load = held.m_150930_(ModContent.SPEED_REAGENT.get()) ? 1
                    : held.m_150930_(ModContent.NEGATIVE_REAGENT.get()) ? 2 : 0;
            if (load == 0) {
                player.m_5661_(
                        Component.m_237115_("message.dorredex.rack_empty").m_130940_(ChatFormatting.GRAY), true);
                // Something other than a reagent on an empty rack only shows a message, and the
                // rack is left unchanged.
                return InteractionResult.CONSUME;
            }
            // Players with instant build, such as in creative mode, keep their item.
            if (!player.m_150110_().f_35937_) held.m_41774_(1);
            // Flag 3 updates neighbours and sends the new state to clients.
            level.m_7731_(pos, state.m_61124_(CONTENT, load), 3);
            // The load sound is pitched 0.6 for the negative reagent and 1.2 for the speed
            // reagent.
            level.m_5594_(null, pos, SoundEvents.f_11772_, SoundSource.BLOCKS, 1f, load == 2 ? 0.6f : 1.2f);
            player.m_5661_(Component.m_237115_(load == 2
                            ? "message.dorredex.rack_loaded_negative"
                            : "message.dorredex.rack_loaded")
                    .m_130940_(load == 2 ? ChatFormatting.DARK_RED : ChatFormatting.GOLD), true);
            return InteractionResult.CONSUME;
        }

        // Loaded: sneaking with an empty hand takes the reagent back, otherwise say what the rack holds.
        if (player.m_6144_() && held.m_41619_()) {
            ItemStack back = new ItemStack(content == 2 ? ModContent.NEGATIVE_REAGENT.get() : ModContent.SPEED_REAGENT.get());
            // If the inventory cannot take the reagent, it is dropped by the player instead.
            if (!player.m_150109_().m_36054_(back)) {
                player.m_36176_(back, false);
            }
            // The rack is cleared once the reagent has gone to the inventory or been dropped.
            level.m_7731_(pos, state.m_61124_(CONTENT, 0), 3);
            level.m_5594_(null, pos, SoundEvents.f_11770_, SoundSource.BLOCKS, 1f, 1f);
        } else {
            // Any other use of a loaded rack, including with a second reagent in hand, only
            // reports its contents.
            player.m_5661_(Component.m_237115_(content == 2
                            ? "message.dorredex.rack_waiting_negative"
                            : "message.dorredex.rack_waiting")
                    .m_130940_(ChatFormatting.AQUA), true);
        }
        return InteractionResult.CONSUME;
    }
}
