package dev.dorredex.origin;

import dev.dorredex.config.ModGameRules;
import dev.dorredex.config.VVConfig;
import dev.dorredex.power.PlayerPower;
import dev.dorredex.power.PowerCapability;
import dev.dorredex.power.PowerType;
import dev.dorredex.server.WeatherPowers;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;

/**
 * What an exposure to the accelerator blast does to a player. A failed success
 * roll leaves them unaffected; otherwise a weighted roll picks death, a power,
 * a coma, or injuries.
 */
public final class BlastExposure {

    /** A deferred action that runs once its level's game time reaches {@code due}. */
    private record Task(ServerLevel level, long due, Runnable run) {}

    private static final List<Task> TASKS = new ArrayList<>();

    /** Runs and removes every task whose time has come. */
    public static void tick(MinecraftServer server) {
        if (TASKS.isEmpty()) return;
        List<Task> due = new ArrayList<>();
        // Each task compares against its own level's game time, so tasks in different dimensions
        // keep separate clocks.
        for (Task t : TASKS) if (t.level.m_46467_() >= t.due) due.add(t);
        if (due.isEmpty()) return;
        // Collecting due tasks first and removing them before any runs means a task that queues
        // another task never modifies the list mid-iteration, and a newly queued task waits for
        // the next tick even if already due.
        TASKS.removeAll(due);
        for (Task t : due) t.run.run();
    }

    /** Drops all pending tasks. */
    public static void clear() {
        TASKS.clear();
    }

    /** Ends the weather at once and slows the player. Fifty ticks later, if they
     *  are still alive and have neither a power nor a pending one, a visual bolt
     *  strikes them, they are knocked out and Speedster is queued. */
    public static void stormStrike(ServerLevel level, ServerPlayer player, PlayerPower data) {
        WeatherPowers.stopNow(level);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 70, 10, false, false, false));
        player.m_5661_(Component.m_237115_("message.dorredex.storm_hush").m_130940_(ChatFormatting.AQUA), true);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11737_, SoundSource.PLAYERS, 2.0f, 0.5f);
        // The player and power data are looked up again when the task fires, because fifty ticks
        // later they may have died, left, or gained a power by another route.
        TASKS.add(new Task(level, level.m_46467_() + 50, () -> {
            if (!player.m_6084_() || player.m_213877_()) return;
            PlayerPower d = PowerCapability.get(player);
            if (d.power() != PowerType.NONE || d.pendingPower() != PowerType.NONE) return;
            LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
            if (bolt != null) {
                bolt.m_20219_(player.m_20182_());
                bolt.m_20874_(true);   // visual only
                level.m_7967_(bolt);
            }
            AcceleratorAftermath.knockOut(player, AcceleratorAftermath.KNOCKOUT_TICKS);
            d.setPending(PowerType.SPEEDSTER, level.m_46467_() + 100);
        }));
    }

    /** Rolls the outcome of an exposure for one player. {@code lightning} is the
     *  chance that a power outcome comes as a Speedster lightning strike rather
     *  than a delayed random power. */
    public static void apply(ServerLevel level, ServerPlayer player, PlayerPower data,
                             double lightning, long now) {
        RandomSource rng = player.m_217043_();
        // A roll at or above the configured chance means no effect; a chance of 1.0 always
        // proceeds and 0.0 never does.
        if (rng.m_188500_() >= VVConfig.ORIGIN_SUCCESS_CHANCE.get()) {
            player.m_5661_(Component.m_237115_("message.dorredex.accelerator_unaffected")
                    .m_130940_(ChatFormatting.GRAY), false);
            return;
        }
        int death = VVConfig.EXPOSURE_DEATH.get();
        int power = VVConfig.EXPOSURE_POWER.get();
        int coma = VVConfig.EXPOSURE_COMA.get();
        // Outcome bands stack: with death 5, power 20 and coma 10, rolls 0-4 kill, 5-24 empower,
        // 25-34 coma, and 35-99 injure.
        int roll = rng.m_188503_(100);
        if (roll < death) {
            // Capture the name before the kill, then announce the death server-wide.
            Component name = player.m_5446_();
            player.m_6469_(level.m_269111_().m_287172_(), Float.MAX_VALUE);
            if (!player.m_6084_()) {
                level.m_7654_().m_6846_().m_240416_(
                        Component.m_237110_("message.dorredex.accelerator_consumed", name)
                                .m_130940_(ChatFormatting.DARK_RED), false);
            }
        } else if (roll < death + power && data.power() == PowerType.NONE && data.pendingPower() == PowerType.NONE) {
            empower(level, player, data, lightning, now);
        } else if (roll < death + power + coma) {
            Injuries.coma(player, data);
        } else {
            player.m_5661_(Component.m_237115_("message.dorredex.accelerator_injured")
                    .m_130940_(ChatFormatting.RED), false);
            // Between one and three injuries, since the bound 3 gives 0 to 2.
            Injuries.injureRandom(player, data, 1 + rng.m_188503_(3));
        }
    }

    /** Either a lightning strike that knocks the player out and queues Speedster,
     *  or a random power queued after a delay in seconds drawn from the
     *  VIBE_DELAY_SECONDS gamerule (no less than 20 where the rule allows). */
    private static void empower(ServerLevel level, ServerPlayer player, PlayerPower data,
                                double lightning, long now) {
        if (player.m_217043_().m_188500_() < lightning) {
            LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
            if (bolt != null) {
                bolt.m_20219_(player.m_20182_());
                bolt.m_20874_(true);
                level.m_7967_(bolt);
            }
            AcceleratorAftermath.knockOut(player, AcceleratorAftermath.KNOCKOUT_TICKS);
            data.setPending(PowerType.SPEEDSTER, now + 100);
            return;
        }
        // A negative gamerule value is clamped to zero, so the delay is never negative.
        int max = Math.max(0, level.m_46469_().m_46215_(ModGameRules.VIBE_DELAY_SECONDS));
        // With the rule at 60 the delay is 20 to 60 seconds inclusive; with the rule at 10, min
        // and max are both 10 and no random draw is made.
        int min = Math.min(20, max);
        long delay = min + (max > min ? player.m_217043_().m_188503_(max - min + 1) : 0);
        // Seconds are turned into ticks at twenty per second.
        data.setPending(AcceleratorAftermath.roll(player.m_217043_()), now + delay * 20L);
    }

    private BlastExposure() {}
}
