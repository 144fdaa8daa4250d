/*
 * Serves the Vibe power's ability requests on the server: index 1 flips a sense flag, index 2
 * starts or stops a timed vibing state, and requestBreach opens two linked portal entities. Before
 * acting, each request checks the player's power, a configured minimum level and, for vibing and
 * the breach, a cooldown kept in PlayerPower as an absolute game-time tick under the string form
 * of an id constant. While vibing is set, tickPlayer pins the player in place and ends the state
 * when its end tick is reached, and hurt ends it on any positive damage. After a successful
 * change, ModNetwork.sync pushes the new state to the client.
 */
package dev.dorredex.server;

import dev.dorredex.config.VVConfig;
import dev.dorredex.content.BreachPortalEntity;
import dev.dorredex.content.ModContent;
import dev.dorredex.network.ModNetwork;
import dev.dorredex.power.PlayerPower;
import dev.dorredex.power.PowerCapability;
import dev.dorredex.power.PowerType;
import dev.dorredex.progression.PowerProgression;
import dev.dorredex.vfx.Fx;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/** Server side of the Vibe power's abilities. */
public final class VibePowers {
    /**
     * Both ids are used only through toString(), as keys for the cooldowns stored in PlayerPower.
     */
    public static final ResourceLocation PORTAL_ID = new ResourceLocation("dorredex", "dimensional_breach");
    public static final ResourceLocation VIBING_ID = new ResourceLocation("dorredex", "vibing");

    /**
     * Preset codes for requestBreach; only 1 to 3 have their own case, so COORDINATES and any
     * other value fall into the switch's coordinate-mode default.
     */
    public static final int COORDINATES = 0;
    public static final int WORLD_SPAWN = 1;
    public static final int BED = 2;
    public static final int LAST_DEATH = 3;

    /**
     * Index 2 goes to vibe without further checks here, index 1 toggles vibe sense, and any other
     * index does nothing.
     */
    public static void toggle(ServerPlayer player, int abilityIndex) {
        PlayerPower data = PowerCapability.get(player);
        if (data.power() != PowerType.VIBE || !player.m_6084_() || player.m_5833_()) return;
        if (abilityIndex == 2) {
            vibe(player, data);
            return;
        }
        if (abilityIndex != 1) return;
        // Vibe sense cannot be changed while vibing is active, and pressing it then gives no
        // message.
        if (data.vibing()) return;
        int need = VVConfig.VIBE_SENSE_LEVEL.get();
        if (data.level() < need) {
            player.m_5661_(Component.m_237110_("message.dorredex.vibe_locked",
                    Component.m_237115_("ability.dorredex.vibe_sense"), need)
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        boolean on = !data.vibeSense();
        data.setVibeSense(on);
        ServerLevel level = player.m_284548_();
        Fx.send(level, ParticleTypes.f_175830_, player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                24, 0.6, 0.9, 0.6, 0.25);
        // The sound pitch tells the two states apart: 0.6 when turning on and 1.4 when turning
        // off.
        level.m_5594_(null, player.m_20183_(),
                on ? SoundEvents.f_276532_ : SoundEvents.f_144245_,
                SoundSource.PLAYERS, 1.0F, on ? 0.6F : 1.4F);
        player.m_5661_(Component.m_237115_(on
                ? "message.dorredex.vibe_sense_on" : "message.dorredex.vibe_sense_off")
                .m_130940_(ChatFormatting.AQUA), true);
        ModNetwork.sync(player);
    }

    /**
     * Pressing the key while vibing ends it at once with an announcement, so the level, cooldown
     * and stance checks apply only to starting.
     */
    private static void vibe(ServerPlayer player, PlayerPower data) {
        if (data.vibing()) {
            end(player, data, true);
            return;
        }
        int need = VVConfig.VIBING_LEVEL.get();
        if (data.level() < need) {
            player.m_5661_(Component.m_237110_("message.dorredex.vibe_locked",
                    Component.m_237115_("ability.dorredex.vibing"), need)
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        long now = player.m_9236_().m_46467_();
        // A positive wait means the stored cooldown tick is still in the future; the difference is
        // in ticks.
        long wait = data.cooldown(VIBING_ID.toString()) - now;
        if (wait > 0) {
            // Adding 19 before dividing by 20 rounds up to whole seconds: 21 ticks shows 2 and 20
            // ticks shows 1, so a pending wait never shows as 0.
            player.m_5661_(Component.m_237110_("message.dorredex.vibing_wait", (wait + 19) / 20)
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        if (!player.m_20096_() || player.m_20069_() || player.m_20159_()) {
            player.m_5661_(Component.m_237115_("message.dorredex.vibing_stand")
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        // Seconds are converted to ticks, e.g. a setting of 5 gives a window of 100.
        int window = VVConfig.VIBING_SECONDS.get() * 20;
        ModNetwork.VibingPacket packet = VibeHistory.snapshot(player.m_284548_(), player.m_20182_(),
                VVConfig.VIBING_RADIUS.get(), window, 100);
        // A null snapshot aborts before any state is set, so no cooldown starts and no progression
        // is given.
        if (packet == null) {
            player.m_5661_(Component.m_237115_("message.dorredex.vibing_nothing")
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        data.setVibing(true);
        // The end tick adds 100 ticks to the window; with now 1000 and a 100-tick window, vibing
        // runs until tick 1200 unless ended earlier.
        data.setVibingTimes(now, now + window + 100);
        ModNetwork.sendVibing(player, packet);
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_11736_,
                SoundSource.PLAYERS, 0.8F, 1.7F);
        PowerProgression.award(player, data, 10);
        ModNetwork.sync(player);
    }

    /**
     * Returns at once when not vibing, so calls from hurt, tickPlayer and the toggle cannot
     * restart the cooldown twice. The cooldown counts from the moment vibing ends, not from when
     * it began.
     */
    public static void end(ServerPlayer player, PlayerPower data, boolean announce) {
        if (!data.vibing()) return;
        data.setVibing(false);
        data.setCooldown(VIBING_ID.toString(), player.m_9236_().m_46467_()
                + VVConfig.VIBING_COOLDOWN.get() * 20L);
        // Removes the effect that tickPlayer keeps reapplying, so it does not linger for its
        // remaining ticks.
        player.m_21195_(MobEffects.f_19597_);
        // An all-empty packet with false tells the client to stop showing the vibing snapshot.
        ModNetwork.sendVibing(player, new ModNetwork.VibingPacket(false, 0, 0,
                0, 0, 0, List.of(), List.of()));
        // The end message is only sent when announce is true and the player passes m_6084_.
        if (announce && player.m_6084_()) {
            player.m_5661_(Component.m_237115_("message.dorredex.vibing_end")
                    .m_130940_(ChatFormatting.AQUA), true);
        }
        ModNetwork.sync(player);
    }

    /** Holds the vibing player in place until time runs out, they sneak, enter water or ride something. */
    public static void tickPlayer(ServerPlayer player, PlayerPower data) {
        if (!data.vibing()) return;
        long now = player.m_9236_().m_46467_();
        // The m_6144_ check is skipped for the first 10 ticks: with a start at tick 1000, it is
        // ignored through tick 1010 and ends vibing from tick 1011.
        if (now >= data.vibingEnd() || (now - data.vibingStart() > 10 && player.m_6144_())
                || player.m_20069_() || player.m_20159_()) {
            end(player, data, true);
            return;
        }
        // Reapplied every tick with a 5-tick duration and amplifier 10, so it runs out soon after
        // ticking stops.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 5, 10, true, false, false));
        Vec3 v = player.m_20184_();
        // Horizontal motion is zeroed and vertical motion is kept only when it is downward, so the
        // player can still fall but not rise.
        player.m_20334_(0.0, Math.min(0, v.f_82480_), 0.0);
        player.f_19864_ = true;
        // Particles are sent on every fourth game tick rather than every tick.
        if (now % 4 == 0) {
            Fx.send(player.m_284548_(), ParticleTypes.f_175830_, player.m_20185_(), player.m_20186_() + 1.1,
                    player.m_20189_(), 2, 0.45, 0.7, 0.45, 0.08);
        }
    }

    public static void hurt(LivingHurtEvent event) {
        // Only ServerPlayers taking more than zero damage are handled, and any such hit ends
        // vibing.
        if (!(event.getEntity() instanceof ServerPlayer player) || event.getAmount() <= 0) return;
        PlayerPower data = PowerCapability.get(player);
        if (data.vibing()) end(player, data, true);
    }

    /**
     * The dimension, x, y, z and findY arguments are read only in coordinate mode; the presets
     * work out their own targets.
     */
    public static void requestBreach(ServerPlayer player, int preset, String dimension,
            double x, double y, boolean findY, double z) {
        PlayerPower data = PowerCapability.get(player);
        if (data.power() != PowerType.VIBE || !player.m_6084_() || player.m_5833_()) return;
        long now = player.m_9236_().m_46467_();
        int need = VVConfig.VIBE_PORTAL_LEVEL.get();
        if (data.level() < need) {
            player.m_5661_(Component.m_237110_("message.dorredex.vibe_locked",
                    Component.m_237115_("ability.dorredex.dimensional_breach"), need)
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        // Uses the same round-up to seconds as the vibing cooldown message.
        long wait = data.cooldown(PORTAL_ID.toString()) - now;
        if (wait > 0) {
            player.m_5661_(Component.m_237110_("message.dorredex.vibe_breach_wait", (wait + 19) / 20)
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }

        ServerLevel destLevel;
        double targetX;
        double targetY;
        double targetZ;
        boolean autoY;
        switch (preset) {
            case WORLD_SPAWN -> {
                destLevel = player.m_20194_().m_129783_();
                BlockPos spawn = destLevel.m_220360_();
                // Block coordinates get 0.5 added on x and z to target the block centre; y stays
                // on the block's base.
                targetX = spawn.m_123341_() + 0.5;
                targetY = spawn.m_123342_();
                targetZ = spawn.m_123343_() + 0.5;
                autoY = true;
            }
            case BED -> {
                BlockPos bed = player.m_8961_();
                if (bed == null) {
                    fail(player, "message.dorredex.vibe_no_bed");
                    return;
                }
                destLevel = player.m_20194_().m_129880_(player.m_8963_());
                targetX = bed.m_123341_() + 0.5;
                targetY = bed.m_123342_();
                targetZ = bed.m_123343_() + 0.5;
                autoY = true;
            }
            case LAST_DEATH -> {
                Optional<GlobalPos> death = player.m_219759_();
                if (death.isEmpty()) {
                    fail(player, "message.dorredex.vibe_no_death");
                    return;
                }
                destLevel = player.m_20194_().m_129880_(death.get().m_122640_());
                targetX = death.get().m_122646_().m_123341_() + 0.5;
                targetY = death.get().m_122646_().m_123342_();
                targetZ = death.get().m_122646_().m_123343_() + 0.5;
                autoY = true;
            }
            default -> {
                // Coordinate mode: any dimension the server has loaded; the destination's
                // world border is checked below.
                ResourceLocation id = ResourceLocation.m_135820_(dimension);
                // An unparsable dimension string leaves id null, which leaves destLevel null and
                // fails with vibe_no_dimension below.
                destLevel = id == null ? null : player.m_20194_().m_129880_(
                        ResourceKey.m_135785_(Registries.f_256858_, id));
                targetX = x;
                targetY = y;
                targetZ = z;
                autoY = findY;
            }
        }
        if (destLevel == null) {
            fail(player, "message.dorredex.vibe_no_dimension");
            return;
        }
        // Non-finite values such as NaN or infinity from coordinate mode are rejected before
        // flooring, and the border is tested on x and z only.
        if (!Double.isFinite(targetX) || !Double.isFinite(targetY) || !Double.isFinite(targetZ)
                || !destLevel.m_6857_().m_156093_(targetX, targetZ)) {
            fail(player, "message.dorredex.vibe_outside_border");
            return;
        }
        int maxDistance = VVConfig.VIBE_PORTAL_MAX_DISTANCE.get();
        // The distance cap applies only within the player's current level and is horizontal,
        // because the target's y is replaced by the player's. A cap of 0 or less disables it; with
        // a cap of 400, a target 300 and 400 blocks away on the two axes is 500 away and fails.
        if (maxDistance > 0 && destLevel == player.m_9236_()
                && player.m_20182_().m_82554_(new Vec3(targetX, player.m_20186_(), targetZ)) > maxDistance) {
            fail(player, "message.dorredex.vibe_too_far");
            return;
        }

        // Flooring maps negative coordinates down, e.g. -0.5 to -1.
        int bx = Mth.m_14107_(targetX);
        int bz = Mth.m_14107_(targetZ);
        // Passed chunk coordinates before blocks at the target are read; for example, 37 >> 4 is 2
        // and -1 >> 4 is -1.
        destLevel.m_6325_(bx >> 4, bz >> 4);
        // With autoY off, the floored y is used as given and never checked with roomFor, only
        // against the bounds below.
        Integer standY = autoY ? findStand(destLevel, bx, bz, (int) Math.floor(targetY))
                : Integer.valueOf(Mth.m_14107_(targetY));
        // The stand height must be at least one above m_141937_ and at least four below m_151558_,
        // whichever way it was found.
        if (standY == null || standY < destLevel.m_141937_() + 1 || standY > destLevel.m_151558_() - 4) {
            fail(player, "message.dorredex.vibe_no_ground");
            return;
        }
        Vec3 exitFeet = new Vec3(bx + 0.5, standY, bz + 0.5);
        // Place the entry portal in front of the player, trying farther spots first.
        ServerLevel here = player.m_284548_();
        // If the flattened look vector's m_82556_ is under 1.0E-4, the direction comes from the
        // player's yaw instead.
        Vec3 look = new Vec3(player.m_20154_().f_82479_, 0, player.m_20154_().f_82481_);
        look = look.m_82556_() < 1.0E-4 ? Vec3.m_82498_(0, player.m_146908_())
                : look.m_82541_();
        Vec3 entryFeet = null;
        // Spots from 3.0 down to 1.5 blocks ahead are tried at the player's own feet height, and
        // the first that passes roomFor is used.
        for (double reach : new double[]{3.0, 2.5, 2.0, 1.5}) {
            Vec3 candidate = player.m_20182_().m_82549_(look.m_82490_(reach));
            if (roomFor(here, BlockPos.m_274561_(candidate.f_82479_, player.m_20186_(), candidate.f_82481_))) {
                entryFeet = new Vec3(candidate.f_82479_, player.m_20186_(), candidate.f_82481_);
                break;
            }
        }
        if (entryFeet == null) {
            fail(player, "message.dorredex.vibe_no_room");
            return;
        }
        // The entry portal is turned to face back toward the player, while the exit starts with
        // the player's own yaw.
        float entryYaw = player.m_146908_() + 180.0F;
        float exitYaw = player.m_146908_();
        // Up to four quarter turns are tried until the spot 1.4 blocks along the portal's normal
        // has room. If none does, the loop ends with exitYaw a full 360 degrees past where it
        // started.
        for (int i = 0; i < 4; i++) {
            Vec3 target = exitFeet.m_82549_(BreachPortalEntity.normalOf(exitYaw).m_82490_(1.4));
            if (roomFor(destLevel, BlockPos.m_274446_(target))) break;
            exitYaw += 90.0F;
        }

        // Both portals share the same lifetime in ticks.
        int ticks = VVConfig.VIBE_PORTAL_SECONDS.get() * 20;
        BreachPortalEntity entry = new BreachPortalEntity(ModContent.BREACH_PORTAL.get(), here);
        entry.m_6034_(entryFeet.f_82479_, entryFeet.f_82480_, entryFeet.f_82481_);
        // Each portal is configured with the other's level key, position and yaw, which links the
        // pair in both directions.
        entry.configure(ticks, entryYaw, destLevel.m_46472_(), exitFeet, exitYaw);
        BreachPortalEntity exit = new BreachPortalEntity(ModContent.BREACH_PORTAL.get(), destLevel);
        exit.m_6034_(exitFeet.f_82479_, exitFeet.f_82480_, exitFeet.f_82481_);
        exit.configure(ticks, exitYaw, here.m_46472_(), entryFeet, entryYaw);
        here.m_7967_(entry);
        destLevel.m_7967_(exit);
        // The configured cooldown is multiplied by 20.0 and rounded to whole ticks, and it is only
        // set once both portals have been added.
        data.setCooldown(PORTAL_ID.toString(), now
                + Math.round(VVConfig.VIBE_PORTAL_COOLDOWN.get() * 20.0));
        PowerProgression.award(player, data, 12);
        here.m_6263_(null, entryFeet.f_82479_, entryFeet.f_82480_ + 1.5, entryFeet.f_82481_,
                SoundEvents.f_12376_, SoundSource.PLAYERS, 1.4F, 0.7F);
        Fx.send(here, ParticleTypes.f_175830_, entryFeet.f_82479_, entryFeet.f_82480_ + 1.5, entryFeet.f_82481_,
                50, 0.8, 1.3, 0.8, 0.35);
        destLevel.m_6263_(null, exitFeet.f_82479_, exitFeet.f_82480_ + 1.5, exitFeet.f_82481_,
                SoundEvents.f_12376_, SoundSource.PLAYERS, 1.4F, 0.7F);
        // The message reports the destination dimension id and the block coordinates chosen for
        // the exit.
        player.m_5661_(Component.m_237110_("message.dorredex.vibe_breach_open",
                destLevel.m_46472_().m_135782_().toString(), bx, standY, bz).m_130940_(ChatFormatting.AQUA), true);
        ModNetwork.sync(player);
    }

    /**
     * Failure messages are shown in red, with the same true flag as the other player messages.
     */
    private static void fail(ServerPlayer player, String key) {
        player.m_5661_(Component.m_237115_(key).m_130940_(ChatFormatting.RED), true);
    }

    /**
     * A spot has room when the collision shapes at the feet and head blocks pass m_83281_ and the
     * block underneath does not.
     */
    private static boolean roomFor(Level level, BlockPos feet) {
        return level.m_8055_(feet).m_60812_(level, feet).m_83281_()
                && level.m_8055_(feet.m_7494_()).m_60812_(level, feet.m_7494_()).m_83281_()
                && !level.m_8055_(feet.m_7495_()).m_60812_(level, feet.m_7495_()).m_83281_();
    }

    /**
     * When m_6042_().f_63856_() is false, the heightmap top is used and accepted only if it is
     * more than one above the minimum. Otherwise the search starts at start clamped into [low,
     * high] and moves outward, one step above and then one below each round, returning the first
     * height with room or null.
     */
    private static Integer findStand(ServerLevel level, int x, int z, int start) {
        if (!level.m_6042_().f_63856_()) {
            int top = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            return top > level.m_141937_() + 1 ? top : null;
        }
        int low = level.m_141937_() + 1;
        // With a minimum of 0 and a height of 128, the search range is 1 to 125; a start of 200 is
        // clamped to 125, so distance 0 checks 125, and distance 1 skips 126 and checks 124.
        int high = level.m_141937_() + level.m_143344_() - 3;
        int center = Math.max(low, Math.min(high, start));
        for (int distance = 0; distance <= high - low; distance++) {
            for (int candidate : new int[]{center + distance, center - distance}) {
                if (candidate >= low && candidate <= high
                        && roomFor(level, new BlockPos(x, candidate, z))) {
                    return candidate;
                }
            }
        }
        return null;
    }

    /**
     * The private constructor keeps this static-only holder from being instantiated.
     */
    private VibePowers() {}
}
