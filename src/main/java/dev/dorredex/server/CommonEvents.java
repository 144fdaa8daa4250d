/*
 * Connects Forge server events to the mod's power, origin and world systems. Capability hooks
 * attach a PlayerPower to every Player and carry it across clones, and login, dimension changes
 * and End-exit respawns push it to the client through ModNetwork. The server tick drives ten
 * global systems at the END phase, and serverStopped calls clear on seven of them and drops the
 * stored server. The player tick reads the capability once, runs each power's handler, resets
 * state left over from powers the player no longer holds, and syncs every 20 ticks. The remaining
 * handlers adjust falls, lightning, projectile hits and block edits, and they log block changes
 * into VibeHistory.
 */
package dev.dorredex.server;

import dev.dorredex.command.PowerCommands;
import dev.dorredex.config.VVConfig;
import dev.dorredex.network.ModNetwork;
import dev.dorredex.origin.AcceleratorAftermath;
import dev.dorredex.origin.BlastExposure;
import dev.dorredex.origin.Devastation;
import dev.dorredex.origin.Injuries;
import dev.dorredex.origin.MutantZones;
import dev.dorredex.power.Passives;
import dev.dorredex.power.PlayerPower;
import dev.dorredex.power.PowerCapability;
import dev.dorredex.power.PowerType;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityStruckByLightningEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * All handlers are static, and the private constructor blocks instances.
 */
public final class CommonEvents {
    @SubscribeEvent public static void attachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        // Only Player entities get the provider, which is why the handlers that call
        // PowerCapability.get first narrow the entity to ServerPlayer.
        if (event.getObject() instanceof Player) event.addCapability(PowerCapability.ID, new PowerCapability.Provider());
    }

    @SubscribeEvent public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.register(PlayerPower.class);
    }

    @SuppressWarnings("removal") @SubscribeEvent public static void clone(PlayerEvent.Clone event) {
        // The original player's capabilities are revived so its PlayerPower can be read, then
        // invalidated again once the copy is done. If the original has no data, the new player
        // keeps its defaults.
        event.getOriginal().reviveCaps();
        event.getEntity().getCapability(PowerCapability.CAPABILITY).ifPresent(next -> {
            PlayerPower old = event.getOriginal().getCapability(PowerCapability.CAPABILITY).orElse(null);
            if (old != null) {
                next.copyFrom(old);
                // Only a death clone turns the power off, heals injuries and calls Velocity9.died.
                // Any other clone keeps the copied state unchanged. The death handler has already
                // called Velocity9.died on the old data, so this second call acts on the copy.
                if (event.isWasDeath()) {
                    next.setActive(false);
                    next.healInjuries();
                    Velocity9.died(next);
                }
            }
        });
        event.getOriginal().invalidateCaps();
    }

    @SubscribeEvent public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) ModNetwork.sync(p);
    }

    @SubscribeEvent public static void respawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) {
            // A normal respawn goes to Velocity9.respawned. Leaving the End only needs a sync.
            if (!event.isEndConquered()) Velocity9.respawned(p);
            else ModNetwork.sync(p);
        }
    }

    @SubscribeEvent public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) ModNetwork.sync(p);
    }

    @SubscribeEvent public static void commands(RegisterCommandsEvent event) {
        PowerCommands.register(event.getDispatcher());
    }

    @SubscribeEvent public static void serverStarting(ServerAboutToStartEvent event) {
        VVConfig.setServer(event.getServer());
    }

    @SubscribeEvent public static void serverStopped(ServerStoppedEvent event) {
        // Each of these clear calls is paired with a tick call below, and setServer(null) undoes
        // the call made when the server starts.
        IceRestorationTracker.clear();
        FrostPowers.clear();
        PyroPowers.clear();
        WeatherPowers.clear();
        BlastExposure.clear();
        Devastation.clear();
        VibeHistory.clear();
        VVConfig.setServer(null);
    }

    @SubscribeEvent public static void serverTick(TickEvent.ServerTickEvent event) {
        // ServerTickEvent fires at both START and END, and this filter makes each system tick once
        // per server tick, with OriginEventManager going first.
        if (event.phase == TickEvent.Phase.END) {
            dev.dorredex.origin.OriginEventManager.tick(event.getServer());
            IceRestorationTracker.tick(event.getServer());
            FrostPowers.tick(event.getServer());
            PyroPowers.tick(event.getServer());
            WeatherPowers.tick(event.getServer());
            BlastExposure.tick(event.getServer());
            Devastation.tick(event.getServer());
            MutantZones.tick(event.getServer());
            VibeHistory.tick(event.getServer());
            WildBreaches.tick(event.getServer());
        }
    }

    @SubscribeEvent public static void playerTick(TickEvent.PlayerTickEvent event) {
        // The handler leaves on the START phase, when m_9236_().f_46443_ is set, or when the
        // player is not a ServerPlayer, so the body runs at most once per player per tick.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_ || !(event.player instanceof ServerPlayer player)) return;
        if (!player.m_6084_()) return;
        // The same data object is passed to every handler below, and each one changes it in place,
        // so later steps see the earlier changes.
        PlayerPower data = PowerCapability.get(player);
        Velocity9.tick(player, data);
        SpeedForce.tick(player, data);
        Phasing.tick(player, data);
        PyroPowers.watch(player, data);
        // Phasing left over after the power stops being SPEEDSTER is reset here.
        if (data.phasing() && data.power() != PowerType.SPEEDSTER) Phasing.reset(player, data);
        if (data.power() == PowerType.FROST) {
            // While frostForm is set, any positive m_146888_ value is set back to 0 on every tick.
            if (data.frostForm() && player.m_146888_() > 0) player.m_146917_(0);
            FrostPowers.tickPlayer(player, data);
        } else if (data.frostPath() || data.frostArmor()) {
            data.resetFrost();
        }
        // Drain stays only on a negative SPEEDSTER, and vibing below stays only on VIBE. Otherwise
        // the flag is switched off.
        if (data.power() == PowerType.SPEEDSTER && data.negative()) NegativePowers.tickPlayer(player, data);
        else if (data.drain()) data.setDrain(false);
        if (data.power() == PowerType.VIBE) VibePowers.tickPlayer(player, data);
        else if (data.vibing()) data.setVibing(false);
        if (data.power() == PowerType.PYRO) PyroPowers.tickPlayer(player, data);
        // Because f_19797_ is counted mod 10 here and mod 20 below, these two run at 0, 10, 20 and
        // so on, and Passives.apply only at 0, 20, 40, so both run together on multiples of 20.
        if (player.f_19797_ % 10 == 0) { AcceleratorAftermath.tick(player, data); Injuries.tick(player, data); }
        if (player.f_19797_ % 20 == 0) Passives.apply(player, data);
        AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
        // allowed needs an active SPEEDSTER with m_20159_, m_21255_ and m_150110_().f_35935_ all
        // false. Exactly one of running or resting gets the speed attribute on every tick.
        boolean allowed = data.power() == PowerType.SPEEDSTER && data.active() && !player.m_20159_()
                && !player.m_21255_() && !player.m_150110_().f_35935_;
        if (allowed) SpeedsterTick.running(player, data, speed);
        else SpeedsterTick.resting(player, data, speed);
        // The sync comes last, so the client receives the state after all changes made in this
        // tick.
        if (player.f_19797_ % 20 == 0) ModNetwork.sync(player);
    }

    @SubscribeEvent public static void livingTick(LivingEvent.LivingTickEvent event) {
        // This handler runs for every living entity, and each one goes through MutantZones.shed.
        // Only a phasing ServerPlayer for which m_6084_ is true gets f_19794_ set again on every
        // tick.
        MutantZones.shed(event.getEntity());
        if (event.getEntity() instanceof ServerPlayer player && player.m_6084_()
                && PowerCapability.get(player).phasing()) player.f_19794_ = true;
    }

    /** Rooted players can't gain upward velocity by jumping. */
    @SubscribeEvent public static void jump(LivingEvent.LivingJumpEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && dev.dorredex.origin.OriginEventManager.isRooted(player)) {
            net.minecraft.world.phys.Vec3 v = player.m_20184_();
            // Horizontal velocity is zeroed as well. Vertical velocity is capped at 0, so a jump
            // of 0.42 becomes 0 while a fall of -0.3 is kept, and then f_19864_ is set.
            player.m_20334_(0.0D, Math.min(0.0D, v.f_82480_), 0.0D);
            player.f_19864_ = true;
        }
    }

    /** Adds a master-level trade selling a map to the nearest Cryo Vault. */
    @SubscribeEvent public static void trades(net.minecraftforge.event.village.VillagerTradesEvent event) {
        // Only the f_35588_ profession gets the listing. Index 4 is the fifth level of the trade
        // map.
        if (event.getType() != net.minecraft.world.entity.npc.VillagerProfession.f_35588_) return;
        event.getTrades().get(4).add((trader, random) -> {
            // The listing runs each time an offer is rolled. Returning null when the trader is not
            // on a ServerLevel, or when the search from the trader's position (100, true) finds no
            // structure, gives no offer for that roll.
            if (!(trader.m_9236_() instanceof ServerLevel level)) return null;
            net.minecraft.core.BlockPos found = level.m_215011_(dev.dorredex.worldgen.ModStructures.CRYO_VAULT_MAP,
                    trader.m_20183_(), 100, true);
            if (found == null) return null;
            // A new map is made for each offer at the found x and z with scale byte 2. It is
            // passed to m_42850_, gets a TARGET_X marker at the vault, and is renamed with a
            // translation key.
            net.minecraft.world.item.ItemStack map = net.minecraft.world.item.MapItem.m_42886_(level,
                    found.m_123341_(), found.m_123343_(), (byte) 2, true, true);
            net.minecraft.world.item.MapItem.m_42850_(level, map);
            net.minecraft.world.level.saveddata.maps.MapItemSavedData.m_77925_(map, found, "+",
                    net.minecraft.world.level.saveddata.maps.MapDecoration.Type.TARGET_X);
            map.m_41714_(net.minecraft.network.chat.Component.m_237115_("filled_map.dorredex.cryo_vault"));
            // The offer costs 14 of f_42616_ plus one f_42522_ and gives the map. It can be used 3
            // times, gives 15 experience, and has a price multiplier of 0.2.
            return new net.minecraft.world.item.trading.MerchantOffer(new net.minecraft.world.item.ItemStack(
                    net.minecraft.world.item.Items.f_42616_, 14), new net.minecraft.world.item.ItemStack(
                    net.minecraft.world.item.Items.f_42522_), map, 3, 15, 0.2F);
        });
    }

    @SubscribeEvent public static void fall(LivingFallEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && player.m_6084_()) {
            PlayerPower data = PowerCapability.get(player);
            if (data.power() == PowerType.SPEEDSTER && data.active())
                event.setDistance(event.getDistance() * 0.25F);
        }
    }

    @SubscribeEvent public static void death(LivingDeathEvent event) {
        // MutantZones sees every living death, before the filter that keeps only players.
        MutantZones.died(event);
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        PlayerPower data = PowerCapability.get(player);
        Velocity9.died(data);
        // frostForm also stands for the fire form of a PYRO player, so the matching endForm is
        // picked by power.
        if (data.frostForm()) {
            if (data.power() == PowerType.PYRO) PyroPowers.endForm(player, data, false);
            else FrostPowers.endForm(player, data, false);
        }
        if (data.vibing()) VibePowers.end(player, data, false);
        if (data.phasing()) Phasing.reset(player, data);
    }

    @SubscribeEvent public static void noBuildingInSpeedForce(BlockEvent.EntityPlaceEvent event) {
        // Placing blocks in SpeedForce.DIM is cancelled unless the placer is a ServerPlayer with
        // m_7500_ true. Any other entity is always blocked there.
        if (!(event.getLevel() instanceof ServerLevel level) || !level.m_46472_().equals(SpeedForce.DIM)) return;
        if (event.getEntity() instanceof ServerPlayer p && p.m_7500_()) return;
        event.setCanceled(true);
    }

    @SubscribeEvent public static void noBreakingInSpeedForce(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // In SpeedForce.DIM, breaking is cancelled unless the breaking player has m_7500_ true.
        if (!level.m_46472_().equals(SpeedForce.DIM) || event.getPlayer().m_7500_()) return;
        event.setCanceled(true);
    }

    @SubscribeEvent public static void drops(LivingDropsEvent event) {
        MutantZones.drops(event);
    }

    @SubscribeEvent public static void wokeUp(PlayerWakeUpEvent event) {
        // Waking up heals injuries, and only on a level where f_46443_ is false.
        if (event.getEntity() instanceof ServerPlayer p && !p.m_9236_().f_46443_)
            Injuries.heal(p, PowerCapability.get(p));
    }

    @SubscribeEvent public static void loggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Both power systems get the player before the logout finishes.
            FrostPowers.loggedOut(player);
            PyroPowers.loggedOut(player);
        }
    }
    @SubscribeEvent public static void startTracking(PlayerEvent.StartTracking event) {
        // When a viewer starts tracking another player, the target's current frost form, phase
        // effect and fire form are sent to that viewer alone, so the viewer also sees forms that
        // were switched on earlier. The three checks are independent.
        if (event.getEntity() instanceof ServerPlayer viewer && event.getTarget() instanceof ServerPlayer target)
            if (PowerCapability.get(target).power() == PowerType.FROST && PowerCapability.get(target).frostForm())
                ModNetwork.sendFrostFormTo(viewer, target, true);
        if (event.getEntity() instanceof ServerPlayer viewer && event.getTarget() instanceof ServerPlayer target)
            if (PowerCapability.get(target).phasing()) ModNetwork.sendPhaseFxTo(viewer, target);
        if (event.getEntity() instanceof ServerPlayer viewer && event.getTarget() instanceof ServerPlayer target)
            if (PowerCapability.get(target).power() == PowerType.PYRO && PowerCapability.get(target).frostForm())
                ModNetwork.sendFireFormTo(viewer, target, true);
    }

    @SubscribeEvent public static void villainBolt(ProjectileImpactEvent event) {
        // Only Snowballs whose persistent data has the dorredex_villain boolean set are handled.
        // All other projectiles pass through untouched.
        if (!(event.getProjectile() instanceof Snowball bolt)
                || !bolt.getPersistentData().m_128471_("dorredex_villain")) return;
        if (bolt.m_9236_() instanceof ServerLevel level)
            dev.dorredex.vfx.FrostVfx.impact(level, event.getRayTraceResult().m_82450_(),
                    new net.minecraft.world.phys.Vec3(0.0D, 1.0D, 0.0D));
        if (event.getRayTraceResult() instanceof EntityHitResult hit
                && hit.m_82443_() instanceof LivingEntity living && !(living instanceof dev.dorredex.content.RiftVillainEntity)) {
            living.m_6469_(living.m_269291_().m_269109_(),
                    Math.max(2.0F, bolt.getPersistentData().m_128457_("dorredex_damage")));
            living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 1));
            // Each hit adds 80 to m_146888_, capped at 300, so 250 becomes 300 and 100 becomes
            // 180.
            living.m_146917_(Math.min(300, living.m_146888_() + 80));
        }
    }

    @SubscribeEvent public static void struckByLightning(EntityStruckByLightningEvent event) {
        // For a WEATHER player the strike is cancelled, and LabExperiment never sees it.
        if (event.getEntity() instanceof ServerPlayer p && PowerCapability.get(p).power() == PowerType.WEATHER) {
            event.setCanceled(true);
            return;
        }
        LabExperiment.struck(event);
    }

    @SubscribeEvent public static void hurt(LivingHurtEvent event) {
        FrostPowers.hurt(event);
        VibePowers.hurt(event);
    }

    /** Records broken blocks in the vibe history. */
    @SubscribeEvent public static void blockBroken(BlockEvent.BreakEvent event) {
        // The same BreakEvent is also handled by noBreakingInSpeedForce. Here the old state is
        // logged with the default state of Blocks.f_50016_ as its replacement.
        if (event.getLevel() instanceof ServerLevel level)
            VibeHistory.block(level, event.getPos(), event.getState(), net.minecraft.world.level.block.Blocks.f_50016_.m_49966_());
    }

    @SubscribeEvent public static void blockPlaced(BlockEvent.EntityPlaceEvent event) {
        // The replaced state comes from the block snapshot, because the level already holds the
        // placed block by the time this event fires.
        if (event.getLevel() instanceof ServerLevel level)
            VibeHistory.block(level, event.getPos(), event.getBlockSnapshot().getReplacedBlock(), event.getPlacedBlock());
    }

    /** Records every block destroyed by an explosion in the vibe history. */
    @SubscribeEvent public static void blocksBlown(ExplosionEvent.Detonate event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Detonate fires before the affected blocks are removed, so m_8055_ still returns each
        // block's state from before the blast.
        for (net.minecraft.core.BlockPos pos : event.getAffectedBlocks())
            VibeHistory.block(level, pos, level.m_8055_(pos), net.minecraft.world.level.block.Blocks.f_50016_.m_49966_());
    }

    /**
     * Blocks creating instances of this class, which only holds static handlers.
     */
    private CommonEvents() {}
}
