package dev.dorredex.server;

import dev.dorredex.config.VVConfig;
import dev.dorredex.network.ModNetwork;
import dev.dorredex.power.PlayerPower;
import dev.dorredex.power.PowerCapability;
import dev.dorredex.power.PowerType;
import dev.dorredex.progression.PowerProgression;
import dev.dorredex.vfx.Fx;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * The Speed Force pocket dimension: a flat arena where distance covered
 * becomes the readout, and is carried back out scaled on exit.
 */
public final class SpeedForce {

    public static final ResourceKey<Level> DIM = ResourceKey.m_135785_(Registries.f_256858_,
        new ResourceLocation("dorredex", "speed_force"));
    private static final ResourceLocation COOLDOWN_ID =
        new ResourceLocation("dorredex", "speed_force");
    private static final double ENTRY_X = 0.5;
    private static final double ENTRY_Y = 1.0;
    private static final double ENTRY_Z = 0.5;
    /** Grace so you cannot be bounced out the frame you arrive. */
    private static final int GRACE_TICKS = 40;
    /** Stillness that counts as choosing to stop. */
    private static final int STILL_TICKS = 15;

    private SpeedForce() {}

    public static boolean inside(ServerPlayer p) {
        return p.m_9236_().m_46472_().equals(DIM);
    }

    /** Enters the pocket, or leaves it when already inside. */
    public static void toggle(ServerPlayer p, boolean forced) {
        PlayerPower data = PowerCapability.get(p);
        if (!p.m_6084_() || p.m_5833_()) return;

        if (inside(p)) {
            // Inside without a recorded trip, nothing happens here; tick sends such a player home.
            if (data.inSpeedForce()) leave(p, data, false);
            return;
        }

        // Only a Speedster can open it, unless forced.
        if (data.power() != PowerType.SPEEDSTER && !forced) return;

        if (!forced) {
            if (!VVConfig.SPEED_FORCE.get()) { say(p, "speed_force_off"); return; }
            if (data.level() < VVConfig.SPEED_FORCE_LEVEL.get()) {
                p.m_5661_(Component.m_237110_(
                    "message.dorredex.speed_force_locked", VVConfig.SPEED_FORCE_LEVEL.get())
                    .m_130940_(ChatFormatting.GRAY), true);
                return;
            }
            // Stored cooldown is an absolute game time, so the remaining wait is that time minus
            // now.
            long left = data.cooldown(COOLDOWN_ID.toString()) - p.m_9236_().m_46467_();
            if (left > 0) {
                // (left + 19) / 20 rounds ticks up to whole seconds: 21 ticks shows 2.
                p.m_5661_(Component.m_237110_(
                    "message.dorredex.speed_force_wait", (left + 19) / 20)
                    .m_130940_(ChatFormatting.GRAY), true);
                return;
            }
        }
        // Applies to forced entry too.
        if (p.m_20159_() || data.vibing() || data.coma(p.m_9236_().m_46467_())) return;
        if (!p.m_9236_().m_46472_().equals(Level.f_46428_)) {
            say(p, "speed_force_overworld"); return;
        }
        ServerLevel pocket = p.f_8924_.m_129880_(DIM);
        if (pocket == null) { say(p, "speed_force_missing"); return; }

        ServerLevel from = p.m_284548_();
        Fx.send(from, ParticleTypes.f_175830_, p.m_20185_(), p.m_20186_() + 1, p.m_20189_(), 80, 0.5, 1.0, 0.5, 0.8);
        from.m_5594_(null, p.m_20183_(), SoundEvents.f_12089_, SoundSource.PLAYERS, 1.0f, 1.8f);

        // The origin must be recorded before the teleport, because tick and goHome read it back.
        data.enterSpeedForce(from.m_46472_().m_135782_().toString(), p.m_20185_(), p.m_20186_(), p.m_20189_());
        data.setActive(true);
        // Every trip starts at the same fixed spot, which the readout and exit offset are measured
        // from.
        p.m_8999_(pocket, ENTRY_X, ENTRY_Y, ENTRY_Z, p.m_146908_(), 0.0f);
        p.f_19789_ = 0;
        p.m_5661_(Component.m_237115_("message.dorredex.speed_force_enter")
            .m_130940_(ChatFormatting.GOLD), true);
        ModNetwork.sync(p);
    }

    private static void say(ServerPlayer p, String key) {
        p.m_5661_(Component.m_237115_("message.dorredex." + key)
            .m_130940_(ChatFormatting.GRAY), true);
    }

    /** Per-tick upkeep. Outside the pocket it drops a stale trip; inside it keeps
     *  the player fed, shows the readout, and auto-exits after a stretch of
     *  standing still. */
    public static void tick(ServerPlayer p, PlayerPower data) {
        if (!inside(p)) {
            // No longer in the pocket: drop the trip.
            if (data.inSpeedForce()) data.leaveSpeedForce();
            return;
        }
        if (!data.inSpeedForce()) {
            // Arrived by some other route. Get out.
            goHome(p, data, null);
            return;
        }

        data.setActive(true);
        p.m_20242_(false);
        // Refills food every 20 ticks, i.e. once per second.
        if (p.f_19797_ % 20 == 0) { p.m_36324_().m_38705_(20); p.m_36324_().m_38717_(20); }

        // The readout.
        double dx = p.m_20185_() - ENTRY_X, dz = p.m_20189_() - ENTRY_Z;
        // Straight-line distance from the entry, not path length, so running in circles scores
        // nothing.
        double blocks = Math.hypot(dx, dz);
        if (p.f_19797_ % 2 == 0) {
            ServerLevel level = p.m_284548_();
            Fx.send(level, ParticleTypes.f_175830_, p.m_20185_(), p.m_20186_() + 1, p.m_20189_(), 4, 0.6, 0.9, 0.6, 0.2);
            if (p.f_19797_ % 10 == 0) {
                p.m_5661_(Component.m_237110_("message.dorredex.speed_force_run",
                    (int) blocks, (int) (blocks * VVConfig.SPEED_FORCE_SCALE.get()))
                    .m_130940_(ChatFormatting.GOLD), true);
            }
        }

        // Auto-exit after standing still once the grace period is over.
        int ticks = data.sfTicks() + 1;
        data.setSfTicks(ticks);
        // The stillness counter does not start until the grace period has passed.
        if (ticks < GRACE_TICKS) return;
        // Compares against the previous tick's position; under 0.15 blocks in a tick counts as
        // still.
        double moved = Math.hypot(p.m_20185_() - p.f_19854_, p.m_20189_() - p.f_19856_);
        // Any movement resets the count, so 15 consecutive still ticks are needed.
        data.setSfStill(moved < 0.15 ? data.sfStill() + 1 : 0);
        if (data.sfStill() >= STILL_TICKS) leave(p, data, false);
    }

    /** Returns the player to where they entered, offset by the distance run
     *  times the configured scale. */
    public static void leave(ServerPlayer p, PlayerPower data, boolean quiet) {
        double dx = p.m_20185_() - ENTRY_X, dz = p.m_20189_() - ENTRY_Z;
        double blocks = Math.hypot(dx, dz);
        int scale = VVConfig.SPEED_FORCE_SCALE.get();
        // With a scale of 8, running 100 blocks east places the player 800 blocks east of where
        // they entered.
        goHome(p, data, new double[]{ dx * scale, dz * scale });

        data.setCooldown(COOLDOWN_ID.toString(),
            p.m_9236_().m_46467_() + VVConfig.SPEED_FORCE_COOLDOWN.get() * 20L);
        if (!quiet) {
            // One point per 8 blocks, capped at 60, reached at 480 blocks.
            PowerProgression.award(p, data, (int) Math.min(60, blocks / 8));
            p.m_5661_(Component.m_237110_("message.dorredex.speed_force_exit",
                (int) (blocks * scale))
                .m_130940_(ChatFormatting.GOLD), true);
        }
        ModNetwork.sync(p);
    }

    /** Puts the player back where they came from, or at the world spawn if that
     *  dimension is no longer available. */
    private static void goHome(ServerPlayer p, PlayerPower data, double[] offsetFromEntry) {
        ServerLevel target = null;
        double x = 0, y = 0, z = 0;
        // The recorded origin is read before leaveSpeedForce clears it further down.
        if (data.inSpeedForce()) {
            target = p.f_8924_.m_129880_(ResourceKey.m_135785_(Registries.f_256858_,
                new ResourceLocation(data.sfDim())));
            x = data.sfX(); y = data.sfY(); z = data.sfZ();
        }
        if (target == null) {
            target = p.f_8924_.m_129783_();
            BlockPos sp = target.m_220360_();
            x = sp.m_123341_() + 0.5; y = sp.m_123342_(); z = sp.m_123343_() + 0.5;
            // When falling back to world spawn, the run offset is discarded.
            offsetFromEntry = null;
        }
        if (offsetFromEntry != null) {
            x += offsetFromEntry[0]; z += offsetFromEntry[1];
            // Keep inside the world border and sit on the ground at the new spot.
            BlockPos g = target.m_6857_().m_187569_(x, y, z);
            x = g.m_123341_() + 0.5; z = g.m_123343_() + 0.5;
            // Uses the clamped coordinates; the entry height is passed in as the fallback.
            double ground = groundY(target, (int) Math.floor(x), (int) Math.floor(z), y);
            // A hazardous landing spot discards the run offset: back to the entry point.
            if (Double.isNaN(ground)) { x = data.sfX(); z = data.sfZ(); } else y = ground;
        }
        // Cleared before the teleport, so tick no longer sees a trip once the player is outside.
        data.leaveSpeedForce();
        p.m_8999_(target, x, y, z, p.m_146908_(), p.m_146909_());
        p.f_19789_ = 0;
        p.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 100, 0, false, false, false));
        Fx.send(target, ParticleTypes.f_175830_, x, y + 1, z, 100, 0.5, 1.0, 0.5, 0.9);
        target.m_5594_(null, BlockPos.m_274561_(x, y, z), SoundEvents.f_12089_,
            SoundSource.PLAYERS, 1.2f, 1.6f);
        target.m_5594_(null, BlockPos.m_274561_(x, y, z), SoundEvents.f_11913_,
            SoundSource.PLAYERS, 0.6f, 1.8f);
    }

    private static double groundY(ServerLevel level, int bx, int bz, double fallback) {
        // >> 4 converts block coordinates to chunk coordinates, and floors negatives: -1 becomes
        // chunk -1.
        level.m_6325_(bx >> 4, bz >> 4);
        int top = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, bx, bz);
        // An empty column near the world bottom keeps the caller's height instead.
        if (top <= level.m_141937_() + 1) return fallback;
        // Lava or a hazardous block under the landing spot gives NaN.
        BlockState below = level.m_8055_(new BlockPos(bx, top - 1, bz));
        boolean bad = level.m_6425_(new BlockPos(bx, top - 1, bz)).m_205070_(FluidTags.f_13132_)
            || below.m_60713_(Blocks.f_50450_) || below.m_60713_(Blocks.f_50128_)
            || below.m_60713_(Blocks.f_50083_) || below.m_60713_(Blocks.f_50683_);
        return bad ? Double.NaN : top;
    }
}
