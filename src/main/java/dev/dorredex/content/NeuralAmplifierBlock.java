/*
 * Keeps a boolean CHARGED block state, which server code sets through charge() and a player's use
 * consumes. When a ServerPlayer without the intellect flag uses a charged block, the code sets
 * that flag in their PlayerPower, returns the block to uncharged, plays particles and a sound,
 * sends a message and calls ModNetwork.sync. Any other use leaves the block as it is. While
 * charged, the block also spawns local particles on each random display tick.
 */
package dev.dorredex.content;

import dev.dorredex.network.ModNetwork;
import dev.dorredex.power.PlayerPower;
import dev.dorredex.power.PowerCapability;
import dev.dorredex.vfx.Fx;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A block that, once charged, grants the intellect power to a player who uses it,
 * then returns to its dormant state.
 */
public final class NeuralAmplifierBlock extends Block {

    public static final BooleanProperty CHARGED = BooleanProperty.m_61465_("charged");

    public NeuralAmplifierBlock(Properties properties) {
        super(properties);
        // The default state is uncharged, so a block stays dormant until charge() runs; CHARGED
        // must also be added in m_7926_, because setting a property missing from the state
        // definition throws.
        m_49959_(f_49792_.m_61090_().m_61124_(CHARGED, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(CHARGED);
    }

    /** Charges the amplifier at {@code pos}; returns whether a dormant amplifier was charged. */
    public static boolean charge(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        // Returns false for any other block at pos and for an amplifier that is already charged,
        // so repeated calls charge it once and only the first returns true.
        if (!state.m_60713_(ModContent.NEURAL_AMPLIFIER.get()) || state.m_61143_(CHARGED)) {
            return false;
        }
        level.m_7731_(pos, state.m_61124_(CHARGED, true), Block.UPDATE_ALL);
        // The effect is centred above the block's top face: a block at (10, 64, -3) gives (10.5,
        // 65, -2.5).
        Fx.send(level, ParticleTypes.f_123809_, pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5,
                40, 0.5, 0.6, 0.5, 0.6);
        level.m_5594_(null, pos, SoundEvents.f_11739_, SoundSource.BLOCKS, 1.5F, 0.6F);
        return true;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // When level.f_46443_ is set, returns SUCCESS with no change; every step below runs only
        // when it is false, and the ServerLevel cast further down relies on that.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.PASS;
        }
        // A dormant block only sends a message; the second argument here is true, while the
        // success message passes false.
        if (!state.m_61143_(CHARGED)) {
            serverPlayer.m_5661_(
                    Component.m_237115_("message.dorredex.amplifier_dormant")
                            .m_130940_(ChatFormatting.GRAY), true);
            return InteractionResult.CONSUME;
        }

        PlayerPower data = PowerCapability.get(serverPlayer);
        // A player who already has intellect leaves the charge in place, so another player can
        // still use it.
        if (data.intellect()) {
            serverPlayer.m_5661_(
                    Component.m_237115_("message.dorredex.amplifier_already")
                            .m_130940_(ChatFormatting.GRAY), true);
            return InteractionResult.CONSUME;
        }

        data.setIntellect(true);
        ServerLevel server = (ServerLevel) level;
        // The block is reset after the power is granted and before the sync, so one charge grants
        // intellect to exactly one player.
        server.m_7731_(pos, state.m_61124_(CHARGED, false), Block.UPDATE_ALL);

        Fx.send(server, ParticleTypes.f_123809_, player.m_20185_(), player.m_20186_() + 1.2, player.m_20189_(),
                120, 0.5, 1.0, 0.5, 1.2);
        Fx.send(server, ParticleTypes.f_123810_, player.m_20185_(), player.m_20186_() + 1.2, player.m_20189_(),
                40, 0.4, 0.8, 0.4, 0.3);
        server.m_5594_(null, pos, SoundEvents.f_11736_, SoundSource.PLAYERS, 1.5F, 1.4F);

        serverPlayer.m_5661_(
                Component.m_237115_("message.dorredex.amplifier_opened")
                        .m_130940_(ChatFormatting.LIGHT_PURPLE), false);
        // Runs last, after setIntellect, so what it sends for this player already includes the new
        // flag.
        ModNetwork.sync(serverPlayer);
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Particles spread on x and z by (random - 0.5) × 1.2, giving -0.6 to +0.6 around the
        // centre, so a random of 0.75 gives +0.3; on y they spread from 1.1 to 1.7 above the
        // block's base.
        if (!state.m_61143_(CHARGED)) return;
        Fx.local(level, ParticleTypes.f_123809_,
                pos.m_123341_() + 0.5 + (random.m_188500_() - 0.5) * 1.2,
                pos.m_123342_() + 1.1 + random.m_188500_() * 0.6,
                pos.m_123343_() + 0.5 + (random.m_188500_() - 0.5) * 1.2, 0.0, 0.3, 0.0);
    }
}
