package dev.dorredex.server;

import dev.dorredex.config.VVConfig;
import dev.dorredex.content.ModContent;
import dev.dorredex.content.SpeedsterSuitMaterial;
import dev.dorredex.network.ModNetwork;
import dev.dorredex.power.PlayerPower;
import dev.dorredex.power.TrailColor;
import dev.dorredex.progression.PowerProgression;
import dev.dorredex.vfx.PowerVfx;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

/**
 * The per-tick movement logic of a running Speedster: speed modifier, acceleration ramp, sound
 * barrier, water and wall running, friction burn, hunger cost, distance XP, the run-state
 * broadcast and friction sparks, plus the teardown when the player stops. Stateless; all storage
 * lives on {@link PlayerPower}.
 */
final class SpeedsterTick {

    /** Fixed UUID so the speed modifier can be found and replaced. */
    static final UUID SPEED_UUID = UUID.fromString("f72c0e92-8c9f-4d77-93c8-f2a13b8ba559");

    /** Speed in blocks per second that counts as the sound barrier. */
    static final double BARRIER_BPS = 90.0;

    private SpeedsterTick() {}

    /** One tick while running: speed, barrier, water and wall running, costs, XP and the run broadcast. */
    static void running(ServerPlayer player, PlayerPower data, AttributeInstance attr) {
        double movedHoriz = data.trackMovement(player.m_20185_(), player.m_20189_());

        // Wall running: climbing a wall counts the climbed path as distance.
        double dY = data.trackY(player.m_20186_());
        boolean wallRun = VVConfig.ENABLE_WALL_RUNNING.get()
                && data.wallRunPermitted(player.m_9236_().m_46467_())
                && !player.m_20096_() && dY > 0.5;
        // Counts the climb as part of the step, e.g. 0.3 blocks across and 0.6 up gives about 0.67
        // blocks moved.
        if (wallRun) movedHoriz = Math.hypot(movedHoriz, dY);
        // Below 0.02 blocks per tick (0.4 blocks per second) the player counts as standing still,
        // for the ramp, costs, XP and sparks.
        boolean moving = movedHoriz > 0.02;

        // Acceleration ramp; a changed setting is synced to viewers.
        int prevSetting = data.activeSetting();
        data.tickRamp(moving);
        int settingTier = data.activeSetting();
        // Compare before and after the ramp so viewers are synced only when the setting actually
        // changes, not every tick.
        if (settingTier != prevSetting) ModNetwork.sync(player);
        applySpeed(player, data, attr, settingTier);

        double inst = movedHoriz * 20.0;
        // Smooths the speed with weight 0.2 on the newest tick, so a single fast tick cannot break
        // the barrier; 20 blocks per tick gives 400 bps.
        data.setSpeedEma(data.speedEma() * 0.8 + inst * 0.2);
        soundBarrier(player, data, settingTier);

        // Water running needs the configured level and setting; each completed milestone pays feat XP.
        boolean waterRun = VVConfig.ENABLE_WATER_RUNNING.get() && moving
                && data.level() >= VVConfig.WATER_RUNNING_LEVEL.get()
                && settingTier >= VVConfig.WATER_RUNNING_SETTING.get() && waterRun(player);
        if (waterRun) {
            int cleared = data.addWaterMeters(movedHoriz);
            if (cleared > 0)
                PowerProgression.award(player, data,
                        cleared * VVConfig.FEAT_XP_WATER.get());
        }

        if (data.wallTick(wallRun, player.m_9236_().m_46467_())) ModNetwork.sync(player);

        // Friction burn: every missing suit piece adds a second of fire.
        if (moving && settingTier >= 2 && VVConfig.FRICTION_BURN.get() && player.f_19797_ % 10 == 0
                && !player.m_7500_() && !player.m_5833_() && !player.m_5825_()
                && !player.m_21023_(MobEffects.f_19607_) && !player.m_20070_()) {
            // With four pieces worn nothing burns; with none worn missing is 4 and the player burns
            // for 5 seconds, renewed every 10 ticks.
            int missing = 4 - SpeedsterSuitMaterial.piecesWorn(player);
            if (missing > 0) {
                player.m_20254_(1 + missing);
                if (player.f_19797_ % 60 == 0)
                    player.m_5661_(Component.m_237115_("message.dorredex.friction_burn")
                            .m_130940_(ChatFormatting.RED), true);
            }
        }

        if (moving && !SpeedForce.inside(player)
                && !player.m_21023_(ModContent.KINETIC_METABOLISM.get())) {
            double perMeter = VVConfig.HUNGER_PER_METER.get();
            // The hunger cost grows with the setting, so setting 3 costs three times as much per
            // meter as setting 1.
            if (perMeter > 0) player.m_36399_((float) (movedHoriz * perMeter * settingTier));
        }

        if (moving) {
            double meters = data.distanceBuffer() + movedHoriz;
            // Each setting above 1 adds 15% XP per meter: setting 3 pays 1.3 times the base rate.
            double perXp = VVConfig.XP_PER_METER.get() * (1.0 + 0.15 * (settingTier - 1));
            double gained = meters * perXp;
            if (gained >= 1.0) {
                int whole = (int) gained;
                // Only whole XP are paid; the meters for the fraction left over stay in the
                // buffer, e.g. 2.7 XP pays 2 and keeps the meters for 0.7.
                data.setDistanceBuffer(meters - (whole / perXp));
                PowerProgression.award(player, data, whole);
            } else {
                data.setDistanceBuffer(meters);
            }
        }

        // The run state goes out every 5 ticks, and at once when running starts or the wall state changes.
        TrailColor trail = TrailColor.parse(data.trailColor());
        double density = VVConfig.VFX_DENSITY.get();
        // The flags stored on the player let a run start or a wall change go out at once instead
        // of waiting for the next fifth tick.
        if (player.f_19797_ % 5 == 0 || !data.runBroadcast() || wallRun != data.wallBroadcast()) {
            ModNetwork.sendRunState(player, true, trail.ordinal(), settingTier, wallRun);
            data.setRunBroadcast(true);
            data.setWallBroadcast(wallRun);
        }

        // Fewer sparks as density drops: density 1 sparks every 2 ticks and density 0.25 every 8;
        // the max keeps the modulus at 1 or more.
        if (moving && VVConfig.ENABLE_FRICTION_SPARKS.get() && settingTier >= 2 && player.m_20096_()
                && !waterRun && player.f_19797_ % Math.max(1, (int) Math.round(2.0 / density)) == 0)
            PowerVfx.frictionSparks(player, settingTier, trail);
    }

    /** Stopped running: remove the speed modifier, reset the run state and announce the stop once. */
    static void resting(ServerPlayer player, PlayerPower data, AttributeInstance attr) {
        // Resting may run every tick while stopped; the stop message goes out only while
        // runBroadcast is set, so it is sent once.
        if (attr != null) attr.m_22120_(SPEED_UUID);
        data.stopTracking();
        data.resetBarrier();
        data.resetRamp();
        if (data.runBroadcast()) {
            ModNetwork.sendRunState(player, false, 0, 1, false);
            data.setRunBroadcast(false);
        }
    }

    /**
     * Scales movement speed to the setting's target as a multiply-total modifier; the sprint bonus
     * the game already applies is factored out of the base.
     */
    private static void applySpeed(ServerPlayer player, PlayerPower data, AttributeInstance attr, int settingTier) {
        if (attr == null) return;
        // Walking speed in blocks per second, raised by 30% while sprinting, since the game's
        // sprint bonus already applies to the attribute.
        double base = 4.317 * (player.m_20142_() ? 1.3 : 1.0);
        // Multiply-total adds this fraction, so the result reaches bps(setting): a target of 43.17
        // bps while walking gives 9.0. Never negative, so it never slows the player.
        double add = Math.max(0.0, data.bps(settingTier) / base - 1.0);
        AttributeModifier existing = attr.m_22111_(SPEED_UUID);
        // Leaving an equal modifier alone avoids removing and re-adding the attribute every tick.
        if (existing != null && Math.abs(existing.m_22218_() - add) < 0.0001) return;   // already correct
        if (existing != null) attr.m_22120_(SPEED_UUID);
        attr.m_22118_(new AttributeModifier(SPEED_UUID,
                "dorredex.speed.setting" + settingTier, add, AttributeModifier.Operation.MULTIPLY_TOTAL));
    }

    /**
     * Sonic boom: holding at least 92% of the barrier speed for 2 ticks breaks it and starts the
     * boost, which ends after 20 ticks below 90% of the barrier speed.
     */
    private static void soundBarrier(ServerPlayer player, PlayerPower data, int settingTier) {
        if (data.v9On() || SpeedsterSuitMaterial.zoomPieces(player) >= 4) {
            // Velocity 9 or the full Zoom set: no barrier to break; drop any leftover boost.
            data.setBarrierTicks(0);
            if (data.barrierBoost()) {
                data.setBarrierBoost(false);
                ModNetwork.sync(player);
            }
            return;
        }
        double barrier = BARRIER_BPS;
        if (data.barrierBoost()) {
            // Any tick back at 90% resets the count, so only 20 ticks in a row below it end the
            // boost.
            data.setSlowTicks(data.speedEma() >= barrier * 0.9 ? 0 : data.slowTicks() + 1);
            if (data.slowTicks() >= 20) endBoost(player, data);
            return;
        }
        if (data.speedEma() >= barrier * 0.92) {
            data.setBarrierTicks(data.barrierTicks() + 1);
            if (data.barrierTicks() >= 2) {
                data.setBarrierTicks(0);
                data.setBarrierBoost(true);
                PowerVfx.sonicBoom(player);
                ModNetwork.sendSonicBoom(player);
                player.m_5661_(
                        Component.m_237110_("message.dorredex.barrier_broken",
                                VVConfig.BARRIER_BONUS_PERCENT.get(),
                                String.format(Locale.ROOT, "%.0f", data.bps(settingTier)))
                        .m_130940_(ChatFormatting.AQUA), true);
                long t = player.m_9236_().m_46467_();
                // The feat XP pays at most once per 1200 ticks (one minute); the boom itself can
                // happen more often.
                if (data.cooldown("dorredex:barrier_xp") <= t) {
                    PowerProgression.award(player, data, VVConfig.FEAT_XP_BARRIER.get());
                    data.setCooldown("dorredex:barrier_xp", t + 1200);
                }
                ModNetwork.sync(player);     // pushes the boost to every viewer
            }
        } else {
            // Dropping below 92% takes off two ticks of progress, so a single fast tick decays
            // instead of adding up.
            data.setBarrierTicks(Math.max(0, data.barrierTicks() - 2));
        }
    }

    private static void endBoost(ServerPlayer player, PlayerPower data) {
        data.setBarrierBoost(false);
        data.setBarrierTicks(0);
        player.m_5661_(Component.m_237115_("message.dorredex.barrier_lost")
                .m_130940_(ChatFormatting.GRAY), true);
        ModNetwork.sync(player);
    }

    /**
     * Skimming water: the player is close to the surface of the water at or just below their feet.
     */
    private static boolean waterRun(ServerPlayer player) {
        if (player.m_6144_() || player.m_204029_(FluidTags.f_13131_) || player.m_20159_()) return false;
        ServerLevel level = player.m_284548_();
        BlockPos feet = player.m_20183_();
        FluidState at = level.m_6425_(feet);
        FluidState below = level.m_6425_(feet.m_7495_());
        double surface;
        // The block above must be free of fluid, so only the topmost water block counts as the
        // surface.
        if (at.m_205070_(FluidTags.f_13131_) && level.m_6425_(feet.m_7494_()).m_76178_()) {
            surface = feet.m_123342_() + at.m_76155_(level, feet);   // feet in the top water block
        } else if (at.m_76178_() && below.m_205070_(FluidTags.f_13131_)) {
            surface = feet.m_123342_() - 1 + below.m_76155_(level, feet.m_7495_());   // skimming its surface
        } else {
            return false;
        }
        double offset = player.m_20186_() - surface;
        // Between 0.35 above the surface and 0.6 below it counts as skimming.
        if (offset > 0.35 || offset < -0.6) return false;   // too far above or below the surface
        Vec3 v = player.m_20184_();
        if (v.f_82480_ > 0.3) return false;                 // jumping off
        // Clears the fall distance so a long drop onto the water does no damage.
        player.f_19789_ = 0;
        if (player.f_19797_ % 2 == 0) PowerVfx.waterRun(level, player.m_20185_(), surface, player.m_20189_());
        return true;
    }
}
