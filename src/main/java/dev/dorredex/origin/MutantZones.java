/*
 * Keeps a saved list of timed mutant zones and drives them from the server tick. add records a
 * zone, and tick runs every 100 ticks: it drops zones whose end time has passed and, while a live
 * player is near a loaded zone, spawns random hostile mobs through spawn. Every mob spawned this
 * way, or passed to mutateAround, is turned into a mutant by mutate, which tags its persistent
 * data. isMutant reads that tag, and shed, died and drops use it to act only on mutants. Zones are
 * saved on the overworld's data storage, so get works from any dimension.
 */
package dev.dorredex.origin;

import dev.dorredex.config.VVConfig;
import dev.dorredex.content.ModContent;
import dev.dorredex.power.PlayerPower;
import dev.dorredex.power.PowerCapability;
import dev.dorredex.power.PowerType;
import dev.dorredex.progression.PowerProgression;
import dev.dorredex.vfx.Fx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;

/**
 * Timed zones, persisted per world, in which mutant mobs spawn while a player is near. Mutants get
 * boosted health, damage and speed plus permanent resistance, grant power progress when killed by
 * a powered player and may drop dark matter shards.
 */
public final class MutantZones extends SavedData {

    /**
     * Boolean key in an entity's persistent data that marks it as a mutant; isMutant treats a
     * missing key as false.
     */
    public static final String TAG = "dorredex_mutant";
    private static final String NAME = "dorredex_mutant_zones";

    /**
     * dimension is the level's registry id as a string, centre is an immutable copy, and until is
     * the absolute game time in ticks at which the zone expires.
     */
    private record Zone(String dimension, BlockPos centre, int radius, long until) {}

    private final List<Zone> zones = new ArrayList<>();

    /**
     * Reads the zones from the overworld's data storage whatever dimension the caller is in,
     * loading them from disk or creating an empty set the first time.
     */
    private static MutantZones get(MinecraftServer server) {
        return server.m_129783_().m_8895_()
                .m_164861_(MutantZones::load, MutantZones::new, NAME);
    }

    /**
     * Rebuilds each Zone from a compound entry, decoding the packed long position written by the
     * save method below.
     */
    private static MutantZones load(CompoundTag tag) {
        MutantZones data = new MutantZones();
        ListTag list = tag.m_128437_("zones", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag c = list.m_128728_(i);
            data.zones.add(new Zone(c.m_128461_("dim"), BlockPos.m_122022_(c.m_128454_("pos")),
                    c.m_128451_("radius"), c.m_128454_("until")));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Zone z : this.zones) {
            CompoundTag c = new CompoundTag();
            c.m_128359_("dim", z.dimension);
            c.m_128356_("pos", z.centre.m_121878_());
            c.m_128405_("radius", z.radius);
            c.m_128356_("until", z.until);
            list.add(c);
        }
        tag.m_128365_("zones", list);
        return tag;
    }

    /** Records a mutant zone around the centre that lasts the configured number of minutes. */
    public static void add(ServerLevel level, BlockPos centre, int radius) {
        // Zero or negative minutes turns zones off: nothing is recorded.
        int minutes = VVConfig.MUTANT_ZONE_MINUTES.get();
        if (minutes <= 0) {
            return;
        }
        MutantZones data = get(level.m_7654_());
        // End time is current game time plus minutes times 1200 ticks (20 ticks a second), so 10
        // minutes at game time 5000 ends at 17000.
        data.zones.add(new Zone(level.m_46472_().m_135782_().toString(), centre.m_7949_(),
                radius, level.m_46467_() + minutes * 1200L));
        // Marks the data dirty so the new zone is saved.
        data.m_77762_();
    }

    public static boolean isMutant(Entity entity) {
        return entity.getPersistentData().m_128471_(TAG);
    }

    private static void modify(Mob mob, Attribute attribute,
            String id, double amount) {
        AttributeInstance instance = mob.m_21051_(attribute);
        if (instance == null) {
            return;
        }
        // The UUID is derived from the id string alone, so every mob gets the same UUID per id and
        // the check below stops a second call from stacking the modifier.
        UUID uuid = UUID.nameUUIDFromBytes(("dorredex:" + id).getBytes());
        if (instance.m_22111_(uuid) == null) {
            instance.m_22125_(new AttributeModifier(uuid, "dorredex " + id, amount,
                    AttributeModifier.Operation.MULTIPLY_BASE));
        }
    }

    public static void mutate(Mob mob) {
        // Already-tagged mobs are left as they are, so mutating twice never doubles the boosts.
        if (isMutant(mob)) {
            return;
        }
        // Tag is set first so isMutant is true from here on.
        mob.getPersistentData().m_128379_(TAG, true);
        // Base-multiplied boosts: +100% max health, +60% attack damage, +20% movement speed.
        modify(mob, Attributes.f_22276_, "mutant_health", 1.0D);
        modify(mob, Attributes.f_22281_, "mutant_damage", 0.6D);
        modify(mob, Attributes.f_22279_, "mutant_speed", 0.2D);
        // Healing to the new maximum after the health boost means the mob starts at full doubled
        // health rather than its old value.
        mob.m_21153_(mob.m_21233_());
        // permanent, hidden resistance
        mob.m_7292_(new MobEffectInstance(MobEffects.f_19606_, Integer.MAX_VALUE, 0, false, false, false));
        // Custom name built from a translation key with the mob type's own description as
        // argument.
        mob.m_6593_(Component.m_237110_("entity.dorredex.mutated", mob.m_6095_().m_20676_()));
        // Makes the mob persistent so a mutant does not despawn when players leave.
        mob.m_21530_();
    }

    /** Every 10 ticks strips glowing from a mutant and emits a few particles. */
    public static void shed(LivingEntity living) {
        // Runs only on the server side, only every tenth tick of the entity's own tick count, and
        // only for tagged mutants.
        if (living.f_19797_ % 10 != 0 || living.m_9236_().f_46443_ || !isMutant(living)) {
            return;
        }
        if (living.m_21023_(MobEffects.f_19619_)) {
            living.m_21195_(MobEffects.f_19619_);
        }
        if (living.m_9236_() instanceof ServerLevel level) {
            Fx.send(level, ParticleTypes.f_123789_, living.m_20185_(),
                    living.m_20186_() + living.m_20206_() / 2.0F, living.m_20189_(),
                    4, living.m_20205_() / 2.0F, living.m_20206_() / 3.0F, living.m_20205_() / 2.0F, 0.05D);
        }
    }

    /** Mutates every living hostile mob within the radius; returns how many were mutated. */
    public static int mutateAround(ServerLevel level, BlockPos centre, double radius) {
        int count = 0;
        for (Mob mob : level.m_6443_(Mob.class, new AABB(centre).m_82400_(radius),
                m -> m.m_6084_() && m instanceof Enemy)) {
            // The entity search uses a cube; this distance check from the block's centre trims it
            // to a sphere of the given radius.
            if (mob.m_20182_().m_82554_(Vec3.m_82512_(centre)) > radius) {
                continue;
            }
            mutate(mob);
            count++;
        }
        return count;
    }

    public static void tick(MinecraftServer server) {
        // Zone work runs only once every 100 server ticks (about every 5 seconds).
        if (server.m_129921_() % 100 != 0) {
            return;
        }
        MutantZones data = get(server);
        if (data.zones.isEmpty()) {
            return;
        }
        // Removal goes through the iterator so expired zones can be dropped while looping without
        // a ConcurrentModificationException.
        Iterator<Zone> it = data.zones.iterator();
        while (it.hasNext()) {
            Zone zone = it.next();
            ServerLevel level = server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(zone.dimension)));
            // A zone whose dimension is not loaded is kept untouched, expiry included, until that
            // level exists again.
            if (level == null) {
                continue;
            }
            if (level.m_46467_() >= zone.until) {
                it.remove();
                data.m_77762_();
                continue;
            }
            // Shifting block x and z right by 4 gives chunk coordinates; zones in unloaded chunks
            // do nothing this round.
            if (!level.m_7232_(zone.centre.m_123341_() >> 4, zone.centre.m_123343_() >> 4)) {
                continue;
            }
            boolean playerNear = false;
            for (ServerPlayer player : level.m_6907_()) {
                // A live player within radius plus 48 blocks counts as near; squared distances are
                // compared, so radius 16 means 64 blocks, tested against 4096.
                if (player.m_6084_() && player.m_20275_(zone.centre.m_123341_(), zone.centre.m_123342_(),
                        zone.centre.m_123343_()) < (double) (zone.radius + 48) * (zone.radius + 48)) {
                    playerNear = true;
                    break;
                }
            }
            if (!playerNear) {
                continue;
            }
            Fx.send(level, ParticleTypes.f_123760_, zone.centre.m_123341_() + 0.5, zone.centre.m_123342_() + 3,
                    zone.centre.m_123343_() + 0.5, 80, 8.0D, 4.0D, 8.0D, 0.6D);
            Fx.send(level, ParticleTypes.f_123789_, zone.centre.m_123341_() + 0.5, zone.centre.m_123342_() + 1,
                    zone.centre.m_123343_() + 0.5, 40, 12.0D, 2.0D, 12.0D, 0.05D);

            // Counts live mutants in a cube of the zone radius around the centre, whether spawned
            // here or mutated some other way.
            int existing = level.m_6443_(Mob.class, new AABB(zone.centre).m_82400_(zone.radius),
                    m -> m.m_6084_() && isMutant(m)).size();
            if (existing >= VVConfig.MUTANT_MAX.get()) {
                continue;
            }
            // Each try happens only while a fresh roll is below 0.7, so a round spawns 0 to 3
            // mobs: none with chance 0.3, all three with about 0.343.
            for (int tries = 0; tries < 3 && level.f_46441_.m_188500_() < 0.7D; tries++) {
                spawn(level, zone);
            }
        }
    }

    /**
     * Spawn pool picked uniformly by index; the first entry is listed twice, so that type comes up
     * 2 times in 8.
     */
    private static final EntityType<?>[] KINDS = {EntityType.f_20501_, EntityType.f_20501_,
            EntityType.f_20524_, EntityType.f_20479_, EntityType.f_20558_, EntityType.f_20458_,
            EntityType.f_20554_, EntityType.f_20495_};

    private static void spawn(ServerLevel level, Zone zone) {
        double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
        // Distance from the centre is 6 plus a random share of max(4, radius - 6): radius 16 gives
        // 6 to 16 blocks, radius 8 gives 6 to 10, beyond the zone's radius.
        double dist = 6.0D + level.f_46441_.m_188500_() * Math.max(4, zone.radius - 6);
        int x = zone.centre.m_123341_() + (int) (Math.cos(angle) * dist);
        int z = zone.centre.m_123343_() + (int) (Math.sin(angle) * dist);
        if (!level.m_7232_(x >> 4, z >> 4)) {
            return;
        }
        // Stands the mob on the highest motion-blocking block ignoring leaves, and only where the
        // block below is solid.
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        BlockPos pos = new BlockPos(x, y, z);
        if (!level.m_8055_(pos.m_7495_()).m_280296_()) {
            return;
        }
        EntityType<?> type = KINDS[level.f_46441_.m_188503_(KINDS.length)];
        Entity entity = type.m_20615_(level);
        // Also covers a null result from creating the entity, since instanceof fails on null.
        if (!(entity instanceof Mob mob)) {
            return;
        }
        mob.m_7678_(x + 0.5, y, z + 0.5, level.f_46441_.m_188501_() * 360.0F, 0.0F);
        // When this check on the placed mob fails it is discarded before ever being added to the
        // level.
        if (!level.m_45786_(mob)) {
            mob.m_146870_();
            return;
        }
        DifficultyInstance diff = level.m_6436_(pos);
        // Spawn finalisation runs before mutate so mutate's healing to the boosted maximum comes
        // last, and mutate runs before the mob is added so it enters the world already tagged.
        mob.m_6518_(level, diff, MobSpawnType.EVENT, null, null);
        mutate(mob);
        level.m_7967_(mob);
        Fx.send(level, ParticleTypes.f_123789_, x + 0.5, y + 1, z + 0.5, 30, 0.4D, 0.8D, 0.4D, 0.1D);
    }

    // --- events ---------------------------------------------------------

    public static void died(LivingDeathEvent event) {
        if (!isMutant(event.getEntity())) {
            return;
        }
        // Only a kill whose source entity is a server player counts; mobs, projectiles without a
        // player owner and environmental deaths give nothing.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) {
            return;
        }
        PlayerPower data = PowerCapability.get(player);
        if (data.power() == PowerType.NONE) {
            return;
        }
        // Award is 12 plus max health over 8, rounded down; a mutant with 40 max health gives 12 +
        // 5 = 17.
        PowerProgression.award(player, data,
                12 + (int) (event.getEntity().m_21233_() / 8.0F));
    }

    public static void drops(LivingDropsEvent event) {
        // Only mutants drop shards, and only on the server.
        if (!isMutant(event.getEntity()) || event.getEntity().m_9236_().f_46443_) {
            return;
        }
        RandomSource random = event.getEntity().m_217043_();
        // Chance is the configured shard chance plus 0.1 per looting level: 0.05 with looting 2
        // gives 0.25.
        if (random.m_188500_() < VVConfig.SHARD_CHANCE.get() + 0.1D * event.getLootingLevel()) {
            // One shard, or two on a further 25% roll.
            ItemStack shards = new ItemStack(ModContent.DARK_MATTER_SHARD.get(),
                    1 + (random.m_188500_() < 0.25D ? 1 : 0));
            event.getDrops().add(new ItemEntity(event.getEntity().m_9236_(), event.getEntity().m_20185_(),
                    event.getEntity().m_20186_() + 0.5D, event.getEntity().m_20189_(), shards));
        }
    }
}
