/*
 * Runs a block that starts origin events through OriginEventManager, with a fixed Kind
 * (ACCELERATOR or CRYO) and a boolean LIT state. m_6807_ clears the event cooldown at the block's
 * position, m_214162_ spawns particles for CRYO only, and m_6227_ handles player use. For an
 * accelerator, use goes in this order: remote linking, the minigame of an active event, a
 * structure check, then a load-then-start cycle. LIT carries that cycle between uses: fuel sets
 * it, and a successful start clears it. A CRYO machine needs CRYO_SERUM in the used hand and a
 * valid structure before a start is tried.
 */
package dev.dorredex.content;

import dev.dorredex.origin.AcceleratorControl;
import dev.dorredex.origin.AcceleratorRitual;
import dev.dorredex.origin.OriginEventManager;
import dev.dorredex.progression.AdvancementHooks;
import dev.dorredex.vfx.Fx;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/** Interactive origin machines that start server-side origin events. */
public final class OriginMachineBlock extends Block {
    /**
     * Chosen per instance at construction and never changed; every kind-specific branch below
     * reads it.
     */
    public enum Kind { ACCELERATOR, CRYO }

    /**
     * For the accelerator, true means a fuel charge is loaded and waiting for a start; it is
     * registered in m_7926_ and defaults to false.
     */
    public static final BooleanProperty LIT = BlockStateProperties.f_61443_;
    private final Kind kind;

    public OriginMachineBlock(Kind kind, BlockBehaviour.Properties properties) {
        super(properties);
        this.kind = kind;
        // The default state starts with LIT false, so a machine holds no charge until fuel is used
        // on it.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(LIT, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // LIT has to be registered here, or the m_61124_ and m_61143_ calls on LIT elsewhere would
        // throw for this block's states.
        builder.m_61104_(LIT);
    }

    /** Placing a fresh machine clears any stale origin event cooldown at its position. */
    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moving) {
        // The oldState check skips the clear when the block at pos was already this block, so
        // state changes such as the LIT updates made in m_6227_ keep the cooldown.
        if (!level.f_46443_ && !oldState.m_60713_(this)) {
            OriginEventManager.clearCooldown((ServerLevel) level, pos);
        }
        super.m_6807_(state, level, pos, oldState, moving);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Accelerators return at once; only CRYO machines emit these particles.
        if (kind != Kind.CRYO) return;
        for (int i = 0; i < 4; i++) {
            // Each call places four particles around the block centre, spread sideways by a factor
            // of 7.0, with a small random upward offset and a slight drift.
            double x = pos.m_123341_() + 0.5 + (random.m_188500_() - 0.5) * 7.0;
            double z = pos.m_123343_() + 0.5 + (random.m_188500_() - 0.5) * 7.0;
            Fx.local(level, ParticleTypes.f_123796_, x, pos.m_123342_() + 0.1 + random.m_188500_() * 0.6, z,
                    (random.m_188500_() - 0.5) * 0.01, 0.005, (random.m_188500_() - 0.5) * 0.01);
        }
        // One more particle per call sits higher above the block, spread by a factor of 6.0, with
        // a fixed downward velocity of -0.02.
        Fx.local(level, ParticleTypes.f_175821_, pos.m_123341_() + 0.5 + (random.m_188500_() - 0.5) * 6.0,
                pos.m_123342_() + 1 + random.m_188500_() * 3.0, pos.m_123343_() + 0.5 + (random.m_188500_() - 0.5) * 6.0,
                0, -0.02, 0);
    }

    @Override
  @SuppressWarnings("deprecation")
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
                                 BlockHitResult hit) {
        // When f_46443_ is set, the handler reports SUCCESS and changes nothing, so the
        // ServerLevel casts below run only when it is false.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // Every later step needs a ServerPlayer for messages, holograms or events, so any other
        // player gets PASS.
        if (!(player instanceof ServerPlayer serverPlayer)) return InteractionResult.PASS;

        if (kind == Kind.ACCELERATOR) {
            ServerLevel serverLevel = (ServerLevel) level;
            // Binding a held remote to this machine takes priority over the normal interaction.
            if (player.m_21120_(hand).m_41720_() instanceof AcceleratorRemoteItem) {
                // Returns straight after linking, so a held remote never loads fuel or starts an
                // event.
                AcceleratorControl.linkRemote(serverPlayer, player.m_21120_(hand), serverLevel, pos);
                return InteractionResult.CONSUME;
            }
            // An active origin event opens its minigame.
            if (OriginEventManager.isActive(serverLevel, pos)) {
                AcceleratorControl.openMinigame(serverPlayer, pos);
                return InteractionResult.CONSUME;
            }
            boolean holdingFuel = player.m_21120_(hand).m_150930_(AcceleratorRitual.fuel());
            // Only a fully-built machine reacts to fuel; an unbuilt one shows
            // the holographic guide instead, so nothing is consumed on a broken base.
            boolean built = AcceleratorRitual.validStructure(serverLevel, pos);
            if (!built) {
                AcceleratorRitual.showHologram(serverPlayer, pos);
                return InteractionResult.CONSUME;
            }
            // Runs on every use that gets this far, meaning each use of a valid structure with no
            // remote in hand and no active event.
            AdvancementHooks.milestone(serverPlayer, "accelerator_built");
            // Example cycle: the first use with fuel sets LIT and uses one item. A second use with
            // fuel only shows the fuelled message. A use with anything else then tries to start.
            if (state.m_61143_(LIT)) {
                // Loaded and awaiting the burn.
                if (holdingFuel) {
                    player.m_5661_(Component.m_237115_("message.dorredex.accelerator_fuelled")
                            .m_130940_(ChatFormatting.YELLOW), true);
                    return InteractionResult.CONSUME;
                }
                // Only a successful start extinguishes it.
                if (OriginEventManager.start(serverLevel, pos, kind, serverPlayer)) {
                    // LIT is cleared only after start returns true, so a refused start keeps the
                    // charge and the player can retry without new fuel.
                    serverLevel.m_7731_(pos, state.m_61124_(LIT, false), 3);
                }
                return InteractionResult.CONSUME;
            }
            // Not loaded: fuel loads a charge; anything else shows the guide.
            if (holdingFuel) {
                // When the player's f_35937_ ability flag is set, the stack is not shrunk, but the
                // machine still loads.
                if (!player.m_150110_().f_35937_) player.m_21120_(hand).m_41774_(1);
                serverLevel.m_7731_(pos, state.m_61124_(LIT, true), 3);
                serverLevel.m_5594_(null, pos, SoundEvents.f_11705_, SoundSource.BLOCKS, 1.0F, 0.8F);
                player.m_5661_(Component.m_237115_("message.dorredex.accelerator_loaded")
                        .m_130940_(ChatFormatting.GOLD), true);
            } else {
                AcceleratorRitual.showHologram(serverPlayer, pos);
            }
            return InteractionResult.CONSUME;
        }

        // The catalyst is checked before the structure, so a player without serum gets the
        // catalyst hint even on a broken base.
        boolean catalyst = player.m_21120_(hand).m_150930_(ModContent.CRYO_SERUM.get());
        if (!catalyst) {
            player.m_5661_(Component.m_237115_(kind == Kind.ACCELERATOR
                    ? "message.dorredex.accelerator_catalyst"
                    : "message.dorredex.cryo_catalyst").m_130940_(ChatFormatting.YELLOW), true);
            return InteractionResult.CONSUME;
        }
        if (!validStructure((ServerLevel) level, pos)) {
            player.m_5661_(Component.m_237115_(kind == Kind.ACCELERATOR
                    ? "message.dorredex.accelerator_structure"
                    : "message.dorredex.cryo_structure").m_130940_(ChatFormatting.RED), true);
            return InteractionResult.CONSUME;
        }
        // The serum is used up only when start returns true and f_35937_ is unset; a refused start
        // leaves the item in hand.
        if (OriginEventManager.start((ServerLevel) level, pos, kind, serverPlayer) && !player.m_150110_().f_35937_) player.m_21120_(hand).m_41774_(1);
        return InteractionResult.CONSUME;
    }

    /**
     * For CRYO, the block below must be the support block and all four horizontal neighbours must
     * be the ring block. The first mismatch returns false. ACCELERATOR uses AcceleratorRitual's
     * check instead.
     */
    private boolean validStructure(ServerLevel level, BlockPos pos) {
        if (kind == Kind.ACCELERATOR) {
            return AcceleratorRitual.validStructure(level, pos);
        }
        Block support = kind == Kind.ACCELERATOR ? Blocks.f_50330_
                : Blocks.f_50075_;
        Block ring = kind == Kind.ACCELERATOR ? Blocks.f_152504_
                : Blocks.f_50354_;
        if (!level.m_8055_(pos.m_7495_()).m_60713_(support)) return false;
        for (Direction d : Direction.Plane.HORIZONTAL) {
            if (!level.m_8055_(pos.m_121945_(d)).m_60713_(ring)) return false;
        }
        return true;
    }
}
