/*
 * Runs the server-side logic of the Frost power: a timed form with a cooldown, two toggles, a
 * damage-absorbing shell, and three abilities that each refuse to act unless the form is on. A
 * small list of delayed tasks, advanced by tick, staggers visuals and block placement over later
 * ticks so growth, rings and walls appear in sequence. Per-player state lives in PlayerPower:
 * tickPlayer counts down the form, keeps the toggles and regenerates the shell, while hurt drains
 * the shell. ModNetwork.sync is called after state changes so clients see them.
 */
package dev.dorredex.server;

import dev.dorredex.config.VVConfig;
import dev.dorredex.network.ModNetwork;
import dev.dorredex.power.PlayerPower;
import dev.dorredex.power.PowerCapability;
import dev.dorredex.power.PowerType;
import dev.dorredex.progression.PowerProgression;
import dev.dorredex.vfx.FrostVfx;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * Server side of the Frost power: the timed Frost Body form, the Glacier Path
 * and Ice Armor toggles, and the Frost Ray, Frost Nova and Ice Wall abilities.
 * All abilities need the form to be active.
 */
public final class FrostPowers {

    // ---- delayed placements (tiny, self-contained scheduler) ----------------

    private record Task(ServerLevel level, long due, Runnable run) {}
    /**
     * Pending delayed tasks, shared by every player and level; tick runs them and clear drops them
     * without running them.
     */
    private static final List<Task> TASKS = new ArrayList<>();

    /**
     * Runs the task inline when the delay is zero or negative, so the first step of a staggered
     * sequence runs during the call itself; otherwise it stores the task due at the level's
     * current m_46467_ value plus the delay.
     */
    private static void schedule(ServerLevel level, int delayTicks, Runnable run) {
        if (delayTicks <= 0) run.run();
        else TASKS.add(new Task(level, level.m_46467_() + delayTicks, run));
    }

    /**
     * Each task is compared against its own level's m_46467_ value, so tasks from different levels
     * are timed independently.
     */
    public static void tick(MinecraftServer server) {
        if (TASKS.isEmpty()) return;
        List<Task> due = new ArrayList<>();
        // Due tasks are collected first and run only after removal, so a task that schedules
        // another does not change TASKS while it is being iterated.
        for (Task t : TASKS) if (t.level().m_46467_() >= t.due()) due.add(t);
        if (due.isEmpty()) return;
        // Removing before running means a task that throws is not retried on the next tick.
        TASKS.removeAll(due);
        for (Task t : due) t.run().run();
    }

    /**
     * Pending tasks are discarded without running, so any block placement they held never happens.
     */
    public static void clear() {
        TASKS.clear();
    }

    /**
     * Shared gate for the abilities and toggles: when the form is off it shows a gray hint via
     * m_5661_ and returns false, and the caller then does nothing.
     */
    private static boolean requireForm(ServerPlayer player, PlayerPower data) {
        if (data.frostForm()) return true;
        player.m_5661_(Component.m_237115_("message.dorredex.frost_need_form")
                .m_130940_(ChatFormatting.GRAY), true);
        return false;
    }

    // ---- Frost Body form (timed) --------------------------------------------

    public static void switchForm(ServerPlayer player) {
        PlayerPower data = PowerCapability.get(player);
        // Ignores non-Frost players and players who fail m_6084_ or pass m_5833_, without any
        // message.
        if (data.power() != PowerType.FROST || !player.m_6084_() || player.m_5833_()) return;
        ServerLevel level = player.m_284548_();
        long now = level.m_46467_();

        // With the form already active the same key turns it off early, and the cooldown starts
        // just as it would on expiry.
        if (data.frostForm()) {
            endForm(player, data, false);
            return;
        }

        int wait = data.formCooldownLeft(now);
        if (wait > 0) {
            // Rounds the remaining ticks up to whole seconds, so 21 ticks shows 2 and 20 shows 1.
            player.m_5661_(Component.m_237110_("message.dorredex.frost_switch_wait",
                    (wait + 19) / 20).m_130940_(ChatFormatting.GRAY), true);
            return;
        }

        data.setFrostForm(true);
        // The form's end is stored as an absolute time: seconds from the config times 20 ticks,
        // added to the current time.
        data.setFormEnd(now + VVConfig.FROST_FORM_SECONDS.get() * 20L);
        FrostVfx.transform(level, player);
        // the arm grows over the first ten ticks of the transition
        for (int i = 0; i <= 10; i++) {
            double t = i / 10.0;
            // The eleven steps pass t values from 0.0 to 1.0 with delays 0 to 10; step 0 runs
            // immediately because a zero delay runs inline.
            schedule(level, i, () -> {
                if (player.m_6084_()) FrostVfx.armGrow(level, player, t);
            });
        }

        // The form flag is sent before the status message and the full sync.
        ModNetwork.sendFrostForm(player, true);

        player.m_5661_(Component.m_237115_("message.dorredex.frost_switch_on")
                .m_130940_(ChatFormatting.AQUA), true);
        ModNetwork.sync(player);
    }

    /** Ends the Frost Body, turns its toggles off and starts the cooldown. */
    public static void endForm(ServerPlayer player, PlayerPower data, boolean expired) {
        // Does nothing if the form is already off, so repeated calls do not restart the cooldown.
        if (!data.frostForm()) return;
        ServerLevel level = player.m_284548_();
        data.setFrostForm(false);
        // Both toggles are cleared so that neither is still on the next time the form starts.
        data.setFrostPath(false);
        data.setFrostArmor(false);
        // The cooldown ends at the current time plus the configured seconds times 20; switchForm
        // reads it back through formCooldownLeft.
        data.setFormCooldownUntil(level.m_46467_() + VVConfig.FROST_FORM_COOLDOWN.get() * 20L);
        ModNetwork.sendFrostForm(player, false);
        // The form state, client packet and sync happen whether or not m_6084_ passes; only the
        // visual revert and the message depend on it.
        if (player.m_6084_()) {
            FrostVfx.revert(level, player);
            player.m_5661_(Component.m_237115_(expired
                    ? "message.dorredex.frost_switch_expired"
                    : "message.dorredex.frost_switch_off").m_130940_(ChatFormatting.AQUA), true);
        }
        ModNetwork.sync(player);
    }

    /** Logging out ends the form and starts its cooldown. */
    public static void loggedOut(ServerPlayer player) {
        PlayerPower data = PowerCapability.get(player);
        // Sets only the cooldown and the form flag, without packets or visuals, and leaves the
        // path and armor flags as they are.
        if (data.power() == PowerType.FROST && data.frostForm()) {
            data.setFormCooldownUntil(player.m_9236_().m_46467_()
                    + VVConfig.FROST_FORM_COOLDOWN.get() * 20L);
            data.setFrostForm(false);
        }
    }

    // ---- power toggles ------------------------------------------------------

    public static void toggle(ServerPlayer player, int index) {
        PlayerPower data = PowerCapability.get(player);
        if (data.power() != PowerType.FROST || !player.m_6084_() || player.m_5833_()) return;
        // Unlike the form switch, this check gives the player a message when the form is off.
        if (!requireForm(player, data)) return;
        ServerLevel level = player.m_284548_();

        // Index 1 is Glacier Path and index 2 is Ice Armor; any other index changes nothing but
        // still syncs.
        if (index == 1) {
            int need = VVConfig.FROST_PATH_LEVEL.get();
            if (data.level() < need) {
                player.m_5661_(Component.m_237110_("message.dorredex.frost_locked",
                        Component.m_237115_("ability.dorredex.glacier_path"), need)
                        .m_130940_(ChatFormatting.GRAY), true);
                return;
            }
            // Each call flips the current state, so the same key turns the toggle on and off.
            boolean on = !data.frostPath();
            data.setFrostPath(on);
            FrostVfx.pathToggle(level, player.m_20182_(), on);
            player.m_5661_(Component.m_237115_(on
                    ? "message.dorredex.frost_path_on"
                    : "message.dorredex.frost_path_off").m_130940_(ChatFormatting.AQUA), true);
        } else if (index == 2) {
            int need = VVConfig.FROST_ARMOR_LEVEL.get();
            if (data.level() < need) {
                player.m_5661_(Component.m_237110_("message.dorredex.frost_locked",
                        Component.m_237115_("ability.dorredex.ice_armor"), need)
                        .m_130940_(ChatFormatting.GRAY), true);
                return;
            }
            boolean on = !data.frostArmor();
            // Switching the shell on needs at least ARMOR_MIN_START of its maximum. Switching it
            // off is always allowed.
            if (on && data.armorHealth() < data.armorMax() * ARMOR_MIN_START) {
                player.m_5661_(Component.m_237110_("message.dorredex.frost_armor_recharging",
                        data.armorPercent()).m_130940_(ChatFormatting.GRAY), true);
                return;
            }
            // The flag is set only after the level and charge checks pass, so a refused toggle
            // leaves the state unchanged.
            data.setFrostArmor(on);
            FrostVfx.armorToggle(level, player.m_20182_(), on);
            player.m_5661_(Component.m_237115_(on
                    ? "message.dorredex.frost_armor_on"
                    : "message.dorredex.frost_armor_off").m_130940_(ChatFormatting.AQUA), true);
        }
        ModNetwork.sync(player);
    }

    // ---- per-tick maintenance -----------------------------------------------

    public static void tickPlayer(ServerPlayer player, PlayerPower data) {
        ServerLevel level = player.m_284548_();
        long time = level.m_46467_();

        // Outside the form the shell only regenerates; the toggles, timer and visuals are skipped.
        if (!data.frostForm()) {
            // disabled whenever the form is off — regen only
            if (data.armorHealth() < data.armorMax()) {
                data.setArmorHealth(Math.min(data.armorMax(),
                        data.armorHealth() + data.armorMax() / (VVConfig.FROST_ARMOR_RECHARGE.get() * 20f)));
            }
            return;
        }

        // ---- timed form: warnings, expiry ------------------------------------
        int left = data.formTicksLeft(time);
        // Expiry goes through endForm with expired set, which chooses the expired message and
        // starts the cooldown.
        if (left <= 0) {
            endForm(player, data, true);
            return;
        }
        // Warnings fire only when the remaining count is exactly 600 or 200, shown as 30 and 10
        // seconds; this relies on the method running once per tick.
        if (left == 600 || left == 200) {
            player.m_5661_(Component.m_237110_(
                    "message.dorredex.frost_switch_warning", left / 20)
                    .m_130940_(ChatFormatting.AQUA), true);
        }
        // The aura runs every fifth tick to limit particle traffic.
        if (time % 5L == 0L) FrostVfx.formAura(level, player, time);

        // Turns a toggle off if the player's level has dropped below its requirement, since the
        // toggle only checks the level when it is switched.
        if (data.frostPath() && data.level() < VVConfig.FROST_PATH_LEVEL.get()) data.setFrostPath(false);
        if (data.frostArmor() && data.level() < VVConfig.FROST_ARMOR_LEVEL.get()) data.setFrostArmor(false);

        if (data.frostPath() && !player.m_5833_()) path(player, data, level, time);

        // An active shell does not regenerate; it is only drained by hurt.
        if (data.frostArmor()) {
            if (time % 2L == 0L) {
                // Math.max stops a division by zero when armorMax is 0.
                float frac = data.armorHealth() / Math.max(1f, data.armorMax());
                FrostVfx.armorAura(level, player.m_20182_(), time, frac);
            }
        } else if (data.armorHealth() < data.armorMax()) {
            // Same regeneration rate as outside the form, applied only while the shell is switched
            // off.
            data.setArmorHealth(Math.min(data.armorMax(),
                    data.armorHealth() + data.armorMax() / (VVConfig.FROST_ARMOR_RECHARGE.get() * 20f)));
        }
    }

    /**
     * Delegates fully to PlayerPower.resetFrost.
     */
    public static void reset(PlayerPower data) {
        data.resetFrost();
    }

    /**
     * Called each tick while the path is on, for players who do not pass m_5833_: trail visuals,
     * temporary blocks under the player, and a speed effect on certain ground.
     */
    private static void path(ServerPlayer player, PlayerPower data, ServerLevel level, long time) {
        // Movement is judged by comparing m_165925_ of the motion against a small fixed threshold
        // of 0.0009.
        boolean moving = player.m_20184_().m_165925_() > 0.0009;
        if (time % 3L == 0L) FrostVfx.pathTrail(level, player.m_20182_(), moving);

        BlockPos feet = player.m_20183_();
        // Blocks are placed every second tick, and not while the player passes m_6144_ or
        // m_20069_.
        if (time % 2L == 0L && !player.m_6144_() && !player.m_20069_()) {
            int life = VVConfig.FROST_PATH_SECONDS.get() * 20;
            // Level 10 and above widens the radius from 2 to 3.
            int radius = data.level() >= 10 ? 3 : 2;
            boolean any = false;
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    // The plus one rounds the disc outward: with radius 2, offset (2,1) gives 5
                    // and is kept while (2,2) gives 8 and is skipped; with radius 3, (3,1) gives
                    // 10 and is kept.
                    if (dx * dx + dz * dz > radius * radius + 1) continue;
                    BlockPos water = feet.m_7918_(dx, -1, dz);
                    // Only f_49990_ blocks one below the feet are changed, and only when m_76170_
                    // holds for their fluid and the block above passes m_60795_;
                    // IceRestorationTracker.placeTemp decides success and holds the block for life
                    // ticks.
                    if (level.m_8055_(water).m_60713_(Blocks.f_49990_)
                            && level.m_6425_(water).m_76170_()
                            && level.m_8055_(water.m_7494_()).m_60795_()
                            && IceRestorationTracker.placeTemp(level, water,
                                    Blocks.f_50449_.m_49966_(), life)) {
                        any = true;
                        FrostVfx.pathIce(level, Vec3.m_82512_(water));
                    }
                }
            }
            // One progression point per 40 ticks, and only on a tick when a block was placed; 40
            // is even, so it can coincide with the placement tick.
            if (any && time % 40L == 0L) PowerProgression.award(player, data, 1);
        }

        // speed boost while standing on icy or snowy ground
        BlockState under = level.m_8055_(feet.m_7495_());
        // The ground check uses the block under the feet and requires m_20096_ to pass.
        if (player.m_20096_() && (under.m_204336_(BlockTags.f_13047_) || under.m_204336_(BlockTags.f_144279_)
                || under.m_60713_(Blocks.f_50127_) || under.m_60713_(Blocks.f_152499_))) {
            // A 20-tick effect at amplifier 1, reapplied each tick the check passes, so it stops
            // shortly after leaving that ground.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 20, 1, true, false, false));
        }
    }

    // ---- active damage shield ------------------------------------------------

    /** Fraction of each hit the shell soaks. */
    private static final float ARMOR_SOAK = 0.70f;
    /** Below this fraction of its maximum the shell can't be switched on. */
    private static final float ARMOR_MIN_START = 0.20f;

    /**
     * Runs for Frost players with the form on. The fire multiplier applies first, and the shell
     * then absorbs part of the raised amount.
     */
    public static void hurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        PlayerPower data = PowerCapability.get(player);
        if (data.power() != PowerType.FROST || !data.frostForm()) return;
        ServerLevel level = player.m_284548_();
        DamageSource source = event.getSource();

        // fire hurts more in frost form
        boolean fire = source.m_269533_(DamageTypeTags.f_268745_);
        // Fire-tagged damage is raised by a quarter, so 8 becomes 10.
        if (fire) event.setAmount(event.getAmount() * 1.25f);

        // Without the shell, only the fire multiplier applies.
        if (!data.frostArmor()) return;
        // these damage types go past the shell (the second one unless it is fire)
        if (source.m_269533_(DamageTypeTags.f_268738_)
                || source.m_269533_(DamageTypeTags.f_268490_) && !fire) return;

        float amount = event.getAmount();
        // Fire costs two shell points for each point absorbed, so the shell drains twice as fast
        // against fire.
        float costPerHp = fire ? 2.0f : 1.0f;
        // Absorbs 70 percent of the hit, limited by what the shell can pay; 8 normal damage with
        // 20 shell gives 5.6, leaving 14.4 shell and 2.4 damage; 10 fire damage with 20 shell
        // gives 7, leaving 6 shell and 3 damage.
        float absorbed = Math.min(amount * ARMOR_SOAK, data.armorHealth() / costPerHp);
        data.setArmorHealth(data.armorHealth() - absorbed * costPerHp);
        // When the shell runs short the player takes the rest, so 10 fire damage against 3 shell
        // absorbs 1.5 and 8.5 gets through.
        event.setAmount(amount - absorbed);

        FrostVfx.armorHit(level, player);
        // the shell chills whatever struck it
        if (source.m_7640_() instanceof LivingEntity attacker && attacker != player
                && !attacker.m_6095_().m_204039_(EntityTypeTags.f_144294_)) {
            // Attackers tagged f_144294_ are skipped; all others get f_19597_ for 50 ticks at
            // amplifier 1 and a m_146917_ value of at least 100.
            attacker.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 50, 1));
            // Math.max keeps a larger existing m_146888_ value instead of lowering it.
            attacker.m_146917_(Math.max(attacker.m_146888_(), 100));
        }

        // A small threshold instead of zero treats a float leftover after subtraction as empty.
        if (data.armorHealth() <= 0.01f) {
            shatter(player, data, level);
        } else if (player.f_19797_ % 5 == 0) {
            ModNetwork.sync(player);
        }
    }

    /** The shell is spent: it breaks, throwing back and chilling nearby entities. */
    private static void shatter(ServerPlayer player, PlayerPower data, ServerLevel level) {
        data.setFrostArmor(false);
        data.setArmorHealth(0f);
        FrostVfx.armorShatter(level, player);
        // Affects every living entity within 3.5 of the player's box that passes m_6084_, except
        // the player.
        for (LivingEntity e : level.m_6443_(LivingEntity.class,
                player.m_20191_().m_82400_(3.5),
                t -> t != player && t.m_6084_())) {
            // Only the horizontal direction is kept, so the push is outward with a fixed upward
            // part of 0.25.
            Vec3 away = e.m_20182_().m_82546_(player.m_20182_()).m_82542_(1, 0, 1);
            // An entity at the player's exact horizontal position gets no sideways push, since it
            // has no direction to normalize.
            away = away.m_82556_() < 1.0e-4 ? new Vec3(0, 0, 0) : away.m_82541_();
            e.m_5997_(away.f_82479_ * 0.6, 0.25, away.f_82481_ * 0.6);
            // Setting f_19864_ makes the velocity change reach clients.
            e.f_19864_ = true;
            if (!e.m_6095_().m_204039_(EntityTypeTags.f_144294_)) {
                e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 2));
                e.m_146917_(Math.max(e.m_146888_(), 100));
            }
        }
        player.m_5661_(Component.m_237115_("message.dorredex.frost_armor_broken")
                .m_130940_(ChatFormatting.AQUA), true);
        ModNetwork.sync(player);
    }

    // ---- Frost Ray -----------------------------------------------------------

    private record Hit(LivingEntity entity, double distance, Vec3 point) {}

    /**
     * Returns false only when the form is off; a miss still counts as a cast and returns true.
     */
    public static boolean ray(ServerPlayer player, PlayerPower data) {
        if (!requireForm(player, data)) return false;
        ServerLevel level = player.m_284548_();
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        double range = VVConfig.FROST_RAY_RANGE.get();

        // A block trace limits the beam length, so entities behind a struck block are not in the
        // search box or on the segment.
        BlockHitResult block = level.m_45547_(new ClipContext(eye, eye.m_82549_(look.m_82490_(range)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.SOURCE_ONLY, player));
        boolean blockHit = block.m_6662_() == HitResult.Type.BLOCK;
        // Without a block hit the beam runs the full configured range.
        double blockDistance = blockHit ? block.m_82450_().m_82554_(eye) : range;

        // the beam starts slightly right of and below the eye
        Vec3 right = look.m_82537_(new Vec3(0, 1, 0));
        // When the look is straight up or down the cross product with up is near zero, so a fixed
        // sideways axis is used.
        right = right.m_82556_() < 1.0e-4 ? new Vec3(1, 0, 0) : right.m_82541_();
        Vec3 muzzle = eye.m_82549_(look.m_82490_(0.5)).m_82549_(right.m_82490_(0.28)).m_82520_(0, -0.24, 0);

        List<Hit> hits = new ArrayList<>();
        // The player's box is swept along the beam and widened by 1.5 as a broad search; the exact
        // test comes next.
        AABB box = player.m_20191_().m_82369_(look.m_82490_(blockDistance)).m_82400_(1.5);
        Vec3 far = eye.m_82549_(look.m_82490_(blockDistance));
        for (LivingEntity e : level.m_6443_(LivingEntity.class, box,
                t -> t != player && t.m_6084_() && !t.m_5833_())) {
            // Each candidate box is widened by 0.3 and clipped against the eye-to-end segment, so
            // a near miss still counts; the entry point and its distance are kept.
            Optional<Vec3> clip = e.m_20191_().m_82400_(0.3).m_82371_(eye, far);
            clip.ifPresent(p -> hits.add(new Hit(e, eye.m_82554_(p), p)));
        }
        hits.sort(Comparator.comparingDouble(Hit::distance));
        // Pierce count is 1 below level 10, 2 from 10, and 3 from 15.
        int pierce = 1 + (data.level() >= 10 ? 1 : 0) + (data.level() >= 15 ? 1 : 0);

        Vec3 endPoint = blockHit ? block.m_82450_() : far;
        Vec3 normal = blockHit ? Vec3.m_82528_(block.m_82434_().m_122436_()) : look.m_82490_(-1);
        boolean stoppedByEntity = false;

        // Hits are taken nearest first, at most pierce of them.
        for (int i = 0; i < Math.min(pierce, hits.size()); i++) {
            Hit hit = hits.get(i);
            freezeTarget(player, data, hit.entity(), level, 1.0f, look, true);
            // The beam ends on an entity only if the last allowed pierce was used; with fewer
            // targets it carries on to the block or full range.
            if (i == pierce - 1) {
                endPoint = hit.point();
                normal = look.m_82490_(-1);
                stoppedByEntity = true;
            }
        }

        // Surface freezing happens only when the beam reaches a struck block.
        if (!stoppedByEntity && blockHit) frostSurface(level, block);
        FrostVfx.rayCast(level, muzzle);
        Vec3 toEnd = endPoint.m_82546_(muzzle);
        // If the end point is almost at the muzzle, the look direction is used so the visual has a
        // direction.
        FrostVfx.ray(level, muzzle, toEnd.m_82556_() < 1e-4 ? look : toEnd, toEnd.m_82553_());
        if (stoppedByEntity || blockHit) FrostVfx.impact(level, endPoint, normal);
        return true;
    }

    /** Freezes the water around a struck water block. */
    private static void frostSurface(ServerLevel level, BlockHitResult block) {
        // Acts only when the struck block itself is f_49990_; the neighbours are then checked on
        // fluid state alone.
        BlockPos at = block.m_82425_();
        if (!level.m_8055_(at).m_60713_(Blocks.f_49990_)) return;
        // The 3 by 3 square around the hit is placed at the same height as the struck block.
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
            BlockPos p = at.m_7918_(dx, 0, dz);
            if (level.m_6425_(p).m_76170_() && level.m_8055_(p.m_7494_()).m_60795_()) {
                // These blocks are held for 160 ticks, and IceRestorationTracker.placeTemp handles
                // putting back what was there.
                IceRestorationTracker.placeTemp(level, p, Blocks.f_50354_.m_49966_(), 160);
            }
        }
    }

    /**
     * Damage and effects for one target; strength scales damage and push supplies the horizontal
     * direction of the small push.
     */
    private static void freezeTarget(ServerPlayer player, PlayerPower data, LivingEntity target,
                                     ServerLevel level, float strength, Vec3 push, boolean flash) {
        boolean immune = target.m_6095_().m_204039_(EntityTypeTags.f_144294_);
        // Base damage grows 0.3 per level: 6 configured at level 10 gives 9, which is 3.6 on
        // f_144294_ targets and 14.4 on f_144295_ targets.
        float damage = (float) (VVConfig.FROST_RAY_DAMAGE.get() + data.level() * 0.3) * strength;
        if (immune) damage *= 0.4f;
        else if (target.m_6095_().m_204039_(EntityTypeTags.f_144295_)) damage *= 1.6f;
        target.m_6469_(player.m_269291_().m_269104_(player, player), damage);
        // m_7311_(0) applies to all targets, including f_144294_ ones, before the early return.
        target.m_7311_(0);
        // f_144294_ targets take reduced damage only, with no effect, push or encasing.
        if (immune) return;
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60 + data.level() * 3, 1));
        target.m_146917_(Math.max(target.m_146888_(), 110));
        target.m_5997_(push.f_82479_ * 0.2, 0.05, push.f_82481_ * 0.2);
        target.f_19864_ = true;
        // From level 8, when flash is true, adds a short stronger f_19597_, a higher m_146917_
        // floor and the encase visual.
        if (flash && data.level() >= 8) {
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 30, 10));
            target.m_146917_(Math.max(target.m_146888_(), 140));
            FrostVfx.encase(level, target);
        }
    }

    // ---- Frost Nova ----------------------------------------------------------

    public static boolean nova(ServerPlayer player, PlayerPower data) {
        // Every entity inside the radius is hit at once; the expanding rings and the block
        // freezing are delayed to look like a wave.
        if (!requireForm(player, data)) return false;
        ServerLevel level = player.m_284548_();
        Vec3 center = player.m_20182_();
        // Radius grows 0.1 per level on top of the configured value.
        double radius = VVConfig.FROST_NOVA_RADIUS.get() + data.level() * 0.1;

        FrostVfx.novaStart(level, center);
        int steps = 8;
        // Eight rings at delays 0, 2, up to 14 ticks, ring s at radius times (s+1)/8, so the last
        // ring is the full radius.
        for (int s = 0; s < steps; s++) {
            double r = radius * (s + 1) / steps;
            int step = s;
            schedule(level, s * 2, () -> FrostVfx.novaRing(level, center, r, step));
        }

        // The box query is square, so the squared-distance filter trims it to a sphere.
        for (LivingEntity e : level.m_6443_(LivingEntity.class,
                player.m_20191_().m_82400_(radius),
                t -> t != player && t.m_6084_() && !t.m_5833_()
                        && t.m_20280_(player) <= radius * radius)) {
            double dist = Math.sqrt(e.m_20280_(player));
            Vec3 away = e.m_20182_().m_82546_(center).m_82542_(1, 0, 1);
            away = away.m_82556_() < 1.0e-4 ? new Vec3(0, 0, 0) : away.m_82541_();
            boolean immune = e.m_6095_().m_204039_(EntityTypeTags.f_144294_);
            // Damage falls from full at the centre to 60 percent at the edge; with radius 6 an
            // entity 3 away takes 80 percent.
            float damage = (float) (VVConfig.FROST_NOVA_DAMAGE.get() + data.level() * 0.25)
                    * (float) (1.0 - 0.4 * dist / radius);
            if (immune) damage *= 0.4f;
            else if (e.m_6095_().m_204039_(EntityTypeTags.f_144295_)) damage *= 1.6f;
            e.m_6469_(player.m_269291_().m_269104_(player, player), damage);
            e.m_7311_(0);
            e.m_5997_(away.f_82479_ * 0.9, 0.3, away.f_82481_ * 0.9);
            e.f_19864_ = true;
            if (!immune) {
                e.m_7292_(new MobEffectInstance(MobEffects.f_19597_,
                        80 + data.level() * 5, 2));
                e.m_146917_(Math.max(e.m_146888_(), 140));
                // The encase delay of dist/radius times 14 ticks matches when the rings reach that
                // distance.
                schedule(level, (int) (dist / radius * 14), () -> {
                    if (e.m_6084_()) FrostVfx.encase(level, e);
                });
            }
        }

        // water freezes outward with the ring
        BlockPos base = player.m_20183_();
        // Rounding up keeps the block scan covering the whole radius.
        int reach = (int) Math.ceil(radius);
        int placed = 0;
        for (int dx = -reach; dx <= reach; dx++) {
            for (int dz = -reach; dz <= reach; dz++) {
                double dist = Math.sqrt(dx * dx + dz * dz);
                if (dist > radius) continue;
                for (int dy = -2; dy <= 1; dy++) {
                    BlockPos p = base.m_7918_(dx, dy, dz);
                    BlockState state = level.m_8055_(p);
                    // f_50083_ and f_50084_ blocks in range are removed immediately and are not
                    // counted toward the cap.
                    if (state.m_60713_(Blocks.f_50083_) || state.m_60713_(Blocks.f_50084_)) {
                        level.m_7471_(p, false);
                        continue;
                    }
                    // At most 300 placements per cast; removals go on after the cap is reached.
                    if (placed >= 300 || !state.m_60713_(Blocks.f_49990_)
                            || !level.m_6425_(p).m_76170_()
                            || !level.m_8055_(p.m_7494_()).m_60795_()) continue;
                    placed++;
                    // Each placement uses the same 0 to 14 tick delay scale as the entity
                    // encasing, so blocks appear with the ring.
                    int ring = (int) (dist / radius * 14);
                    schedule(level, ring, () ->
                            IceRestorationTracker.placeTemp(level, p,
                                    Blocks.f_50354_.m_49966_(), 200));
                }
            }
        }
        return true;
    }

    // ---- Ice Wall -------------------------------------------------------------

    public static boolean wall(ServerPlayer player, PlayerPower data) {
        // Returns false either when the form is off or when no column could take a block, and the
        // cooldown handling is left to the caller.
        if (!requireForm(player, data)) return false;
        ServerLevel level = player.m_284548_();
        Direction dir = player.m_6350_();
        Direction side = dir.m_122427_();
        // Half-width 2, 3 or 4 gives walls 5, 7 or 9 wide; height likewise rises from 3 to 5 at
        // levels 10 and 15.
        int half = data.level() >= 15 ? 4 : data.level() >= 10 ? 3 : 2;
        int height = data.level() >= 15 ? 5 : data.level() >= 10 ? 4 : 3;
        int life = VVConfig.FROST_WALL_SECONDS.get() * 20;

        // centred three blocks ahead of the player
        BlockPos origin = player.m_20183_().m_5484_(dir, 3);
        // Counts scheduled cells, not placed ones, so the blocked message appears only when no
        // column found a base.
        int planned = 0;
        for (int w = -half; w <= half; w++) {
            BlockPos column = origin.m_5484_(side, w);
            // first nearby free cell with a sturdy block under it
            BlockPos base = null;
            // Search order prefers the column's own height, then one up, one down, two down and
            // two up.
            for (int dy : new int[]{0, 1, -1, -2, 2}) {
                BlockPos p = column.m_6630_(dy);
                // A base needs a free cell whose lower neighbour passes m_60783_ on its upper
                // face.
                if (free(level, p) && level.m_8055_(p.m_7495_())
                        .m_60783_(level, p.m_7495_(), Direction.UP)) {
                    base = p;
                    break;
                }
            }
            if (base == null) continue;
            for (int h = 0; h < height; h++) {
                BlockPos cell = base.m_6630_(h);
                boolean top = h == height - 1;
                planned++;
                // Delay of |w| times 2 plus h makes the centre rise first and each column build
                // from the bottom.
                schedule(level, Math.abs(w) * 2 + h, () -> {
                    // The entity check runs when the task runs, so anything standing in the cell
                    // at that moment makes the cell be skipped.
                    if (!level.m_6249_(null, new AABB(cell),
                            e -> !e.m_5833_()).isEmpty()) return;   // don't entomb anything
                    if (IceRestorationTracker.placeTemp(level, cell,
                            (top ? Blocks.f_50568_ : Blocks.f_50354_).m_49966_(), life)) {
                        FrostVfx.wallBlock(level, Vec3.m_82512_(cell), top);
                    }
                });
            }
        }
        // Nothing was scheduled, so no sound plays and the cast reports failure.
        if (planned == 0) {
            player.m_5661_(Component.m_237115_("message.dorredex.frost_wall_blocked")
                    .m_130940_(ChatFormatting.GRAY), true);
            return false;
        }
        FrostVfx.wallSound(level, Vec3.m_82512_(origin));
        return true;
    }

    /** Air, water and replaceable blocks can take wall ice. */
    private static boolean free(ServerLevel level, BlockPos pos) {
        // A cell is free when it passes m_60795_, is f_49990_, or passes m_247087_.
        BlockState state = level.m_8055_(pos);
        return state.m_60795_() || state.m_60713_(Blocks.f_49990_) || state.m_247087_();
    }

    /**
     * Private constructor: the class only holds static members.
     */
    private FrostPowers() {}
}
