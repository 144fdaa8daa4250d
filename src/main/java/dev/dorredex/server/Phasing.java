package dev.dorredex.server;

import dev.dorredex.network.ModNetwork;
import dev.dorredex.power.PlayerPower;
import dev.dorredex.power.PowerCapability;
import dev.dorredex.vfx.Fx;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;

/**
 * User-requested intangibility: while phasing, the player passes through blocks.
 */
public final class Phasing {
    private Phasing() {}

    /** Starts or stops phasing as the player asks. */
    public static void request(ServerPlayer player, boolean want) {
        if (!player.m_6084_()) return;
        PlayerPower data = PowerCapability.get(player);
        data.setPhaseWanted(want);
        if (want) {
            // Only a phase that is not already running starts, and only when permitted at the
            // current game time and the player is not riding.
            if (!data.phasing() && data.phasePermitted(player.m_9236_().m_46467_()) && !player.m_20159_()) {
                data.setPhasing(true);
                player.m_20242_(true);
                ModNetwork.sendPhaseFx(player, true);
                ModNetwork.sync(player);
            }
        } else if (data.phasing()) {
            tryStop(player, data);
        }
    }

    /** Keeps an active phase going and tries to end it once it is no longer wanted. */
    public static void tick(ServerPlayer player, PlayerPower data) {
        if (!data.phasing()) return;
        // Fall distance is cleared every tick, so dropping through blocks causes no fall damage.
        player.f_19789_ = 0;
        // Let the player pass through blocks.
        player.f_19794_ = true;
        // When phaseTick reports true, the phase is marked unwanted so that it ends through
        // tryStop.
        if (data.phaseTick()) data.setPhaseWanted(false);
        // Stopping is retried every 10 ticks until a free space is found.
        if (!data.phaseWanted() && player.f_19797_ % 10 == 0) tryStop(player, data);
        Fx.send(player.m_284548_(), ParticleTypes.f_175830_, player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                2, 0.3, 0.5, 0.3, 0.05);
    }

    /**
     * Ends the phase, first moving the player up to the nearest free space if they are inside
     * blocks; the phase goes on if no free space is found.
     */
    private static void tryStop(ServerPlayer player, PlayerPower data) {
        ServerLevel level = player.m_284548_();
        AABB box = player.m_20191_();
        if (!level.m_45756_(player, box)) {
            boolean found = false;
            // The search stops where the box would reach past the world's top height.
            int top = level.m_151558_() - (int) Math.ceil(box.m_82376_());
            for (int dy = 1; player.m_146904_() + dy < top; dy++) {
                if (level.m_45756_(player, box.m_82386_(0, dy, 0))) {
                    player.m_6021_(player.m_20185_(), player.m_20186_() + dy, player.m_20189_());
                    found = true;
                    break;
                }
            }
            // The player stays phasing rather than being left stuck inside blocks.
            if (!found) return;
        }
        data.setPhasing(false);
        // Ends the phase at the current game time; phasePermitted is checked against game time
        // before a new phase starts.
        data.endPhase(player.m_9236_().m_46467_());
        player.m_20242_(false);
        ModNetwork.sendPhaseFx(player, false);
        ModNetwork.sync(player);
    }

    /** Ends phasing immediately, without moving the player. */
    public static void reset(ServerPlayer player, PlayerPower data) {
        // Unlike tryStop, this neither relocates the player nor records the phase end, and it does
        // not sync.
        if (!data.phasing()) return;
        data.setPhasing(false);
        data.setPhaseWanted(false);
        player.m_20242_(false);
        ModNetwork.sendPhaseFx(player, false);
    }
}
