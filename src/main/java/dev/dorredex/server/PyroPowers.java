/*
 * Server-side Pyro abilities: a hitscan flame lance, a radial fire burst, a forward dash with a
 * burning trail, and a timed Firestorm form entered after a short fusion sequence. Delayed work
 * goes through a small tick-driven task queue: schedule stores a callback with a due time, and
 * tick, which the caller must invoke every server tick, runs whatever has come due. Form state
 * lives in the player's PlayerPower data, while FUSING and FUSED track pending calls and active
 * forms by UUID. switchForm, beginFusion and fuse lead into the form, and endForm, watch,
 * tickPlayer and loggedOut lead out of it.
 */
package dev.dorredex.server;

import dev.dorredex.config.VVConfig;
import dev.dorredex.content.ModContent;
import dev.dorredex.content.SteinEntity;
import dev.dorredex.network.ModNetwork;
import dev.dorredex.power.PlayerPower;
import dev.dorredex.power.PowerCapability;
import dev.dorredex.power.PowerType;
import dev.dorredex.vfx.Fx;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Pyro abilities: flame blast, fire nova, flaming dash and the Firestorm form.
 */
public final class PyroPowers {
    // Ticks the professor takes to reach the player before the fusion happens.
    private static final int FUSE_TICKS = 12;

    /**
     * Each task carries its own level, so its due time is compared against that level's clock
     * rather than a global one.
     */
    private record Task(ServerLevel level, long due, Runnable run) {}

    /**
     * Shared by every player's scheduled work; it is only drained by tick, and clear empties it
     * outright.
     */
    private static final List<Task> TASKS = new ArrayList<>();

    // Players whose Firestorm call is in progress.
    private static final Set<UUID> FUSING = new HashSet<>();
    // Players currently in Firestorm form.
    private static final Set<UUID> FUSED = new HashSet<>();

    /**
     * A delay of 0 makes the task due at the current time, so it runs on the next tick call rather
     * than immediately.
     */
    private static void schedule(ServerLevel level, int delay, Runnable run) {
        TASKS.add(new Task(level, level.m_46467_() + delay, run));
    }

    /**
     * Due tasks are collected and removed before any of them runs, so a task that schedules new
     * work appends to TASKS safely without disturbing this pass. That new work then waits for a
     * later call.
     */
    public static void tick(MinecraftServer server) {
        if (TASKS.isEmpty()) return;
        List<Task> due = new ArrayList<>();
        for (Task t : TASKS) {
            if (t.level.m_46467_() >= t.due) due.add(t);
        }
        if (due.isEmpty()) return;
        TASKS.removeAll(due);
        for (Task t : due) t.run.run();
    }

    /**
     * Drops every pending task and both UUID sets at once. Player data is left untouched, so any
     * form flags stored there survive.
     */
    public static void clear() {
        TASKS.clear();
        FUSING.clear();
        FUSED.clear();
    }

    /** Clears the Firestorm state of players who are no longer in the form. */
    public static void watch(ServerPlayer player, PlayerPower data) {
        // The FUSED check comes first, so players who never entered the form cost only a set
        // lookup.
        if (FUSED.isEmpty() || !FUSED.contains(player.m_20148_())) return;
        // A player still counted as in form keeps their state. Anything else, such as a power
        // change or the flag being cleared elsewhere, sends the client update and strips flight
        // here without going through endForm.
        if (data.power() == PowerType.PYRO && data.frostForm()) return;
        FUSED.remove(player.m_20148_());
        ModNetwork.sendFireForm(player, false);
        stopFlying(player);
    }

    /**
     * Multiplies the damage of blast, nova and dash. For example, blast at level 10 deals 8
     * normally and 12 in form.
     */
    private static double boost(PlayerPower data) {
        return data.frostForm() ? 1.5 : 1.0; // Firestorm form hits harder
    }

    /**
     * The dash trail, fusion steps and switchForm all call this to skip players who are no longer
     * valid.
     */
    private static boolean usable(ServerPlayer p) {
        return p.m_6084_() && !p.m_213877_();
    }

    /** Quick forward flame lance for precise shots. */
    public static boolean blast(ServerPlayer player, PlayerPower data) {
        ServerLevel level = player.m_284548_();
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20154_();
        double range = 16.0;
        Vec3 end = start.m_82549_(look.m_82490_(range));

        // The block ray is cast first, and its hit point shortens end, so the entity search below
        // cannot reach targets behind a wall.
        BlockHitResult block = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, player));
        if (block.m_6662_() != HitResult.Type.MISS) {
            end = block.m_82450_();
        }
        // The last argument is the squared range, 16 × 16 = 256.
        EntityHitResult hit = ProjectileUtil.m_37287_(player, start, end,
                new AABB(start, end).m_82400_(1.0), e -> e instanceof LivingEntity && e != player && e.m_6084_(),
                range * range);
        if (hit != null) end = hit.m_82450_();

        double length = start.m_82554_(end);
        // Particles start one block out and are spaced 0.5 apart. (int)(d*2) % 3 == 0 holds at d =
        // 1.5, 3.0, 4.5 and so on, so every third step adds the second particle type.
        for (double d = 1.0; d <= length; d += 0.5) {
            Vec3 at = start.m_82549_(look.m_82490_(d)).m_82520_(0, -0.25, 0);
            Fx.send(level, ParticleTypes.f_123744_, at.f_82479_, at.f_82480_, at.f_82481_, 2, 0.06, 0.06, 0.06, 0.01);
            if ((int) (d * 2) % 3 == 0) {
                Fx.send(level, ParticleTypes.f_175834_, at.f_82479_, at.f_82480_, at.f_82481_, 2, 0.12, 0.12, 0.12,
                        0.02);
            }
        }
        // Impact burst at the endpoint
        Fx.send(level, ParticleTypes.f_123744_, end.f_82479_, end.f_82480_, end.f_82481_, 22, 0.3, 0.3, 0.3, 0.08);
        Fx.send(level, ParticleTypes.f_123756_, end.f_82479_, end.f_82480_, end.f_82481_, 4, 0.3, 0.3, 0.3, 0.0);

        // An entity hit takes priority, and fire is placed only when no entity was struck. Burn
        // time uses integer division, so level 10 gives 4 + 3 = 7.
        if (hit != null && hit.m_82443_() instanceof LivingEntity target) {
            target.m_6469_(player.m_269291_().m_269075_(player),
                    (float) ((4.0 + data.level() * 0.4) * boost(data)));
            target.m_20254_(4 + data.level() / 3);
        } else if (block.m_6662_() == HitResult.Type.BLOCK && level.m_46469_().m_46207_(GameRules.f_46132_)) {
            // Set fire on the face of the block that was hit
            BlockPos fire = block.m_82425_().m_121945_(block.m_82434_());
            // Fire is set only if the target spot passes both checks; otherwise the lance leaves
            // the block alone.
            if (level.m_46859_(fire)
                    && BaseFireBlock.m_49255_(level, fire, block.m_82434_())) {
                level.m_46597_(fire, BaseFireBlock.m_49245_(level, fire));
            }
        }
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11705_, SoundSource.PLAYERS, 0.9f, 1.2f);
        return true;
    }

    /** Fire burst around the player that burns and knocks back everything nearby except own pets. */
    public static boolean nova(ServerPlayer player, PlayerPower data) {
        ServerLevel level = player.m_284548_();
        // The level scaling is capped before the form multiplier applies. Level 10 gives 6.5; from
        // level 27 the cap of 9.0 applies, which becomes 11.7 in form.
        double radius = Math.min(9.0, 5.0 + data.level() * 0.15) * (data.frostForm() ? 1.3 : 1.0);
        // The query box is square, so the distance check below trims the hits to a sphere of the
        // same radius.
        for (LivingEntity target : level.m_6443_(LivingEntity.class,
                player.m_20191_().m_82400_(radius),
                t -> t != player && t.m_6084_())) {
            double distance = target.m_20182_().m_82554_(player.m_20182_());
            if (distance > radius) continue;
            // The player's own tamed animals are skipped entirely: no damage, fire or knockback.
            if (target instanceof TamableAnimal pet && pet.m_21830_(player)) continue;
            Vec3 away = target.m_20182_().m_82546_(player.m_20182_()).m_82542_(1, 0, 1);
            // A target standing exactly on the player has no horizontal direction, so it gets the
            // zero vector and only the upward push.
            away = away.m_82556_() < 0.0001 ? Vec3.f_82478_ : away.m_82541_();
            target.m_6469_(player.m_269291_().m_269075_(player),
                    (float) ((3.0 + data.level() * 0.35) * boost(data)));
            target.m_20254_(5);
            target.m_5997_(away.f_82479_ * 1.2, 0.4, away.f_82481_ * 1.2);
            target.f_19864_ = true;
        }
        // Expanding rings of flame, then the central blast
        Vec3 c = player.m_20182_();
        // Four rings at a quarter, half, three quarters and all of the radius. Point counts grow
        // as 20 + 8·ring, giving 28, 36, 44 and 52.
        for (int ring = 1; ring <= 4; ring++) {
            double r = radius * ring / 4.0;
            int n = 20 + ring * 8;
            for (int i = 0; i < n; i++) {
                double a = i * Math.PI * 2 / n;
                Fx.send(level, ParticleTypes.f_123744_, c.f_82479_ + Math.cos(a) * r, c.f_82480_ + 0.2,
                        c.f_82481_ + Math.sin(a) * r, 1, 0.05, 0.15, 0.05, 0.02);
            }
        }
        Fx.send(level, ParticleTypes.f_123756_, c.f_82479_, c.f_82480_ + 1, c.f_82481_, 14, 1.0, 0.5, 1.0, 0.0);
        Fx.send(level, ParticleTypes.f_123813_, c.f_82479_, c.f_82480_ + 1, c.f_82481_, 1, 0, 0, 0, 0);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.5f, 1.5f);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11705_, SoundSource.PLAYERS, 1.1f, 0.6f);
        return true;
    }

    public static boolean dash(ServerPlayer player, PlayerPower data) {
        ServerLevel level = player.m_284548_();
        Vec3 look = player.m_20154_();
        // Speed is 1.9, or 2.47 in form.
        double speed = 1.9 * (data.frostForm() ? 1.3 : 1.0);
        // On the ground the vertical component is at least 0.25, so looking flat or downward still
        // lifts the player off the floor.
        player.m_20334_(look.f_82479_ * speed,
                player.m_20096_() ? Math.max(0.25, look.f_82480_ * speed) : look.f_82480_ * speed,
                look.f_82481_ * speed);
        player.f_19864_ = true;
        player.f_19789_ = 0;
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11874_, SoundSource.PLAYERS, 1f, 0.8f);

        // Trail the dash for a few ticks and burn each entity passed through once.
        Set<LivingEntity> burned = new HashSet<>();
        // Eight tasks, due at delays 0 to 7, follow the player's current position each tick rather
        // than the launch point.
        for (int i = 0; i < 8; i++) {
            schedule(level, i, () -> {
                // If the player is gone or dead, that step is skipped, but later steps still check
                // again.
                if (!usable(player)) return;
                Vec3 at = player.m_20182_().m_82520_(0, 0.9, 0);
                Fx.send(level, ParticleTypes.f_123744_, at.f_82479_, at.f_82480_, at.f_82481_, 12, 0.3, 0.45, 0.3,
                        0.04);
                Fx.send(level, ParticleTypes.f_175834_, at.f_82479_, at.f_82480_, at.f_82481_, 6, 0.5, 0.5, 0.5,
                        0.03);

                player.f_19789_ = 0;
                for (LivingEntity e : level.m_6443_(LivingEntity.class,
                        player.m_20191_().m_82400_(1.6), t -> t != player && t.m_6084_())) {
                    // The burned set is shared by all eight tasks, so an entity takes damage at
                    // most once per dash. Own pets are also added before being skipped, so they
                    // are never reconsidered.
                    if (!burned.add(e)) continue;
                    if (e instanceof TamableAnimal pet && pet.m_21830_(player)) continue;
                    e.m_6469_(player.m_269291_().m_269075_(player),
                            (float) ((3.0 + data.level() * 0.3) * boost(data)));
                    e.m_20254_(4);
                }
            });
        }
        return true;
    }

    // ----- Firestorm ----------------------------------------------------------------------

    /** Toggles Firestorm form; entering it first calls the professor to the player. */
    public static void switchForm(ServerPlayer player) {
        PlayerPower data = PowerCapability.get(player);
        // Spectators and non-Pyro players are ignored before any toggling happens.
        if (data.power() != PowerType.PYRO || !usable(player) || player.m_5833_()) return;
        ServerLevel level = player.m_284548_();
        long now = level.m_46467_();

        // Leaving the form is checked before the level and cooldown gates, so it always works.
        if (data.frostForm()) {
            endForm(player, data, false);
            return;
        }
        // A call already in progress blocks a second one until its final task clears the entry.
        if (FUSING.contains(player.m_20148_())) return;

        int need = VVConfig.FIRESTORM_LEVEL.get();
        if (data.level() < need) {
            player.m_5661_(Component.m_237110_("message.dorredex.firestorm_locked", need)
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        int wait = data.formCooldownLeft(now);
        // The remaining ticks are rounded up to whole seconds: 21 ticks shows as 2, and 20 shows
        // as 1.
        if (wait > 0) {
            player.m_5661_(Component.m_237110_("message.dorredex.firestorm_wait",
                            (wait + 19) / 20)
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }

        beginFusion(player, level);
    }

    private static void beginFusion(ServerPlayer player, ServerLevel level) {
        FUSING.add(player.m_20148_());

        // The professor appears three blocks behind the player and walks into them
        Vec3 flat = player.m_20154_().m_82542_(1, 0, 1);
        // When looking straight up or down the flattened vector is near zero, so a fixed direction
        // is used instead.
        flat = flat.m_82556_() < 0.0001 ? new Vec3(0, 0, 1) : flat.m_82541_();
        Vec3 from = player.m_20182_().m_82546_(flat.m_82490_(3.0));
        SteinEntity professor = ModContent.STEIN.get().m_20615_(level);
        // The professor is added only if the space at the start point is free. Otherwise it is
        // discarded and the fusion still proceeds, with the visual steps doing nothing.
        if (professor != null
                && level.m_45756_(professor, professor.m_20191_().m_82383_(from.m_82546_(professor.m_20182_())))) {
            professor.m_7678_(from.f_82479_, from.f_82480_, from.f_82481_, player.m_146908_(), 0);
            level.m_7967_(professor);
            Fx.send(level, ParticleTypes.f_123759_, from.f_82479_, from.f_82480_ + 1, from.f_82481_, 20, 0.3, 0.6,
                    0.3, 0.05);
            Fx.send(level, ParticleTypes.f_123744_, from.f_82479_, from.f_82480_ + 1, from.f_82481_, 24, 0.3, 0.6,
                    0.3, 0.05);
        } else {
            if (professor != null) professor.m_146870_();
            professor = null;
        }
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12054_, SoundSource.PLAYERS, 1f, 1.2f);
        player.m_5661_(Component.m_237115_("message.dorredex.firestorm_calling")
                .m_130940_(ChatFormatting.GOLD), true);

        // The variable must be effectively final for the lambdas below to capture it.
        final SteinEntity arriving = professor;
        // Steps 1 to 11 move the professor a fraction i/12 along the line from the start point to
        // the player's current position, so it tracks a moving player.
        for (int i = 1; i < FUSE_TICKS; i++) {
            double t = i / (double) FUSE_TICKS;
            schedule(level, i, () -> {
                if (arriving == null || arriving.m_213877_() || !usable(player)) return;
                Vec3 at = from.m_82549_(player.m_20182_().m_82546_(from).m_82490_(t));
                arriving.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, player.m_146908_(), 0);
                Fx.send(level, ParticleTypes.f_123744_, at.f_82479_, at.f_82480_ + 1, at.f_82481_, 4, 0.25, 0.5,
                        0.25, 0.02);
            });
        }
        // The final step always clears FUSING and removes the professor, even when the fusion is
        // then abandoned.
        schedule(level, FUSE_TICKS, () -> {
            FUSING.remove(player.m_20148_());
            if (arriving != null) arriving.m_146870_();
            // Data is re-read after the delay, since the player's power or form may have changed
            // during the twelve ticks.
            PlayerPower current = PowerCapability.get(player);
            if (!usable(player) || current.power() != PowerType.PYRO || current.frostForm()) return;
            fuse(player, current, level);
        });
    }

    private static void fuse(ServerPlayer player, PlayerPower data, ServerLevel level) {
        data.setFrostForm(true);
        // Seconds become ticks. The 20L makes it a long multiplication, so large config values
        // don't overflow int.
        data.setFormEnd(level.m_46467_() + VVConfig.FIRESTORM_SECONDS.get() * 20L);
        ModNetwork.sendFireForm(player, true);
        FUSED.add(player.m_20148_());
        // Grant flight outside creative and spectator
        if (!player.m_7500_() && !player.m_5833_()) {
            player.m_150110_().f_35936_ = true;
            // The player's abilities are updated after the flag and speed are set; stopFlying
            // later resets the speed to 0.05.
            player.m_150110_().m_35943_(0.07f);
            player.m_6885_();
        }

        Vec3 c = player.m_20182_().m_82520_(0, 1, 0);
        for (int ring = 0; ring < 3; ring++) {
            for (int i = 0; i < 36; i++) {
                double a = i * Math.PI * 2 / 36;
                // Three stacked rings with radii 1.0, 1.8 and 2.6, each rising 0.6 above the
                // previous one.
                double r = 1.0 + ring * 0.8;
                Fx.send(level, ParticleTypes.f_123744_, c.f_82479_ + Math.cos(a) * r, c.f_82480_ - 0.5 + ring * 0.6,
                        c.f_82481_ + Math.sin(a) * r, 1, 0, 0.1, 0, 0.12);
            }
        }
        Fx.send(level, ParticleTypes.f_123756_, c.f_82479_, c.f_82480_, c.f_82481_, 24, 0.6, 0.8, 0.6, 0.0);
        Fx.send(level, ParticleTypes.f_123813_, c.f_82479_, c.f_82480_, c.f_82481_, 1, 0, 0, 0, 0);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11705_, SoundSource.PLAYERS, 1.4f, 0.5f);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.6f, 1.2f);
        player.m_5661_(Component.m_237115_("message.dorredex.firestorm_on")
                .m_130940_(ChatFormatting.GOLD), true);
        ModNetwork.sync(player);
    }

    /** Leaves Firestorm form, removes its flight and starts the cooldown. */
    public static void endForm(ServerPlayer player, PlayerPower data, boolean expired) {
        // Calling this outside the form does nothing, so a repeated call starts no new cooldown.
        if (!data.frostForm()) return;
        ServerLevel level = player.m_284548_();
        data.setFrostForm(false);
        // The cooldown starts whether the form ended by toggle or by expiry; only the message
        // differs.
        data.setFormCooldownUntil(level.m_46467_() + VVConfig.FIRESTORM_COOLDOWN.get() * 20L);
        ModNetwork.sendFireForm(player, false);
        FUSED.remove(player.m_20148_());
        stopFlying(player);
        // Effects and the message are skipped for a dead player, but the state change and sync
        // still happen.
        if (player.m_6084_()) {
            Vec3 c = player.m_20182_().m_82520_(0, 1, 0);
            Fx.send(level, ParticleTypes.f_123762_, c.f_82479_, c.f_82480_, c.f_82481_, 24, 0.5, 0.8, 0.5, 0.03);
            Fx.send(level, ParticleTypes.f_123744_, c.f_82479_, c.f_82480_, c.f_82481_, 16, 0.5, 0.8, 0.5, 0.04);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11937_, SoundSource.PLAYERS, 1f, 0.8f);
            player.m_5661_(Component.m_237115_(expired
                            ? "message.dorredex.firestorm_expired" : "message.dorredex.firestorm_off")
                    .m_130940_(ChatFormatting.GOLD), true);
        }
        ModNetwork.sync(player);
    }

    private static void stopFlying(ServerPlayer player) {
        // Creative and spectator flight is never touched.
        if (player.m_7500_() || player.m_5833_()) return;
        Abilities abilities = player.m_150110_();
        // Updates are sent only when something differs from the reset values, so the periodic call
        // in tickPlayer costs nothing when flight is already off.
        if (abilities.f_35935_ || abilities.f_35936_ || abilities.m_35942_() != 0.05f) {
            abilities.f_35935_ = false;
            abilities.f_35936_ = false;
            abilities.m_35943_(0.05f);
            player.m_6885_();
        }
    }

    /** Drops pending calls and an active Firestorm form on logout, starting the cooldown. */
    public static void loggedOut(ServerPlayer player) {
        // Both sets are cleared even when the player has no active form. A pending fusion task
        // then fails its checks or finds the player unusable.
        FUSING.remove(player.m_20148_());
        FUSED.remove(player.m_20148_());
        PlayerPower data = PowerCapability.get(player);
        if (data.power() == PowerType.PYRO && data.frostForm()) {
            // This uses the same cooldown formula as endForm, but sends no client update or sync,
            // since the player is leaving.
            data.setFormCooldownUntil(player.m_9236_().m_46467_() + VVConfig.FIRESTORM_COOLDOWN.get() * 20L);
            data.setFrostForm(false);
            stopFlying(player);
        }
    }

    // ----- Per-player tick ----------------------------------------------------------------

    public static void tickPlayer(ServerPlayer player, PlayerPower data) {
        ServerLevel level = player.m_284548_();
        long now = level.m_46467_();

        // Outside the form, periodically strip any leftover flight
        if (!data.frostForm()) {
            // Runs only when the player's counter is a multiple of 20, so the check repeats once
            // per second of ticks.
            if (player.f_19797_ % 20 == 0) stopFlying(player);
            return;
        }

        // Expiry is checked before any in-form effects, so the form never runs a tick past its end
        // time.
        if (now >= data.formEnd()) {
            endForm(player, data, true);
            return;
        }

        player.f_19789_ = 0;
        // Effects are re-applied every 20 ticks with a duration of 60, so each one is refreshed
        // well before it can run out.
        if (player.f_19797_ % 20 == 0) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 60, 0, true, false, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 60, 0, true, false, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 60, 0, true, false, false));
        }
        // Flame aura around the player
        double h = player.m_20206_();
        Fx.send(level, ParticleTypes.f_123744_, player.m_20185_(), player.m_20186_() + h / 2, player.m_20189_(),
                5, 0.35, h / 2.3, 0.35, 0.01);
        if (player.f_19797_ % 3 == 0) {
            Fx.send(level, ParticleTypes.f_175834_, player.m_20185_(), player.m_20186_() + h / 2, player.m_20189_(),
                    3, 0.45, h / 2, 0.45, 0.02);
        }
        if (player.f_19797_ % 8 == 0) {
            Fx.send(level, ParticleTypes.f_123756_, player.m_20185_(), player.m_20186_() + h, player.m_20189_(),
                    1, 0.3, 0.1, 0.3, 0);
        }
        // Flame jet under the feet while flying
        if (player.m_150110_().f_35935_) {
            Fx.send(level, ParticleTypes.f_123744_, player.m_20185_(), player.m_20186_() + 0.1, player.m_20189_(),
                    6, 0.2, 0.05, 0.2, 0.08);
        }
        if (player.f_19797_ % 50 == 0) {
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11936_, SoundSource.PLAYERS, 0.8f, 1.0f);
        }
        // Set nearby hostile mobs alight
        if (player.f_19797_ % 10 == 0) {
            for (LivingEntity e : level.m_6443_(LivingEntity.class,
                    player.m_20191_().m_82400_(2.2),
                    t -> t != player && t instanceof Enemy && t.m_6084_())) {
                e.m_20254_(3);
            }
        }
    }

    /**
     * All members are static, so no instances are needed.
     */
    private PyroPowers() {}
}
