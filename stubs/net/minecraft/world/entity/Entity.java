// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.entity;

import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.portal.PortalInfo;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.ITeleporter;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

public abstract class Entity implements ICapabilityProvider {
    private static final AtomicInteger IDS = new AtomicInteger();
    private final EntityType<?> type;
    private Level level;
    private final int id = IDS.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private Vec3 motion = Vec3.f_82478_;
    private float yRot, xRot;
    private AABB bb;
    public double f_19854_, f_19855_, f_19856_, f_19790_, f_19791_, f_19792_;
    public float f_19859_, xRotO, f_19789_;
    public int f_19797_, f_19802_;
    public boolean f_19794_, f_19862_, f_19864_, f_19811_;
    public final RandomSource f_19796_ = RandomSource.m_216327_();
    public final SynchedEntityData f_19804_;
    private Pose pose = Pose.STANDING;
    private boolean onGround, noGravity, invulnerable, silent, sprinting, shift, glowing, invisible, removed;
    private int fireTicks = -1, frozenTicks, portalCooldown;
    private Component customName;
    private final Set<String> tags = new HashSet<>();
    private CompoundTag persistentData;
    private final Map<ResourceLocation, ICapabilityProvider> caps = new LinkedHashMap<>();
    private boolean capsValid = true;
    protected List<ItemEntity> capturedDrops;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        m_8097_();
        m_6034_(0, 0, 0);
        AttachCapabilitiesEvent<Entity> ev = new AttachCapabilitiesEvent<>(Entity.class, this);
        MinecraftForge.EVENT_BUS.post(ev);
        caps.putAll(ev.getCapabilities());
    }

    protected void m_8097_() { }
    protected void m_7378_(CompoundTag tag) { }
    protected void m_7380_(CompoundTag tag) { }

    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public MinecraftServer m_20194_() { return level.m_7654_(); }
    public int m_19879_() { return id; }
    public UUID m_20148_() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public RandomSource m_217043_() { return f_19796_; }
    public DamageSources m_269291_() { return level.m_269111_(); }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    public int m_146903_() { return (int) Math.floor(x); }
    public int m_146904_() { return (int) Math.floor(y); }
    public int m_146907_() { return (int) Math.floor(z); }
    public Vec3 m_20318_(float pt) {
        return new Vec3(f_19854_ + (x - f_19854_) * pt, f_19855_ + (y - f_19855_) * pt, f_19856_ + (z - f_19856_) * pt);
    }
    public void m_6034_(double x, double y, double z) {
        this.x = x; this.y = y; this.z = z;
        float w = m_20205_() / 2;
        bb = new AABB(x - w, y, z - w, x + w, y + m_20206_(), z + w);
    }
    public void m_6027_(double x, double y, double z) {
        m_6034_(x, y, z);
        f_19854_ = f_19790_ = x; f_19855_ = f_19791_ = y; f_19856_ = f_19792_ = z;
    }
    public void m_20219_(Vec3 p) { m_6027_(p.f_82479_, p.f_82480_, p.f_82481_); }
    public void m_7678_(double x, double y, double z, float yaw, float pitch) {
        m_6027_(x, y, z);
        m_146922_(yaw); setXRot(pitch);
        f_19859_ = yaw; xRotO = pitch;
    }
    public void m_6021_(double x, double y, double z) { m_7678_(x, y, z, yRot, xRot); }

    public Vec3 m_20184_() { return motion; }
    public void m_20256_(Vec3 v) { motion = v; }
    public void m_20334_(double x, double y, double z) { motion = new Vec3(x, y, z); }
    public void m_5997_(double x, double y, double z) { motion = motion.m_82520_(x, y, z); }

    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float v) { yRot = v; }
    public void setXRot(float v) { xRot = v; }
    public Vec3 m_20154_() {
        double p = xRot * Math.PI / 180, w = -yRot * Math.PI / 180;
        return new Vec3(Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }
    public Direction m_6350_() { return Direction.m_122364_(yRot); }

    public AABB m_20191_() { return bb; }
    public float m_20205_() { return type.width; }
    public float m_20206_() { return type.height; }
    public float eyeHeight() { return m_20206_() * 0.85f; }
    public double m_20188_() { return y + eyeHeight(); }
    public Vec3 m_146892_() { return new Vec3(x, m_20188_(), z); }
    public double m_20275_(double x, double y, double z) {
        double a = this.x - x, b = this.y - y, c = this.z - z;
        return a * a + b * b + c * c;
    }
    public double m_20238_(Vec3 v) { return m_20275_(v.f_82479_, v.f_82480_, v.f_82481_); }
    public double m_20280_(Entity e) { return m_20275_(e.x, e.y, e.z); }
    public float m_20270_(Entity e) { return (float) Math.sqrt(m_20280_(e)); }

    public boolean m_6084_() { return !removed; }
    public boolean m_213877_() { return removed; }
    public void m_146870_() { removed = true; }
    public void m_6074_() { m_146870_(); }
    public Pose getPose() { return pose; }
    public void m_20124_(Pose p) { pose = p; }
    public boolean m_20096_() { return onGround; }
    public void m_6853_(boolean v) { onGround = v; }
    public boolean isNoGravity() { return noGravity; }
    public void m_20242_(boolean v) { noGravity = v; }
    public boolean m_20147_() { return invulnerable; }
    public void m_20331_(boolean v) { invulnerable = v; }
    public boolean isSilent() { return silent; }
    public void m_20225_(boolean v) { silent = v; }
    public boolean m_20142_() { return sprinting; }
    public void m_6858_(boolean v) { sprinting = v; }
    public boolean m_6144_() { return shift; }
    public void setShiftKeyDown(boolean v) { shift = v; }
    public boolean m_20145_() { return invisible; }
    public void setInvisible(boolean v) { invisible = v; }
    public boolean isGlowing() { return glowing; }
    public void m_146915_(boolean v) { glowing = v; }
    public boolean m_5833_() { return false; }
    public boolean m_20159_() { return false; }
    public boolean m_20160_() { return false; }
    public boolean m_6087_() { return false; }
    public boolean m_6094_() { return false; }
    public boolean m_5829_() { return false; }
    public boolean m_142391_() { return true; }
    public boolean m_6783_(double d) {
        double s = Math.max(m_20205_(), m_20206_()) * 64;
        return d < s * s;
    }
    /**
     * Minecraft also lets damage from a creative-mode player through invulnerability, but this
     * check does not.
     */
    public boolean isInvulnerableTo(DamageSource s) {
        return removed || invulnerable && !s.m_269533_(net.minecraft.tags.DamageTypeTags.f_268738_);
    }
    public boolean m_6469_(DamageSource source, float amount) { return false; }
    public InteractionResult m_6096_(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public Packet<ClientGamePacketListener> m_5654_() { return null; }
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        if (!silent) level.m_6263_(null, x, y, z, sound, soundSource(), volume, pitch);
    }
    public net.minecraft.sounds.SoundSource soundSource() { return net.minecraft.sounds.SoundSource.NEUTRAL; }

    public boolean m_20069_() { return fluidAt(y, FluidTags.f_13131_); }
    public boolean m_5842_() { return m_204029_(FluidTags.f_13131_); }
    public boolean m_20077_() { return fluidAt(y, FluidTags.f_13132_); }
    public boolean m_20070_() { return m_20069_() || level.m_46758_(m_20183_()); }
    public boolean m_204029_(TagKey<Fluid> tag) { return fluidAt(m_20188_(), tag); }
    /**
     * Fluid is read from the single block at the entity's x and z and the given height, unlike
     * Minecraft, which tracks fluid contact over the bounding box each tick.
     */
    private boolean fluidAt(double yy, TagKey<Fluid> tag) {
        return level.m_6425_(BlockPos.m_274561_(x, yy, z)).m_205070_(tag);
    }

    public void m_7311_(int t) { fireTicks = t; }
    public void m_20254_(int seconds) { if (fireTicks < seconds * 20) fireTicks = seconds * 20; }
    public void m_20095_() { fireTicks = 0; }
    public boolean m_6060_() { return fireTicks > 0 && !m_5825_(); }
    public boolean m_5825_() { return type.fireImmune; }
    public int m_146888_() { return frozenTicks; }
    public void m_146917_(int t) { frozenTicks = t; }
    public boolean isFullyFrozen() { return frozenTicks >= 140; }
    public boolean m_20092_() { return portalCooldown > 0; }
    public void m_287199_(int t) { portalCooldown = t; }

    public void m_6593_(Component c) { customName = c; }
    public Component name() { return customName != null ? customName : type.m_20676_(); }
    public Component m_5446_() { return name(); }
    /**
     * This gives the display name's text, unlike Minecraft, where a plain entity gives its UUID
     * string here.
     */
    public String m_6302_() { return m_5446_().getString(); }
    public Set<String> getTags() { return tags; }
    public boolean addTag(String t) { return tags.add(t); }
    public boolean removeTag(String t) { return tags.remove(t); }
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (!capsValid) return LazyOptional.empty();
        for (ICapabilityProvider p : caps.values()) {
            LazyOptional<T> o = p.getCapability(cap, side);
            if (o.isPresent()) return o;
        }
        return LazyOptional.empty();
    }
    public void invalidateCaps() { capsValid = false; }
    public void reviveCaps() { capsValid = true; }
    /** Trades capability sets with another entity (a respawned player keeps its object but gets a new entity's caps). */
    public void swapCaps(Entity o) {
        Map<ResourceLocation, ICapabilityProvider> mine = new LinkedHashMap<>(caps);
        caps.clear(); caps.putAll(o.caps); o.caps.clear(); o.caps.putAll(mine);
        boolean v = capsValid; capsValid = o.capsValid; o.capsValid = v;
    }

    /**
     * Unlike Minecraft, there is no client-side check and the dropped item gets no default pickup
     * delay.
     */
    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_()) return null;
        ItemEntity e = new ItemEntity(level, x, y, z, stack);
        if (capturedDrops != null) capturedDrops.add(e);
        else level.m_7967_(e);
        return e;
    }

    public void m_6457_(net.minecraft.server.level.ServerPlayer p) { }
    public void m_6452_(net.minecraft.server.level.ServerPlayer p) { }

    public void m_8119_() { baseTick(); }

    /** A lightning strike: sets on fire for 8 seconds and deals 5 damage. */
    public void thunderHit(LightningBolt bolt) {
        // Any count of 0 or below becomes 160 ticks here, while Minecraft adds one and sets 8
        // seconds only when the count then reaches exactly 0.
        fireTicks = fireTicks > 0 ? fireTicks + 1 : 160;
        m_6469_(m_269291_().m_269063_(), 5.0f);
    }

    /** Per-tick bookkeeping: old position, tick count, fire, freeze and portal cooldown. */
    public void baseTick() {
        f_19854_ = f_19790_ = x; f_19855_ = f_19791_ = y; f_19856_ = f_19792_ = z;
        f_19859_ = yRot; xRotO = xRot;
        f_19797_++;
        if (portalCooldown > 0) portalCooldown--;
        // Unlike Minecraft, water never puts the fire out and burning still hurts in lava. A
        // fire-immune count that drops below zero is not reset to zero.
        if (fireTicks > 0) {
            if (m_5825_()) fireTicks -= 4;
            else if (fireTicks-- % 20 == 0) m_6469_(m_269291_().onFire(), 1.0f);
        }
        // Here lava only sets fire for 15 seconds, while Minecraft's lava also deals 4 damage to
        // an entity that is not fire-immune.
        if (m_20077_()) m_20254_(15);
        frozenTicks = Math.max(0, frozenTicks - 2);
    }

    /** Applies the motion to the position: gravity, a floor of solid blocks and a little drag. */
    public void move() {
        if (hasGravity()) motion = motion.m_82520_(0, -0.08, 0);
        double nx = x + motion.f_82479_, ny = y + motion.f_82480_, nz = z + motion.f_82481_;
        f_19862_ = false;
        if (!f_19794_) {
            if (solid(nx, y + 0.01, nz) || solid(nx, y + 1, nz)) {
                f_19862_ = true;
                nx = x; nz = z;
                motion = new Vec3(0, motion.f_82480_, 0);
            }
            boolean land = motion.f_82480_ <= 0 && solid(nx, ny, nz);
            if (land) {
                ny = Math.floor(ny) + 1;
                motion = new Vec3(motion.f_82479_, 0, motion.f_82481_);
            } else if (motion.f_82480_ > 0 && solid(nx, ny + m_20206_(), nz)) {
                ny = y;
                motion = new Vec3(motion.f_82479_, 0, motion.f_82481_);
            }
            if (motion.f_82480_ < 0) f_19789_ -= (float) motion.f_82480_;
            boolean was = onGround;
            onGround = land || solid(nx, ny - 0.01, nz);
            if (onGround && !was) landed();
        }
        m_6034_(nx, ny, nz);
        double drag = onGround ? 0.546 : 0.91;
        motion = new Vec3(motion.f_82479_ * drag, motion.f_82480_ * 0.98, motion.f_82481_ * drag);
        if (Math.abs(motion.f_82479_) < 0.003 && Math.abs(motion.f_82481_) < 0.003)
            motion = new Vec3(0, motion.f_82480_, 0);
    }

    private void landed() {
        if (f_19789_ > 0) m_142535_(f_19789_, 1.0f, m_269291_().fall());
        f_19789_ = 0;
    }

    public boolean m_142535_(float distance, float multiplier, DamageSource source) { return false; }
    protected boolean hasGravity() { return !noGravity; }

    /**
     * Any non-air block with no fluid counts as a full cube, so flowers and slabs block movement,
     * unlike Minecraft, which collides the bounding box against each block's collision shape.
     */
    private boolean solid(double x, double y, double z) {
        BlockPos p = BlockPos.m_274561_(x, y, z);
        return !level.m_8055_(p).m_60795_() && level.m_6425_(p).m_76178_();
    }

    public Entity changeDimension(ServerLevel dest, ITeleporter teleporter) {
        if (removed || level == dest) return null;
        // Unlike Forge, no travel-to-dimension event is posted and the teleporter's placeEntity is
        // never called. Only getPortalInfo is used.
        PortalInfo info = teleporter.getPortalInfo(this, dest,
                d -> new PortalInfo(m_20182_(), motion, yRot, xRot));
        if (info == null) return null;
        Entity copy = type.m_20615_(dest);
        if (copy == null) return null;
        copy.restoreFrom(this);
        copy.m_7678_(info.f_77676_.f_82479_, info.f_77676_.f_82480_, info.f_77676_.f_82481_, info.f_77678_, info.f_77679_);
        copy.m_20256_(info.f_77677_);
        removed = true;
        dest.m_7967_(copy);
        return copy;
    }

    /** Copies this entity's state from another (used when an entity is moved between levels). */
    public void restoreFrom(Entity o) {
        // Minecraft copies through the entity's full save data except its dimension, while this
        // stub passes only the subclass save data and the fields listed below.
        CompoundTag t = new CompoundTag();
        o.m_7380_(t);
        m_7378_(t);
        uuid = o.uuid; customName = o.customName; tags.addAll(o.tags);
        fireTicks = o.fireTicks; frozenTicks = o.frozenTicks; f_19789_ = o.f_19789_;
        noGravity = o.noGravity; invulnerable = o.invulnerable; silent = o.silent; glowing = o.glowing;
        if (o.persistentData != null) persistentData = o.persistentData.m_6426_();
        deserializeCaps(o.serializeCaps());
    }

    /** The attached capabilities that save, by id (the host writes them under "ForgeCaps"). */
    public CompoundTag serializeCaps() {
        CompoundTag t = new CompoundTag();
        caps.forEach((id, p) -> { if (p instanceof net.minecraftforge.common.util.INBTSerializable<?> s) t.m_128365_(id.toString(), (net.minecraft.nbt.Tag) s.serializeNBT()); });
        return t;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void deserializeCaps(CompoundTag t) {
        caps.forEach((id, p) -> { if (p instanceof net.minecraftforge.common.util.INBTSerializable s && t.m_128441_(id.toString())) s.deserializeNBT(t.get(id.toString())); });
    }

    @Override
    public String toString() {
        return String.format("%s#%d %s (%.1f %.1f %.1f)", getClass().getSimpleName(), id, m_6302_(), x, y, z);
    }
}
