/*
 * Starts, runs and ends timed experiments at origin machines, using OriginSavedData for the
 * running list and per-machine cooldowns so both survive a restart. start adds a pending entry and
 * sets the cooldown; tick, called once per server tick, advances every entry's tick count and
 * routes it by kind. Accelerator entries are handed to AcceleratorRitual each tick and end on
 * detonation or when the structure is broken; the other kind runs the cryo fog, which freezes and
 * roots players without a power and on completion either grants the frost power or kills them.
 * cancel and clearCooldown remove entries directly from the saved data.
 */
package dev.dorredex.origin;

import dev.dorredex.config.VVConfig;
import dev.dorredex.content.OriginMachineBlock;
import dev.dorredex.network.ModNetwork;
import dev.dorredex.power.PlayerPower;
import dev.dorredex.power.PowerCapability;
import dev.dorredex.power.PowerType;
import dev.dorredex.progression.AdvancementHooks;
import dev.dorredex.vfx.Fx;

import java.util.Iterator;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Running origin experiments — charging machines and the cryo fog — persisted across restarts. */
public final class OriginEventManager {

    /**
     * Returns false without changes when the machine is already running or still cooling down;
     * otherwise records the experiment and returns true.
     */
    public static boolean start(ServerLevel level, BlockPos pos, OriginMachineBlock.Kind kind,
            ServerPlayer initiator) {
        OriginSavedData data = OriginSavedData.get(level.m_7654_());
        String dim = level.m_46472_().m_135782_().toString();
        // Cooldown key is the dimension id, a colon and the packed block position, the same format
        // clearCooldown builds.
        String key = dim + ":" + pos.m_121878_();
        long now = level.m_46467_();

        boolean charging = data.active.stream().anyMatch(p -> p.dimension.equals(dim) && p.pos.equals(pos));
        if (charging) {
            return false;
        }
        // No cooldown entry reads as 0, so a machine that was never used is always ready.
        Long readyAt = data.cooldowns.getOrDefault(key, 0L);
        if (readyAt > now) {
            initiator.m_5661_(Component.m_237115_("message.dorredex.machine_cooling")
                    .m_130940_(ChatFormatting.RED), true);
            return false;
        }

        data.active.add(new OriginSavedData.Pending(dim, pos.m_7949_(), kind, 0));
        // The cooldown runs from the start, not the end: with 300 configured seconds the machine
        // is ready 6000 ticks after starting, even while an experiment there is still charging.
        data.cooldowns.put(key, now + VVConfig.ORIGIN_COOLDOWN_SECONDS.get() * 20L);
        data.m_77762_();

        level.m_5594_(null, pos, SoundEvents.f_11736_, SoundSource.BLOCKS, 1.0F,
                kind == OriginMachineBlock.Kind.ACCELERATOR ? 0.7F : 1.35F);
        initiator.m_5661_(Component.m_237115_("message.dorredex.experiment_started")
                .m_130940_(ChatFormatting.AQUA), true);
        return true;
    }

    /** Clears a machine's cooldown. */
    public static void clearCooldown(ServerLevel level, BlockPos pos) {
        OriginSavedData data = OriginSavedData.get(level.m_7654_());
        // Only marks the data dirty when a cooldown was actually there.
        if (data.cooldowns.remove(level.m_46472_().m_135782_() + ":" + pos.m_121878_()) != null) {
            data.m_77762_();
        }
    }

    /** Whether an experiment is currently running at this machine. */
    public static boolean isActive(ServerLevel level, BlockPos pos) {
        String dim = level.m_46472_().m_135782_().toString();
        return OriginSavedData.get(level.m_7654_()).active.stream()
                .anyMatch(p -> p.dimension.equals(dim) && p.pos.equals(pos));
    }

    public static boolean cancel(ServerLevel level, BlockPos pos) {
        OriginSavedData data = OriginSavedData.get(level.m_7654_());
        String dim = level.m_46472_().m_135782_().toString();
        // Removes every entry at this dimension and position and reports whether any existed.
        boolean removed = data.active.removeIf(p -> p.dimension.equals(dim) && p.pos.equals(pos));
        if (removed) {
            data.m_77762_();
        }
        return removed;
    }

    public static void tick(MinecraftServer server) {
        // Holograms tick every server tick, even when no experiment is running.
        AcceleratorRitual.tickHolograms(server);
        OriginSavedData data = OriginSavedData.get(server);
        if (data.active.isEmpty()) {
            return;
        }
        Iterator<OriginSavedData.Pending> it = data.active.iterator();
        while (it.hasNext()) {
            OriginSavedData.Pending pending = it.next();
            ServerLevel level = server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(pending.dimension)));
            // Entries for dimensions that cannot be found are dropped outright, unlike unexpired
            // mutant zones, which are kept.
            if (level == null) {
                it.remove();
                data.m_77762_();
                continue;
            }
            // Tick counts start at 0 in start, so the first tick processed here is tick 1.
            pending.ticks++;

            if (pending.kind == OriginMachineBlock.Kind.ACCELERATOR) {
                // The structure is checked every tick, so breaking it at any point before full
                // charge ends the ritual.
                if (!AcceleratorRitual.validStructure(level, pending.pos)) {
                    // The structure was broken mid-charge: the ritual fizzles out.
                    Fx.send(level, ParticleTypes.f_123762_, pending.pos.m_123341_() + 0.5,
                            pending.pos.m_123342_() + 1, pending.pos.m_123343_() + 0.5, 30, 0.5D, 0.5D, 0.5D, 0.05D);
                    level.m_5594_(null, pending.pos, SoundEvents.f_11937_, SoundSource.BLOCKS, 1.5F, 0.6F);
                    AcceleratorRitual.clearBeams(level, pending.pos);
                    it.remove();
                    data.m_77762_();
                    continue;
                }
                AcceleratorRitual.chargeTick(level, pending.pos, pending.ticks);
                // Full charge detonates once and removes the entry, so detonate runs only once per
                // experiment.
                if (pending.ticks >= AcceleratorRitual.CHARGE_TICKS) {
                    AcceleratorRitual.detonate(level, pending.pos);
                    it.remove();
                    data.m_77762_();
                } else if (pending.ticks % 20 == 0) {
                    data.m_77762_(); // keep persisted tick progress roughly current
                }
                continue;
            }

            // Cryo length is the configured seconds times 20; 30 seconds gives 600 ticks, and the
            // fog completes on the tick the count reaches 600.
            cryoTick(level, pending.pos, pending.ticks, VVConfig.CRYO_FOG_SECONDS.get() * 20);
            if (pending.ticks >= VVConfig.CRYO_FOG_SECONDS.get() * 20) {
                cryoComplete(level, pending.pos);
                it.remove();
                data.m_77762_();
            } else if (pending.ticks % 20 == 0) {
                // Saving only every 20 ticks means a restart can resume up to 19 ticks behind.
                data.m_77762_();
            }
        }
    }

    private static AABB caveBox(BlockPos pos) {
        // Box spans 13 blocks before to 14 after the machine on x and z, and 4 below to 13 above,
        // so with the block at the minimum corner it covers 27 by 17 by 27 blocks.
        return new AABB(pos.m_123341_() - 13, pos.m_123342_() - 4, pos.m_123343_() - 13,
                pos.m_123341_() + 14, pos.m_123342_() + 13, pos.m_123343_() + 14);
    }

    /** Rooted means carrying Slowness at amplifier 10 or higher, as the cryo fog applies. */
    public static boolean isRooted(LivingEntity entity) {
        MobEffectInstance effect = entity.m_21124_(MobEffects.f_19597_);
        return effect != null && effect.m_19564_() >= 10;
    }

    private static void cryoTick(ServerLevel level, BlockPos pos, int ticks, int total) {
        double cx = pos.m_123341_() + 0.5;
        double cy = pos.m_123342_();
        double cz = pos.m_123343_() + 0.5;

        // Fog particles every 4 ticks, a sound every 20 ticks whose pitch rises from 0.6 to 1.0 as
        // ticks approach total, and an ambient sound every 60 ticks starting on tick 1.
        if (ticks % 4 == 0) {
            Fx.send(level, ParticleTypes.f_123796_, cx, cy + 1.5, cz, 110, 8.5D, 2.5D, 7.5D, 0.012D);
            Fx.send(level, ParticleTypes.f_175821_, cx, cy + 4.0, cz, 50, 8.5D, 3.0D, 7.5D, 0.02D);
            Fx.send(level, ParticleTypes.f_123790_, cx, cy + 3.0, cz, 30, 8.5D, 3.0D, 7.5D, 0.01D);
        }
        if (ticks % 20 == 0) {
            level.m_5594_(null, pos, SoundEvents.f_11737_, SoundSource.BLOCKS, 1.0F,
                    0.6F + (float) ticks / total * 0.4F);
        }
        if (ticks % 60 == 1) {
            level.m_5594_(null, pos, SoundEvents.f_144201_, SoundSource.AMBIENT, 2.0F, 0.5F);
        }

        // Rooting starts at the configured delay in ticks, at least tick 1 so a zero delay still
        // roots.
        int rootAt = Math.max(1, VVConfig.CRYO_ROOT_DELAY_SECONDS.get() * 20);
        // Freeze builds linearly to 139 over the first 75% of the run: with total 600 it is 69 at
        // tick 225 and 139 from tick 450 on.
        int freeze = (int) (139 * Math.min(1.0D, ticks / (total * 0.75D)));

        for (ServerPlayer player : level.m_6443_(ServerPlayer.class, caveBox(pos),
                p -> p.m_6084_() && !p.m_5833_())) {
            if (PowerCapability.get(player).power() != PowerType.NONE) {
                continue; // the cave freezes only players without a power
            }
            // Taking the maximum means the fog never lowers a player's frozen ticks.
            player.m_146917_(Math.max(player.m_146888_(), freeze));
            // The message is sent only on the exact rooting tick, so players who enter the box
            // later are rooted without it.
            if (ticks == rootAt) {
                player.m_5661_(Component.m_237115_("message.dorredex.cryo_frozen")
                        .m_130940_(ChatFormatting.AQUA), true);
            }
            if (ticks >= rootAt) {
                // Slowness at amplifier 10 for 10 ticks is renewed every tick while rooted, which
                // is what isRooted checks.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 10, 10, false, false, false));
                Vec3 v = player.m_20184_();
                // Horizontal motion is cancelled and only downward vertical motion kept, so rooted
                // players can fall but not move or jump.
                player.m_20334_(0.0D, Math.min(0.0D, v.f_82480_), 0.0D);
                // Flags the player's motion as changed so the zeroed velocity is sent to the
                // client, which otherwise keeps moving the player.
                player.f_19864_ = true;
                player.m_6858_(false);
            }
        }
    }

    private static void cryoComplete(ServerLevel level, BlockPos pos) {
        // Runs once when the fog reaches its full length, before the entry is removed.
        Fx.send(level, ParticleTypes.f_123754_, pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5,
                120, 6.0D, 2.0D, 6.0D, 0.25D);
        level.m_5594_(null, pos, SoundEvents.f_11983_, SoundSource.BLOCKS, 2.0F, 0.8F);

        double chance = VVConfig.CRYO_SUCCESS_CHANCE.get();
        for (ServerPlayer player : level.m_6443_(ServerPlayer.class, caveBox(pos),
                p -> p.m_6084_() && !p.m_5833_())) {
            PlayerPower data = PowerCapability.get(player);
            // Only players with no power take part; powered players in the box are left as they
            // are.
            if (data.power() != PowerType.NONE) {
                continue;
            }
            // Removes Slowness so rooted players can move again whatever the outcome.
            player.m_21195_(MobEffects.f_19597_);
            // assign is reached only when the roll succeeds; if it then returns false the player
            // falls through to the failure branches.
            if (player.m_217043_().m_188500_() < chance && data.assign(PowerType.FROST, "cryo", false)) {
                player.m_146917_(0);
                player.m_5661_(Component.m_237110_("message.dorredex.power_gained",
                        PowerType.FROST.name()).m_130940_(ChatFormatting.GOLD), false);
                AdvancementHooks.powerGained(player);
                ModNetwork.sync(player);
            } else if (player.m_7500_()) {
                // Creative: survives and is told the experiment failed.
                player.m_146917_(0);
                player.m_5661_(Component.m_237115_("message.dorredex.origin_failed")
                        .m_130940_(ChatFormatting.GRAY), false);
            } else {
                // Otherwise the failed experiment is lethal.
                player.m_6469_(level.m_269111_().m_269109_(), 1000.0F);
            }
        }
    }

    private OriginEventManager() {
    }
}
