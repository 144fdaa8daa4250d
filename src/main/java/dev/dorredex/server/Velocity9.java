package dev.dorredex.server;

import dev.dorredex.config.VVConfig;
import dev.dorredex.content.RiftVillainEntity;
import dev.dorredex.content.ZoomEntity;
import dev.dorredex.network.ModNetwork;
import dev.dorredex.power.PlayerPower;
import dev.dorredex.power.PowerCapability;
import dev.dorredex.power.PowerType;
import dev.dorredex.power.TrailColor;
import dev.dorredex.vfx.Fx;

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

/**
 * The Velocity 9 serum. Drinking it makes a powerless player a Speedster at power level 6 for
 * 10 minutes; drinking again or siphoning another speedster refills the full time. In the last
 * 3 minutes it turns blue. When it runs out the holder turns to dust and dies, and a power
 * granted only by the serum is cleared.
 */
public final class Velocity9 {

    /**
     * 20 ticks per second: 12,000 ticks is 10 minutes.
     */
    public static final int DURATION = 12_000;   // 10 minutes
    /**
     * The warning in tick starts at 3,600 ticks left, which is the last 3 minutes of 12,000.
     */
    public static final int BLUE_AFTER = 8_400;  // the last 3 minutes run blue
    public static final int TEMP_LEVEL = 6;      // power level granted by the serum

    /**
     * Marks a power granted by the serum, so that only that power is cleared when the serum ends.
     */
    private static final String ORIGIN = "v9";

    private Velocity9() {}

    private static void say(ServerPlayer p, Component c) {
        p.m_5661_(c, true);
    }

    /** May this serum be taken? Only by a player without a power or one who is already a Speedster. */
    public static boolean allowed(PlayerPower data) {
        return data.power() == PowerType.NONE || data.power() == PowerType.SPEEDSTER;
    }

    /**
     * Drinks the serum; returns whether it was consumed.
     */
    public static boolean drink(ServerPlayer player) {
        PlayerPower data = PowerCapability.get(player);
        if (!VVConfig.VELOCITY9.get()) {
            say(player, Component.m_237115_("message.dorredex.v9_off").m_130940_(ChatFormatting.GRAY));
            return false;
        }
        if (!allowed(data)) {
            say(player, Component.m_237115_("message.dorredex.v9_refused").m_130940_(ChatFormatting.RED));
            return false;
        }
        long now = player.m_9236_().m_46467_();
        // Checked before setV9, which moves the end forward and would always make this true.
        boolean renew = data.v9End() > now;
        // A Speedster who drinks keeps their own level; only a powerless player is set to level 6.
        if (data.power() == PowerType.NONE) {
            data.assign(PowerType.SPEEDSTER, ORIGIN, false);
            data.setLevel(TEMP_LEVEL);
        }
        // A renewal starts a fresh ten minutes, so the late flag and its blue start over.
        data.setV9Late(false);
        data.setV9(now + DURATION, true, false);
        effects(player, true);
        say(player, Component.m_237115_(renew ? "message.dorredex.v9_renewed"
                : "message.dorredex.v9_taken").m_130940_(ChatFormatting.YELLOW));
        ModNetwork.sync(player);
        return true;
    }

    /**
     * A hit on a speedster while the serum runs: slows and weakens the target, heals the holder a
     * little and refills the serum to its full duration.
     */
    public static void siphon(ServerPlayer attacker, LivingEntity victim) {
        PlayerPower data = PowerCapability.get(attacker);
        if (!data.v9On()) return;
        long now = attacker.m_9236_().m_46467_();
        // The cooldown is 20 ticks, so rapid hits cannot refill the serum and reapply the effects
        // every tick.
        if (data.cooldown("dorredex:v9_siphon") > now) return;   // at most one siphon per second
        data.setCooldown("dorredex:v9_siphon", now + 20);
        boolean wasBlue = data.v9Blue();
        data.setV9Late(false);
        data.setV9(now + DURATION, true, false);   // back to a full ten minutes, not late
        victim.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
        victim.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 0));
        attacker.m_5634_(2.0f);
        ServerLevel level = attacker.m_284548_();
        Fx.send(level, TrailColor.BLUE.primary,
                victim.m_20185_(), victim.m_20186_() + victim.m_20206_() * 0.5, victim.m_20189_(), 25, 0.3, 0.5, 0.3, 0.15);
        Fx.send(level, TrailColor.YELLOW.primary,
                attacker.m_20185_(), attacker.m_20186_() + 1.0, attacker.m_20189_(), 25, 0.3, 0.6, 0.3, 0.15);
        level.m_5594_(null, attacker.m_20183_(), SoundEvents.f_11739_, SoundSource.PLAYERS, 0.8f, 1.6f);
        say(attacker, Component.m_237115_("message.dorredex.v9_siphon").m_130940_(ChatFormatting.YELLOW));
        // A refill can end blue on screen, so viewers are synced only when the holder was blue.
        if (wasBlue) ModNetwork.sync(attacker);
    }

    /**
     * Whose energy may be siphoned: any other player with the Speedster power, or a rift villain
     * or Zoom entity.
     */
    public static boolean isSpeedster(LivingEntity e, ServerPlayer taker) {
        // A player cannot siphon themselves.
        if (e == taker) return false;
        if (e instanceof ServerPlayer p)
            return PowerCapability.get(p).power() == PowerType.SPEEDSTER;
        return e instanceof RiftVillainEntity || e instanceof ZoomEntity;
    }

    private static void effects(ServerPlayer player, boolean taken) {
        ServerLevel level = player.m_284548_();
        Fx.send(level, TrailColor.YELLOW.primary,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), taken ? 60 : 20, 0.5, 0.9, 0.5, 0.1);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12090_, SoundSource.PLAYERS, 0.4f, 1.7f);
    }

    /** Per-tick upkeep: the blue warning, the countdown and the burn to dust. */
    public static void tick(ServerPlayer player, PlayerPower data) {
        long end = data.v9End();
        if (end <= 0) {
            // An end of zero or less means no serum is running.
            if (data.v9On()) data.endV9();   // no serum running: clear the flag
            return;
        }
        long now = player.m_9236_().m_46467_();
        if (now >= end) {
            if (player.m_7500_() || player.m_5833_()) {
                // Dying as dust would make no sense here, so the timer just restarts.
                data.setV9(now + DURATION, true, data.v9Late());   // creative and spectator players are refreshed instead
            } else {
                dust(player, data);
            }
            return;
        }
        boolean warn = end - now <= 3600L;
        if (warn && !data.v9Late()) {
            data.setV9Late(true);
            say(player, Component.m_237115_("message.dorredex.v9_blue").m_130940_(ChatFormatting.AQUA));
        }
        boolean blue = data.v9Late();
        // Also re-marks the serum as on, so a flag lost elsewhere is restored while time remains.
        boolean changed = !data.v9On() || blue != data.v9Blue();   // sync on any visible change
        data.setV9(end, true, blue);
        if (changed) ModNetwork.sync(player);
        if (warn && player.f_19797_ % 20 == 0) {
            // Ticks left as whole seconds, shown as m:ss, e.g. 2,500 ticks is 125 s, shown as
            // 2:05.
            long s = (end - now) / 20L;
            say(player, Component.m_237110_("message.dorredex.v9_fading",
                    String.format("%d:%02d", s / 60, s % 60)).m_130940_(ChatFormatting.AQUA));
            Fx.send(player.m_284548_(), ParticleTypes.f_123783_, player.m_20185_(), player.m_20186_() + 1.0,
                    player.m_20189_(), 4, 0.3, 0.6, 0.3, 0.01);
        }
    }

    private static void dust(ServerPlayer player, PlayerPower data) {
        ServerLevel level = player.m_284548_();
        Fx.send(level, ParticleTypes.f_123790_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                120, 0.5, 1.0, 0.5, 0.05);
        Fx.send(level, ParticleTypes.f_123783_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                80, 0.5, 1.0, 0.5, 0.05);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12404_, SoundSource.PLAYERS, 1.2f, 0.6f);
        // Read the origin before endV9 and clear may change it.
        boolean granted = ORIGIN.equals(data.origin());
        data.endV9();
        if (granted) data.clear();
        player.f_8924_.m_6846_().m_240416_(Component.m_237110_(
                "message.dorredex.v9_dust", player.m_5446_()).m_130940_(ChatFormatting.GRAY), false);
        // Kills the player after the power is cleared, so the player respawns without the serum's
        // power.
        player.m_6074_();
    }

    /** After respawn: drop the serum and tell clients the run has stopped. */
    public static void respawned(ServerPlayer player) {
        PlayerPower data = PowerCapability.get(player);
        // Ends the serum, and clears a power that came only from it, on the respawned player.
        died(data);
        // Cleared so that resting does not send the stop again and the next run is sent at once.
        data.setRunBroadcast(false);   // so the next run is broadcast again
        ModNetwork.sendRunState(player, false, 0, 1, false);
        ModNetwork.sync(player);
    }

    /**
     * Ends the serum; a power that only the serum granted is cleared as well.
     */
    public static void died(PlayerPower data) {
        boolean granted = ORIGIN.equals(data.origin());
        data.endV9();
        if (granted) data.clear();
    }
}
