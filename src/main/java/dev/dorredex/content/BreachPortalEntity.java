/*
 * Runs a temporary portal entity. Each server tick it checks its tick count against the synced
 * DURATION, keeps its chunk loaded and plays an ambient sound. From tick 6 it tests nearby
 * eligible entities against a slab 1.2 deep, 2.3 wide and 3.1 tall around its centre, and sends
 * each entity inside to destPos through send. configure sets the destination and closing tick for
 * a normal breach. makeWild and openWild move a wild breach from dormant to open, with opening
 * triggered by interaction through WildBreaches. Clients only draw particles, scaled by an opening
 * ramp. destDim stays null until configure, and while it is null no entity is sent.
 */
package dev.dorredex.content;

import dev.dorredex.server.WildBreaches;
import dev.dorredex.vfx.Fx;

import java.util.List;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.PortalInfo;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.ITeleporter;
import net.minecraftforge.network.NetworkHooks;

import org.joml.Vector3f;

/**
 * A breach that carries entities crossing its plane to a destination position, possibly in
 * another dimension, keeping their heading and motion relative to the breach.
 *
 * <p>State 0 is a normal breach, 1 a dormant wild breach that opens when a player interacts with
 * it, and 2 an opened wild breach. Every breach closes once its duration has elapsed.
 */
public final class BreachPortalEntity extends Entity {
    /**
     * The tick count at which the breach closes. It is absolute, not a countdown, and defaults to
     * 600.
     */
    private static final EntityDataAccessor<Integer> DURATION =
            SynchedEntityData.m_135353_(BreachPortalEntity.class, EntityDataSerializers.f_135028_);
    /**
     * 0 normal, 1 dormant wild, 2 opened wild. It is synced so the client also sees isDormant for
     * picking and interaction.
     */
    private static final EntityDataAccessor<Integer> STATE =
            SynchedEntityData.m_135353_(BreachPortalEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Light-blue dust of scale 1.1, drawn as the second particle on each client tick.
     */
    private static final DustParticleOptions SPARK = new DustParticleOptions(
            new Vector3f(0.35f, 0.75f, 1f), 1.1f);

    /**
     * makeWild alone leaves this null, and while it is null the tick loop never teleports.
     */
    private ResourceKey<Level> destDim;
    private Vec3 destPos = Vec3.f_82478_;
    private float destYaw;

    public BreachPortalEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    /**
     * Copying yaw into the previous-yaw field as well keeps both rotation values equal from the
     * start.
     */
    public void configure(int duration, float yaw, ResourceKey<Level> dim, Vec3 pos, float exitYaw) {
        this.f_19804_.m_135381_(DURATION, duration);
        this.m_146922_(yaw);
        this.f_19859_ = yaw;
        this.destDim = dim;
        this.destPos = pos;
        this.destYaw = exitYaw;
    }

    public int duration() { return this.f_19804_.m_135370_(DURATION); }

    public boolean isWild() { return this.f_19804_.m_135370_(STATE) != 0; }

    public boolean isDormant() { return this.f_19804_.m_135370_(STATE) == 1; }

    /** Makes this a dormant wild breach lasting the given number of ticks, facing {@code yaw}. */
    public void makeWild(int duration, float yaw) {
        this.f_19804_.m_135381_(STATE, 1);
        this.f_19804_.m_135381_(DURATION, duration);
        this.m_146922_(yaw);
        this.f_19859_ = yaw;
    }

    /** Opens a wild breach; it closes 30 ticks from now. */
    public void openWild() {
        this.f_19804_.m_135381_(STATE, 2);
        // DURATION is absolute, so adding the current tick count gives 30 more ticks. A breach
        // opened at tick 400 closes at 430.
        this.f_19804_.m_135381_(DURATION, this.f_19797_ + 30);
    }

    /** Only a dormant breach reacts; on the server it is handed to {@link WildBreaches} to open. */
    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        if (!isDormant()) return InteractionResult.PASS;
        // The client returns SUCCESS without acting. The server does the opening and returns
        // CONSUME.
        if (m_9236_().f_46443_) return InteractionResult.SUCCESS;
        if (player instanceof ServerPlayer sp) WildBreaches.open(this, sp);
        return InteractionResult.CONSUME;
    }

    /** The breach's centre, 1.5 blocks above the entity's position. */
    public Vec3 center() {
        return m_20182_().m_82520_(0.0, 1.5, 0.0);
    }

    /** The breach's normal in the horizontal plane. */
    public static Vec3 normalOf(float yaw) {
        // 0.017453292 converts degrees to radians. Yaw 0 gives (0, 0, 1) and yaw 90 gives (-1, 0,
        // 0).
        return new Vec3(-Mth.m_14031_(yaw * 0.017453292F), 0.0, Mth.m_14089_(yaw * 0.017453292F));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) {
            clientParticles();
            return;
        }
        // Closes once the tick count reaches DURATION, for example at tick 600 for a default
        // breach.
        if (this.f_19797_ >= duration()) {
            close();
            return;
        }
        // Refresh the chunk ticket under this breach every 100 ticks.
        if (this.f_19797_ % 100 == 1 && m_9236_() instanceof ServerLevel here) {
            keepLoaded(here, m_20183_());
        }
        if (this.f_19797_ % 50 == 0) {
            m_9236_().m_6263_(null, m_20185_(), m_20186_() + 1.5, m_20189_(),
                    SoundEvents.f_12375_, SoundSource.BLOCKS, 1.2f, 0.6f);
        }
        // No entity is sent during ticks 0 to 5, or when no destination is set.
        if (this.f_19797_ < 6 || destDim == null) return;
        Vec3 c = center();
        Vec3 n = normalOf(m_146908_());
        // u is n turned 90 degrees in the horizontal plane, giving the breach's sideways axis.
        Vec3 u = new Vec3(-n.f_82481_, 0.0, n.f_82479_);
        // A broad query over the bounding box grown by 0.7 and filtered by usable. The exact slab
        // test follows.
        List<Entity> near = m_9236_().m_6249_(this, m_20191_().m_82400_(0.7), BreachPortalEntity::usable);
        for (Entity e : near) {
            // Measured from the entity's vertical midpoint to the breach centre.
            Vec3 rel = e.m_20182_().m_82520_(0.0, e.m_20206_() * 0.5, 0.0).m_82546_(c);
            double depth = rel.m_82526_(n);
            double lateral = rel.m_82526_(u);
            // The limits give a slab 1.2 deep, 2.3 wide and 3.1 tall. The sign of depth picks
            // which side of the exit the entity leaves on, and an entity exactly on the plane
            // counts as the positive side.
            if (Math.abs(depth) < 0.6 && Math.abs(lateral) < 1.15 && Math.abs(rel.f_82480_) < 1.55) {
                send(e, depth >= 0.0 ? 1 : -1);
            }
        }
    }

    /**
     * Excludes dead entities, other breaches, spectators, anything riding or being ridden, and
     * anything still on portal cooldown. send sets that cooldown to 30 ticks, so an arrival is not
     * carried straight back.
     */
    private static boolean usable(Entity e) {
        return e.m_6084_()
                && !(e instanceof BreachPortalEntity)
                && !e.m_5833_()
                && !e.m_20159_()
                && !e.m_20160_()
                && !e.m_20092_();
    }

    /** Carry {@code e} to the destination, on the side of the exit matching {@code side}. */
    private void send(Entity e, int side) {
        // If the destination dimension is not loaded on the server, the crossing is cancelled with
        // no effect.
        ServerLevel dest = m_9236_().m_7654_().m_129880_(destDim);
        if (dest == null) return;
        Vec3 exitNormal = normalOf(destYaw);
        // The turn from entry facing to exit facing. The extra 180 turns the entity round so it
        // comes out facing away from the exit. Entry yaw 0 and exit yaw 90 give a delta of -90.
        float delta = destYaw - m_146908_() - 180.0f;
        // The entity's height above the breach base is kept but clamped to 0 to 1.5 blocks.
        double yOffset = Mth.m_14008_(e.m_20186_() - m_20186_(), 0.0, 1.5);
        // Placed 1.4 blocks along the exit normal, on the side chosen by side, then raised by
        // yOffset.
        Vec3 at = destPos.m_82549_(exitNormal.m_82490_(side * 1.4)).m_82520_(0.0, yOffset, 0.0);
        float newYaw = e.m_146908_() + delta;
        // Velocity is turned by the same delta, converted to radians.
        Vec3 motion = e.m_20184_().m_82524_(-delta * 0.017453292F);
        // The arrival chunk gets a ticket before the entity is moved there.
        keepLoaded(dest, BlockPos.m_274446_(at));
        m_9236_().m_6263_(null, m_20185_(), m_20186_() + 1.5, m_20189_(),
                SoundEvents.f_11852_, SoundSource.PLAYERS, 0.7f, 0.6f);
        // Players are teleported, possibly across dimensions. They are then marked so the new
        // motion is sent to their client.
        if (e instanceof ServerPlayer sp) {
            sp.m_8999_(dest, at.f_82479_, at.f_82480_, at.f_82481_, newYaw, sp.m_146909_());
            sp.m_20256_(motion);
            sp.f_19864_ = true;
            sp.m_287199_(30);
        } else if (dest == m_9236_()) {
            e.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, newYaw, e.m_146909_());
            e.m_20256_(motion);
            e.m_287199_(30);
        } else {
            // Non-players changing dimension go through Forge's changeDimension. The teleporter's
            // PortalInfo fixes their position, motion and yaw. The call may return another entity
            // object or null, so the cooldown is set on the returned entity only.
            Entity moved = e.changeDimension(dest, new ITeleporter() {
                @Override
                public PortalInfo getPortalInfo(Entity entity, ServerLevel destWorld,
                                                Function<ServerLevel, PortalInfo> def) {
                    return new PortalInfo(at, motion, newYaw, entity.m_146909_());
                }
            });
            if (moved != null) moved.m_287199_(30);
        }
        // The arrival sound plays at the destination, higher pitched than the departure sound.
        dest.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_11852_, SoundSource.PLAYERS, 0.7f, 0.9f);
    }

    /** Adds a ticket keeping the chunks around {@code pos} loaded. */
    private static void keepLoaded(ServerLevel level, BlockPos pos) {
        // The ticket covers radius 2 around the chunk containing pos.
        level.m_7726_().m_8387_(TicketType.f_9447_, new ChunkPos(pos), 2, pos);
    }

    private void close() {
        if (m_9236_() instanceof ServerLevel sl) {
            // The closing particle burst and sound are only produced on a server level. The entity
            // is then discarded either way.
            Fx.send(sl, ParticleTypes.f_175830_, m_20185_(), m_20186_() + 1.5, m_20189_(), 40, 0.9, 1.3, 0.9, 0.3);
            sl.m_6263_(null, m_20185_(), m_20186_() + 1.5, m_20189_(),
                    SoundEvents.f_12377_.m_203334_(), SoundSource.BLOCKS, 1.0f, 1.2f);
        }
        this.m_146870_();
    }

    private void clientParticles() {
        Vec3 n = normalOf(m_146908_());
        Vec3 u = new Vec3(-n.f_82481_, 0.0, n.f_82479_);
        Vec3 c = center();
        // Opening ramp: tick 0 gives 0, tick 5 gives 0.5 and tick 10 onward gives 1. It scales the
        // ellipse radii of 1.1 sideways and 1.5 vertically.
        float open = Mth.m_14036_(this.f_19797_ / 10.0f, 0.0f, 1.0f);
        // Two particles per tick on the ellipse in the breach plane, each drifting randomly by up
        // to ±0.04 per axis.
        for (int i = 0; i < 2; i++) {
            double a = f_19796_.m_188500_() * Math.PI * 2.0;
            double lx = Math.cos(a) * 1.1 * open;
            double ly = Math.sin(a) * 1.5 * open;
            Vec3 p = c.m_82549_(u.m_82490_(lx)).m_82520_(0.0, ly, 0.0);
            m_9236_().m_7106_(i == 0 ? ParticleTypes.f_175830_ : SPARK,
                    p.f_82479_, p.f_82480_, p.f_82481_, (f_19796_.m_188500_() - 0.5) * 0.08,
                    (f_19796_.m_188500_() - 0.5) * 0.08, (f_19796_.m_188500_() - 0.5) * 0.08);
        }
        // Roughly one tick in six adds a particle pushed up to 0.15 off the plane, drifting
        // slightly along the normal.
        if (f_19796_.m_188503_(6) == 0) {
            double a = f_19796_.m_188500_() * Math.PI * 2.0;
            Vec3 p = c.m_82549_(u.m_82490_(Math.cos(a) * 1.1 * open)).m_82520_(0.0, Math.sin(a) * 1.5 * open, 0.0)
                    .m_82549_(n.m_82490_((f_19796_.m_188500_() - 0.5) * 0.3));
            m_9236_().m_7106_(ParticleTypes.f_123810_, p.f_82479_, p.f_82480_, p.f_82481_,
                    n.f_82479_ * 0.02, 0.01, n.f_82481_ * 0.02);
        }
    }

    @Override
    protected void m_8097_() {
        // The default is a normal breach lasting 600 ticks until configure or makeWild changes it.
        this.f_19804_.m_135372_(DURATION, 600);
        this.f_19804_.m_135372_(STATE, 0);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {}

    @Override
    protected void m_7380_(CompoundTag tag) {}

    @Override
    public boolean m_142391_() {
        return false;
    }

    @Override
    public boolean m_6060_() {
        return false;
    }

    @Override
    public boolean m_6087_() {
        // The breach can only be picked while dormant, which matches the only state in which
        // interaction does anything.
        return isDormant();
    }

    @Override
    public boolean m_20147_() {
        return true;
    }

    @Override
    public boolean m_6783_(double distance) {
        // Squared distance, so the breach is drawn out to 128 blocks.
        return distance < 128 * 128;
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
