/*
 * Provides two abilities for negative speedsters, both of which call Velocity9.siphon on speedster
 * victims while v9 is on. phaseStrike deals damage that scales with the player's motion and power
 * level, heals the attacker for part of that damage, and slows and pushes the target. toggleDrain
 * checks the power type, the negative flag, the player's state and the configured level, then
 * flips the drain flag and syncs. tickPlayer runs on each player tick with the same PlayerPower:
 * while drain is on, it pulses every 10 ticks to affect nearby living entities and draw tethers.
 * It also buffs the player according to how many victims were hit.
 */
package dev.dorredex.server;

import dev.dorredex.config.VVConfig;
import dev.dorredex.network.ModNetwork;
import dev.dorredex.power.PlayerPower;
import dev.dorredex.power.PowerCapability;
import dev.dorredex.power.PowerType;
import dev.dorredex.power.TrailColor;
import dev.dorredex.vfx.Fx;
import dev.dorredex.vfx.PowerVfx;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Powers of negative speedsters: the phase strike and the Negative Speed Drain aura.
 */
public final class NegativePowers {
    private NegativePowers() {}

    private static void message(ServerPlayer player, String key) {
        player.m_5661_(Component.m_237115_(key).m_130940_(ChatFormatting.GRAY), true);
    }

    /** Speed-scaled strike that heals the attacker for part of the damage dealt. */
    public static boolean phaseStrike(ServerPlayer player, PlayerPower data, LivingEntity target) {
        ServerLevel level = player.m_284548_();
        double speed = player.m_20184_().m_165924_();
        // The result is capped at 18. For example, speed 0.5 at level 10 gives 6 + 5 + 6 = 17,
        // while speed 1.0 at level 10 gives 22, which is cut to 18.
        float damage = (float) Math.min(18.0, 6.0 + speed * 10.0 + data.level() * 0.6);
        // If the target refuses the damage, false is returned before any siphon, heal or effect.
        if (!target.m_6469_(player.m_269291_().m_269104_(player, player), damage)) return false;
        if (data.v9On() && Velocity9.isSpeedster(target, player)) Velocity9.siphon(player, target);
        // Heals 30% of the damage dealt, so 5.4 at the 18 cap.
        player.m_5634_(damage * 0.3f);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 60, 1, true, false, false));
        Vec3 look = player.m_20154_();
        // The push uses the look direction at length 0.5 horizontally and a fixed 0.15 upward,
        // ignoring the look's vertical part.
        Vec3 push = look.m_82541_().m_82490_(0.5);
        target.m_5997_(push.f_82479_, 0.15, push.f_82481_);
        PowerVfx.speedImpact(level, target, look, TrailColor.RED);
        Fx.send(level, ParticleTypes.f_123784_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5,
                target.m_20189_(), 20, 0.3, 0.4, 0.3, 0.1);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12089_, SoundSource.PLAYERS, 0.6f, 1.1f);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12313_, SoundSource.PLAYERS, 1.0f, 0.6f);
        return true;
    }

    /** Toggles the Negative Speed Drain aura once the player has reached the required level. */
    public static void toggleDrain(ServerPlayer player) {
        PlayerPower data = PowerCapability.get(player);
        // Players who are not negative speedsters, or who fail either player-state check, are
        // ignored without a message.
        if (data.power() != PowerType.SPEEDSTER || !data.negative() || !player.m_6084_() || player.m_5833_()) {
            return;
        }
        // Read from config on each toggle; tickPlayer reads it again, so a level below it later
        // turns the aura off.
        int need = VVConfig.NEGATIVE_DRAIN_LEVEL.get();
        if (data.level() < need) {
            player.m_5661_(Component.m_237110_("message.dorredex.negative_locked", need)
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        // on is the new state, which picks both the sound and the message.
        boolean on = !data.drain();
        data.setDrain(on);
        ServerLevel level = player.m_284548_();
        level.m_5594_(null, player.m_20183_(), on ? SoundEvents.f_11739_ : SoundEvents.f_11738_,
                SoundSource.PLAYERS, 1.0f, on ? 0.5f : 0.8f);
        Fx.send(level, TrailColor.RED.primary, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                30, 0.8, 0.9, 0.8, 0);
        player.m_5661_(Component.m_237115_(on ? "message.dorredex.drain_on" : "message.dorredex.drain_off")
                .m_130940_(ChatFormatting.DARK_RED), true);
        ModNetwork.sync(player);
    }

    /**
     * Runs the drain aura every 10 ticks; switches it off when the player's level falls below the
     * requirement.
     */
    public static void tickPlayer(ServerPlayer player, PlayerPower data) {
        // Checked before the 10-tick gate, so drain is cleared on the first tick the level falls
        // short; no sync is sent here.
        if (!data.drain()) return;
        if (data.level() < VVConfig.NEGATIVE_DRAIN_LEVEL.get()) {
            data.setDrain(false);
            return;
        }
        // Pulses every 10 ticks, while the effects last 30, so a victim that stays in range keeps
        // them without a gap.
        if (player.f_19797_ % 10 != 0) return;
        ServerLevel level = player.m_284548_();
        double radius = VVConfig.NEGATIVE_DRAIN_RADIUS.get();
        // The box is grown by the radius and then filtered by squared distance, so only entities
        // inside a sphere around the player are kept, and the player is excluded.
        List<LivingEntity> victims = level.m_6443_(LivingEntity.class,
                player.m_20191_().m_82400_(radius),
                e -> e != player && e.m_6084_() && !e.m_5833_() && e.m_20280_(player) <= radius * radius);
        // Affect every victim and draw a particle tether from it to the player.
        int amplifier = data.level() >= 10 ? 2 : 1;
        Vec3 core = player.m_20182_().m_82520_(0, 1, 0);
        for (LivingEntity victim : victims) {
            if (data.v9On() && Velocity9.isSpeedster(victim, player)) Velocity9.siphon(player, victim);
            victim.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 30, amplifier));
            // The slow amplifier is 2 from level 10 upward; level 15 and above also adds a second
            // effect.
            if (data.level() >= 15) {
                victim.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 30, 0));
            }
            Vec3 from = victim.m_20182_().m_82520_(0, victim.m_20206_() * 0.5, 0);
            // Six points at fractions 1/7 to 6/7 between the victim's mid-height and one block
            // above the player, alternating the two red colours; both ends are left out.
            for (int i = 1; i <= 6; i++) {
                Vec3 p = from.m_165921_(core, i / 7.0);
                Fx.send(level, i % 2 == 0 ? TrailColor.RED.primary : TrailColor.RED.secondary,
                        p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.05, 0.05, 0.05, 0);
            }
        }
        // The player's buff scales with the number of victims, at a hunger cost.
        int n = Math.min(victims.size(), 6);
        // n is capped at 6, and the amplifier n/2 is capped at 2. So 1 victim gives 0, 2 or 3 give
        // 1, and 4 to 6 give 2. The hunger cost is 0.4 per victim, at most 2.4.
        if (n > 0) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 30, Math.min(2, n / 2), true, false, false));
            player.m_36399_(0.4f * n);
        }
        // The player's own aura.
        Fx.send(level, ParticleTypes.f_175830_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                3, radius * 0.4, 0.8, radius * 0.4, 0.05);
    }
}
