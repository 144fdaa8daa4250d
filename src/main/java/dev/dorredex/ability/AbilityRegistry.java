/*
 * Static table of abilities keyed by power and slot, filled once in the static initializer. Most
 * entries point at handler classes elsewhere; the speedster and vibe handlers live here. Callers
 * look a definition up with find and run it through AbilityDefinition.activate, which wraps the
 * handler's boolean result with cooldown and XP. Handlers share the aimedLiving ray search and
 * findSafe, and send effects through Fx and PowerVfx.
 */
package dev.dorredex.ability;

import dev.dorredex.DorreDex;
import dev.dorredex.config.VVConfig;
import dev.dorredex.content.ModContent;
import dev.dorredex.content.RiftVillainEntity;
import dev.dorredex.content.ZoomEntity;
import dev.dorredex.power.PlayerPower;
import dev.dorredex.power.PowerType;
import dev.dorredex.power.TrailColor;
import dev.dorredex.progression.PowerProgression;
import dev.dorredex.server.FrostPowers;
import dev.dorredex.server.NegativePowers;
import dev.dorredex.server.PyroPowers;
import dev.dorredex.server.SirenPowers;
import dev.dorredex.server.Velocity9;
import dev.dorredex.server.WeatherPowers;
import dev.dorredex.vfx.Fx;
import dev.dorredex.vfx.PowerVfx;

import java.util.EnumMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class AbilityRegistry {
    /**
     * Outer map per power, inner EnumMap per slot: one definition per pair, and a later
     * registration for the same pair replaces the earlier one.
     */
    private static final Map<PowerType, Map<AbilitySlot, AbilityDefinition>> VALUES =
            new EnumMap<>(PowerType.class);

    static {
        // Cooldowns given as plain ints are ticks, while config-backed ones are seconds converted
        // on each call by secondsToTicks. speed_impact has a one-tick cooldown and effort 1, so it
        // awards the minimum XP.
        register(new AbilityDefinition(id("speed_impact"), PowerType.SPEEDSTER, AbilitySlot.PRIMARY,
                () -> 1, 1, () -> 1, AbilityRegistry::speedImpact));
        register(new AbilityDefinition(id("lightning_throw"), PowerType.SPEEDSTER, AbilitySlot.SECONDARY,
                () -> 3, 20, () -> 50, AbilityRegistry::lightningThrow));
        register(new AbilityDefinition(id("vibration_blast"), PowerType.VIBE, AbilitySlot.PRIMARY,
                () -> 1, 18, () -> 40, AbilityRegistry::vibrationBlast));
        register(new AbilityDefinition(id("breach"), PowerType.VIBE, AbilitySlot.SECONDARY,
                () -> 2, 35, () -> 120, AbilityRegistry::breach));
        register(new AbilityDefinition(id("dimensional_breach"), PowerType.VIBE, AbilitySlot.UTILITY,
                VVConfig.VIBE_PORTAL_LEVEL::get, 30, () -> secondsToTicks(VVConfig.VIBE_PORTAL_COOLDOWN.get()),
                (player, data) -> false));
        register(new AbilityDefinition(id("frost_ray"), PowerType.FROST, AbilitySlot.PRIMARY,
                () -> 1, 12, () -> secondsToTicks(VVConfig.FROST_RAY_COOLDOWN.get()), FrostPowers::ray));
        register(new AbilityDefinition(id("frost_nova"), PowerType.FROST, AbilitySlot.SECONDARY,
                () -> 2, 28, () -> secondsToTicks(VVConfig.FROST_NOVA_COOLDOWN.get()), FrostPowers::nova));
        register(new AbilityDefinition(id("ice_wall"), PowerType.FROST, AbilitySlot.UTILITY,
                VVConfig.FROST_WALL_LEVEL::get, 24, () -> secondsToTicks(VVConfig.FROST_WALL_COOLDOWN.get()),
                FrostPowers::wall));
        register(new AbilityDefinition(id("sonic_scream"), PowerType.SIREN, AbilitySlot.PRIMARY,
                () -> 1, 14, () -> secondsToTicks(VVConfig.SIREN_SCREAM_COOLDOWN.get()), SirenPowers::scream));
        register(new AbilityDefinition(id("sonic_pulse"), PowerType.SIREN, AbilitySlot.SECONDARY,
                () -> 2, 24, () -> secondsToTicks(VVConfig.SIREN_PULSE_COOLDOWN.get()), SirenPowers::pulse));
        register(new AbilityDefinition(id("echo_call"), PowerType.SIREN, AbilitySlot.UTILITY,
                VVConfig.SIREN_ECHO_LEVEL::get, 20, () -> secondsToTicks(VVConfig.SIREN_ECHO_COOLDOWN.get()),
                SirenPowers::echo));
        register(new AbilityDefinition(id("flame_blast"), PowerType.PYRO, AbilitySlot.PRIMARY,
                () -> 1, 14, () -> secondsToTicks(VVConfig.PYRO_BLAST_COOLDOWN.get()), PyroPowers::blast));
        register(new AbilityDefinition(id("fire_nova"), PowerType.PYRO, AbilitySlot.SECONDARY,
                () -> 2, 24, () -> secondsToTicks(VVConfig.PYRO_NOVA_COOLDOWN.get()), PyroPowers::nova));
        register(new AbilityDefinition(id("flame_dash"), PowerType.PYRO, AbilitySlot.UTILITY,
                VVConfig.PYRO_DASH_LEVEL::get, 18, () -> secondsToTicks(VVConfig.PYRO_DASH_COOLDOWN.get()),
                PyroPowers::dash));
        register(new AbilityDefinition(id("lightning_strike"), PowerType.WEATHER, AbilitySlot.PRIMARY,
                () -> 1, 16, () -> secondsToTicks(VVConfig.WEATHER_BOLT_COOLDOWN.get()), WeatherPowers::strike));
        register(new AbilityDefinition(id("gale"), PowerType.WEATHER, AbilitySlot.SECONDARY,
                () -> 2, 22, () -> secondsToTicks(VVConfig.WEATHER_GALE_COOLDOWN.get()), WeatherPowers::gale));
        register(new AbilityDefinition(id("storm_call"), PowerType.WEATHER, AbilitySlot.UTILITY,
                VVConfig.WEATHER_STORM_LEVEL::get, 30, () -> secondsToTicks(VVConfig.WEATHER_STORM_COOLDOWN.get()),
                WeatherPowers::storm));
    }

    /**
     * Rounds to the nearest tick at 20 per second: 2.5 s gives 50, and 0.03 s gives 0.6, which
     * rounds to 1.
     */
    private static int secondsToTicks(double value) {
        return (int) Math.round(value * 20.0);
    }

    private static ResourceLocation id(String path) {
        return new ResourceLocation(DorreDex.MOD_ID, path);
    }

    private static void register(AbilityDefinition ability) {
        VALUES.computeIfAbsent(ability.owner(), ignored -> new EnumMap<>(AbilitySlot.class))
                .put(ability.slot(), ability);
    }

    /**
     * Returns empty for an unregistered power or for a slot the power has no entry in, such as
     * TOGGLE or SPEED_UP, which nothing here registers.
     */
    public static Optional<AbilityDefinition> find(PowerType power, AbilitySlot slot) {
        return Optional.ofNullable(VALUES.getOrDefault(power, Map.of()).get(slot));
    }

    /**
     * heartPull needs level 10 and then waits 600 ticks on its own cooldown key, separate from
     * speed_impact's.
     */
    private static final int HEART_LEVEL = 10;
    private static final int HEART_COOLDOWN = 600;

    /**
     * Branch order is heart pull when phasing and it fires, else a phase strike when negative,
     * else a normal hit. A failed phase strike returns false instead of falling through to the
     * normal hit.
     */
    private static boolean speedImpact(ServerPlayer player, PlayerPower data) {
        var target = aimedLiving(player, 4.5);
        if (target == null) {
            return false;
        }
        long now = player.m_9236_().m_46467_();
        // If heartPull declines, control continues to the branches below.
        if (data.phasing() && heartPull(player, data, target, now)) {
            return true;
        }
        if (data.negative()) {
            String id = "dorredex:phase_strike";
            if (data.cooldown(id) > now) {
                return false;
            }
            if (!NegativePowers.phaseStrike(player, data, target)) {
                return false;
            }
            // The phase strike keeps its own 4-tick cooldown key alongside the ability's cooldown.
            data.setCooldown(id, now + 4);
            player.m_21011_(InteractionHand.MAIN_HAND, true);
            return true;
        }
        // Damage grows with the velocity term and level, capped at 10: a term of 0.5 at level 10
        // gives 2 + 3 + 3 = 8.
        float damage = (float) Math.min(10.0, 2.0 + player.m_20184_().m_165924_() * 6.0
                + data.level() * 0.3);
        target.f_19802_ = 0;
        // If the damage call reports no effect, nothing else happens and activate applies no
        // cooldown.
        if (!target.m_6469_(player.m_269291_().m_269075_(player), damage)) {
            return false;
        }
        // Knockback scale is 0.06 + 0.004 per level, capped at 0.20 from level 35: level 10 gives
        // 0.10.
        var push = player.m_20154_().m_82541_().m_82490_(Math.min(0.20, 0.06 + data.level() * 0.004));
        target.m_5997_(push.f_82479_, 0.08, push.f_82481_);
        target.f_19864_ = true;
        player.m_21011_(InteractionHand.MAIN_HAND, true);
        // Siphon happens only when the player's v9 flag is on and Velocity9 reports the target as
        // a speedster.
        if (data.v9On() && Velocity9.isSpeedster(target, player)) {
            Velocity9.siphon(player, target);
        }
        PowerVfx.speedImpact((ServerLevel) player.m_9236_(), target,
                player.m_20154_(), TrailColor.parse(data.trailColor()));
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12089_,
                SoundSource.PLAYERS, 0.25F, 1.9F);
        return true;
    }

    /** Holds the target in place; bosses lose a share of their max health, anything else dies and leaves a heart. */
    private static boolean heartPull(ServerPlayer player, PlayerPower data,
                                     LivingEntity target, long now) {
        // Returns false without touching the cooldown when the level is below 10, its cooldown is
        // running, or the target is a player matching either excluded check.
        String id = "dorredex:heart_pull";
        if (data.level() < HEART_LEVEL || data.cooldown(id) > now) {
            return false;
        }
        if (target instanceof Player other && (other.m_7500_() || other.m_5833_())) {
            return false;
        }
        var level = (ServerLevel) player.m_9236_();
        // The cooldown is stamped before any effect, so once past the checks the pull always
        // completes and returns true.
        data.setCooldown(id, now + HEART_COOLDOWN);
        boolean boss = target instanceof ZoomEntity || target instanceof RiftVillainEntity;
        // Boss types are held longer (60 against 40 ticks, amplifier 9).
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, boss ? 60 : 40, 9));
        target.m_20334_(0, 0, 0);
        target.f_19864_ = true;
        // Effects are centred at 0.65 of the target's height.
        var chest = target.m_20182_().m_82520_(0, target.m_20206_() * 0.65, 0);
        Fx.send(level, ParticleTypes.f_123750_, chest.f_82479_, chest.f_82480_, chest.f_82481_, 14, 0.3, 0.3, 0.3, 0.0);
        Fx.send(level, ParticleTypes.f_123798_, chest.f_82479_, chest.f_82480_, chest.f_82481_, 10, 0.3, 0.3, 0.3, 0.1);
        Fx.send(level, TrailColor.RED.primary, chest.f_82479_, chest.f_82480_, chest.f_82481_, 30, 0.3, 0.3, 0.3, 0.15);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_12313_,
                SoundSource.PLAYERS, 1.2F, 0.5F);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_215762_,
                SoundSource.PLAYERS, 1.5F, 0.8F);
        player.m_21011_(InteractionHand.MAIN_HAND, true);
        if (boss) {
            // Bosses take 30% of their max health as damage instead of being removed.
            target.m_6469_(player.m_269291_().m_269104_(player, player),
                    target.m_21233_() * 0.3F);
        } else {
            var heart = new ItemStack(ModContent.HEART.get());
            // The heart goes into the inventory, or is dropped by the player when adding it fails.
            if (!player.m_150109_().m_36054_(heart)) {
                player.m_36176_(heart, false);
            }
            player.m_5661_(Component.m_237110_(
                    "message.dorredex.heart_pull", target.m_5446_())
                    .m_130940_(ChatFormatting.DARK_RED), true);
            target.m_6074_();
        }
        // This 40 comes on top of the XP activate awards for speed_impact once this returns true.
        PowerProgression.award(player, data, 40);
        return true;
    }

    /**
     * The ray starts slightly below eye height and runs up to 40 blocks. It is cut at the first
     * colliding block, then shortened again to the first living, alive entity on that segment.
     */
    private static boolean lightningThrow(ServerPlayer player, PlayerPower data) {
        var level = (ServerLevel) player.m_9236_();
        var start = player.m_146892_().m_82520_(0, -0.25, 0);
        var look = player.m_20154_();
        double range = 40.0;
        var end = start.m_82549_(look.m_82490_(range));
        var clip = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, player));
        if (clip.m_6662_() != HitResult.Type.MISS) {
            end = clip.m_82450_();
        }
        double len = start.m_82554_(end);
        var hit = ProjectileUtil.m_37287_(player, start, end,
                new AABB(start, end).m_82400_(1.0),
                entity -> entity instanceof LivingEntity && entity != player && entity.m_6084_(),
                len * len);
        var first = hit != null && hit.m_82443_() instanceof LivingEntity living ? living : null;
        if (first != null) {
            end = hit.m_82450_();
        }
        var color = TrailColor.parse(data.trailColor());
        bolt(level, start, end, color);
        // Damage is 8 + 0.9 per level, capped at 26 from level 20: level 10 gives 17.
        float damage = (float) Math.min(26.0, 8.0 + data.level() * 0.9);
        if (first != null) {
            first.m_6469_(player.m_269291_().m_269104_(player, player), damage);
            first.m_20254_(3);
            // electric chain between nearby targets
            var from = first.m_20182_().m_82520_(0, first.m_20206_() * 0.6, 0);
            // jumps++ >= 3 lets three chained targets through, and the fourth candidate ends the
            // loop. Every arc starts at the first target and reaches entities within 6 blocks of
            // its box, each taking 60% damage.
            int jumps = 0;
            for (var next : level.m_6443_(LivingEntity.class, first.m_20191_().m_82400_(6.0),
                    entity -> entity != player && entity != first && entity.m_6084_())) {
                if (jumps++ >= 3) {
                    break;
                }
                var to = next.m_20182_().m_82520_(0, next.m_20206_() * 0.6, 0);
                bolt(level, from, to, color);
                next.m_6469_(player.m_269291_().m_269104_(player, player), damage * 0.6F);
            }
        }
        Fx.send(level, ParticleTypes.f_175830_, end.f_82479_, end.f_82480_, end.f_82481_, 30, 0.3, 0.3, 0.3, 0.4);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12090_,
                SoundSource.PLAYERS, 0.5F, 1.9F);
        level.m_5594_(null, BlockPos.m_274446_(end), SoundEvents.f_12089_,
                SoundSource.PLAYERS, 1.0F, 1.5F);
        // Returns true even when nothing is hit, so cooldown and XP still apply.
        return true;
    }

    private static void bolt(ServerLevel level,
                             Vec3 a, Vec3 b, TrailColor color) {
        Fx.bolt(level, a, b, color);
    }

    /**
     * A 9-block sweep: the search box is the player's box stretched along the look vector and
     * inflated by 1.2, and 81.0 is 9 squared.
     */
    private static boolean vibrationBlast(ServerPlayer player, PlayerPower data) {
        var start = player.m_146892_();
        var look = player.m_20154_();
        var box = player.m_20191_().m_82369_(look.m_82490_(9.0)).m_82400_(1.2);
        EntityHitResult hit = ProjectileUtil.m_37287_(player, start, start.m_82549_(look.m_82490_(9.0)), box,
                entity -> entity instanceof LivingEntity && entity != player, 81.0);
        var level = (ServerLevel) player.m_9236_();
        PowerVfx.vibeBlast(level, start, look, 9.0);
        if (hit != null && hit.m_82443_() instanceof LivingEntity living) {
            // Damage is 4 + 0.35 per level, with no cap: level 10 gives 7.5.
            living.m_6469_(player.m_269291_().m_269425_(), 4.0F + data.level() * 0.35F);
            living.m_5997_(look.f_82479_ * 1.15, 0.18, look.f_82481_ * 1.15);
            // contact effect on the struck target
            PowerVfx.vibeContact(level, living, look);
        }
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12377_.m_203334_(),
                SoundSource.PLAYERS, 0.7F, 1.5F);
        // Returns true on a miss too, so cooldown and XP apply regardless.
        return true;
    }

    private static boolean breach(ServerPlayer player, PlayerPower data) {
        // Range is 10 + 2 per level, capped at 24 from level 7: level 3 gives 16.
        double range = Math.min(24, 10 + data.level() * 2);
        var clip = player.m_9236_().m_45547_(new ClipContext(player.m_146892_(),
                player.m_146892_().m_82549_(player.m_20154_().m_82490_(range)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // Only a block hit counts; aiming at open air fails with no cooldown.
        if (clip.m_6662_() != HitResult.Type.BLOCK) {
            return false;
        }
        // The search base is offset from the hit block toward the hit face, so aiming at a wall
        // searches the space in front of it.
        BlockPos base = clip.m_82425_().m_121945_(clip.m_82434_());
        var level = (ServerLevel) player.m_9236_();
        // Both level checks must pass, or the breach fails without teleporting.
        if (!level.m_46805_(base) || !level.m_6857_().m_61937_(base)) {
            return false;
        }
        BlockPos safe = findSafe(level, base);
        if (safe == null) {
            return false;
        }
        // Portal effects play at the departure point, then again after the teleport, because the
        // position is read anew.
        PowerVfx.breachPortal(level, player.m_20182_(), false);
        player.m_8999_(level, safe.m_123341_() + 0.5, safe.m_123342_(), safe.m_123343_() + 0.5, player.m_146908_(),
                player.m_146909_());
        PowerVfx.breachPortal(level, player.m_20182_(), true);
        level.m_5594_(null, safe, SoundEvents.f_12287_, SoundSource.PLAYERS, 0.5F, 1.4F);
        return true;
    }

    /**
     * Scans a 3x5x3 box from two above to two below, with x then z inside each layer. It returns
     * the first spot whose block below passes the upward-face check and whose feet and head shapes
     * are empty, or null if none of the 45 qualifies.
     */
    private static BlockPos findSafe(ServerLevel level, BlockPos around) {
        for (int y = 2; y >= -2; y--) {
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) {
                    BlockPos feet = around.m_7918_(x, y, z);
                    if (level.m_8055_(feet.m_7495_()).m_60783_(level, feet.m_7495_(), Direction.UP)
                            && level.m_8055_(feet).m_60812_(level, feet).m_83281_()
                            && level.m_8055_(feet.m_7494_()).m_60812_(level, feet.m_7494_()).m_83281_()) {
                        return feet;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the nearest LivingEntity other than the player on the look ray within range, or
     * null; the search box is the player's box stretched along the ray and inflated by 1.
     */
    private static LivingEntity aimedLiving(ServerPlayer player, double range) {
        var start = player.m_146892_();
        var end = start.m_82549_(player.m_20154_().m_82490_(range));
        EntityHitResult hit = ProjectileUtil.m_37287_(player, start, end,
                player.m_20191_().m_82369_(player.m_20154_().m_82490_(range)).m_82400_(1.0),
                entity -> entity instanceof LivingEntity && entity != player, range * range);
        return hit != null && hit.m_82443_() instanceof LivingEntity living ? living : null;
    }
    private AbilityRegistry() {
    }
}
