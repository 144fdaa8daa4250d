// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.entity;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.*;
import net.minecraftforge.eventbus.api.Event;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes;
    private float health;
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    public float f_20883_, f_20884_, yHeadRot;
    private float lastHurt;
    private LivingEntity lastHurtBy;
    private int lastHurtByTime;
    private boolean dead;
    private BlockPos sleepingPos;
    private InteractionHand usingHand, swingingArm;
    private int useTicks;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier s = DefaultAttributes.get(type);
        attributes = (s != null ? s : defaultAttributes().m_22265_()).createInstances();
        health = m_21233_();
    }

    /** Attributes used when no supplier was registered for the type. */
    protected AttributeSupplier.Builder defaultAttributes() { return livingAttributes(); }

    public static AttributeSupplier.Builder livingAttributes() {
        return AttributeSupplier.builder().add(Attributes.f_22276_).add(Attributes.f_22278_)
                .add(Attributes.f_22279_).add(Attributes.f_22284_);
    }

    protected static boolean post(Event e) {
        MinecraftForge.EVENT_BUS.post(e);
        return e.isCanceled();
    }

    public AttributeInstance m_21051_(Attribute a) { return attributes.get(a); }
    public double m_21133_(Attribute a) {
        AttributeInstance i = attributes.get(a);
        if (i == null) throw new IllegalArgumentException("Can't find attribute " + a);
        return i.getValue();
    }

    public float m_21223_() { return health; }
    public void m_21153_(float h) { health = Math.max(0, Math.min(h, m_21233_())); }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    /**
     * This stub posts no LivingHealEvent, unlike Forge's heal.
     */
    public void m_5634_(float amount) { if (health > 0) m_21153_(health + amount); }
    public boolean isDeadOrDying() { return health <= 0; }
    @Override
    public boolean m_6084_() { return !m_213877_() && health > 0; }
    @Override
    public boolean m_6087_() { return !m_213877_(); }
    @Override
    public boolean m_6094_() { return m_6084_(); }

    public LivingEntity getLastHurtByMob() { return lastHurtBy; }
    public int getLastHurtByMobTimestamp() { return lastHurtByTime; }

    /**
     * This stub replaces the old effect only when the new amplifier is higher, or equal with a
     * longer duration, and otherwise returns false; it posts no Forge effect events. Minecraft
     * merges the two instances instead.
     */
    public boolean m_7292_(MobEffectInstance e) {
        MobEffectInstance old = effects.get(e.getEffect());
        if (old != null && (e.m_19564_() < old.m_19564_() || e.m_19564_() == old.m_19564_() && e.getDuration() <= old.getDuration()))
            return false;
        if (old != null) applyModifiers(old, false);
        effects.put(e.getEffect(), e);
        applyModifiers(e, true);
        return true;
    }
    public boolean m_21023_(MobEffect e) { return effects.containsKey(e); }
    public MobEffectInstance m_21124_(MobEffect e) { return effects.get(e); }
    public Collection<MobEffectInstance> getActiveEffects() { return effects.values(); }
    public boolean m_21195_(MobEffect e) {
        MobEffectInstance i = effects.remove(e);
        if (i != null) applyModifiers(i, false);
        return i != null;
    }
    public void removeAllEffects() { new ArrayList<>(effects.keySet()).forEach(this::m_21195_); }

    private void applyModifiers(MobEffectInstance i, boolean on) {
        i.getEffect().modifiers().forEach((a, m) -> {
            AttributeInstance inst = attributes.get(a);
            if (inst == null) return;
            inst.m_22120_(m.getId());
            if (on) inst.m_22125_(new AttributeModifier(m.getId(), m.getName(), m.m_22218_() * (i.m_19564_() + 1), m.getOperation()));
        });
    }

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /**
     * This stub only records the hand and ignores updateSelf; Minecraft also starts the swing
     * animation and tells clients.
     */
    public void m_21011_(InteractionHand hand, boolean updateSelf) { swingingArm = hand; }
    public InteractionHand getSwingingArm() { return swingingArm; }

    /** Starts using the held item; after its use duration finishUsingItem replaces the stack. */
    public void m_6672_(InteractionHand hand) {
        ItemStack s = m_21120_(hand);
        if (s.m_41619_() || usingHand != null) return;
        usingHand = hand;
        useTicks = s.getUseDuration();
    }
    public boolean isUsingItem() { return usingHand != null; }
    public int getUseItemRemainingTicks() { return useTicks; }
    public void stopUsingItem() { usingHand = null; }
    private void tickUsing() {
        if (usingHand == null) return;
        ItemStack s = m_21120_(usingHand);
        if (s.m_41619_()) usingHand = null;
        else if (--useTicks <= 0) {
            InteractionHand h = usingHand;
            usingHand = null;
            setItemInHand(h, s.finishUsingItem(m_9236_(), this));
        }
    }

    public boolean m_5803_() { return sleepingPos != null; }
    public BlockPos getSleepingPos() { return sleepingPos; }
    public void setSleepingPos(BlockPos p) { sleepingPos = p; }
    /**
     * This stub always gives false; Minecraft checks for ladders and other climbable blocks at the
     * feet.
     */
    public boolean m_6147_() { return false; }
    public boolean m_21255_() { return false; }
    public boolean m_6069_() { return m_20142_() && m_5842_(); }

    /**
     * This stub has no distance limit; Minecraft gives false beyond 128 blocks.
     */
    public boolean m_142582_(Entity e) {
        if (e.m_9236_() != m_9236_()) return false;
        return m_9236_().m_45547_(new ClipContext(m_146892_(), e.m_146892_(), ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
    }

    /**
     * This stub gives null, so no sound plays; Minecraft gives the generic hurt sound.
     */
    protected SoundEvent m_7975_(DamageSource source) { return null; }
    protected SoundEvent m_5592_() { return null; }
    protected float m_6121_() { return 1.0f; }

    @Override
    public void m_6074_() { m_6469_(m_269291_().m_287172_(), Float.MAX_VALUE); }

    /**
     * This stub posts no LivingAttackEvent and applies no knockback or shield blocking, unlike
     * Forge and Minecraft.
     */
    @Override
    public boolean m_6469_(DamageSource s, float amount) {
        if (isInvulnerableTo(s) || m_9236_().f_46443_ || health <= 0) return false;
        if (s.m_269533_(DamageTypeTags.f_268745_) && m_21023_(MobEffects.f_19607_)) return false;
        if (f_19802_ > 10) {
            if (amount <= lastHurt) return false;
            actuallyHurt(s, amount - lastHurt);
        } else {
            f_19802_ = 20;
            actuallyHurt(s, amount);
        }
        lastHurt = amount;
        if (s.m_7639_() instanceof LivingEntity by && by != this) {
            lastHurtBy = by;
            lastHurtByTime = f_19797_;
        }
        if (health <= 0) m_6667_(s);
        else {
            SoundEvent sound = m_7975_(s);
            if (sound != null) m_5496_(sound, m_6121_(), 1.0f);
        }
        return true;
    }

    /** Posts LivingHurtEvent, then armor and Resistance reduce the amount taken from health. */
    protected void actuallyHurt(DamageSource s, float amount) {
        LivingHurtEvent ev = new LivingHurtEvent(this, s, amount);
        if (post(ev)) return;
        amount = ev.getAmount();
        if (!s.m_269533_(DamageTypeTags.f_268490_) && attributes.containsKey(Attributes.f_22284_)) {
            double armor = m_21133_(Attributes.f_22284_);
            amount *= 1 - Math.min(20, Math.max(armor / 5, armor - amount / 2)) / 25;
        }
        MobEffectInstance res = effects.get(MobEffects.f_19606_);
        if (res != null && !s.m_269533_(DamageTypeTags.f_268738_)) amount *= Math.max(0, 1 - 0.2f * (res.m_19564_() + 1));
        if (amount > 0) m_21153_(health - amount);
    }

    /** Posts LivingDeathEvent, drops loot through LivingDropsEvent, then removes the entity. */
    public void m_6667_(DamageSource s) {
        if (dead || m_213877_()) return;
        if (post(new LivingDeathEvent(this, s))) return;
        dead = true;
        if (!m_9236_().f_46443_) {
            capturedDrops = new ArrayList<>();
            m_7472_(s, 0, true);
            List<ItemEntity> drops = capturedDrops;
            capturedDrops = null;
            if (!post(new LivingDropsEvent(this, s, drops, 0, true))) drops.forEach(m_9236_()::m_7967_);
        }
        afterDeath();
    }

    @Override
    public void restoreFrom(Entity o) {
        super.restoreFrom(o);
        if (o instanceof LivingEntity l) {
            l.effects.values().forEach(this::m_7292_);
            health = l.health;
        }
    }

    protected void afterDeath() { m_146870_(); }
    public boolean isDead() { return dead; }
    /** Brings a dead entity back to full health (used for respawning players). */
    public void revive() { dead = false; health = m_21233_(); f_19789_ = 0; m_7311_(0); removeAllEffects(); }

    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) { }

    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        if (m_21023_(MobEffects.f_19591_)) return false;
        LivingFallEvent ev = new LivingFallEvent(this, distance, multiplier);
        if (post(ev)) return false;
        int dmg = (int) Math.ceil((ev.getDistance() - 3) * ev.getDamageMultiplier());
        return dmg > 0 && m_6469_(source, dmg);
    }

    public void jumpFromGround() {
        // This stub always jumps with 0.42 and adds no sprint boost, unlike Minecraft.
        m_20334_(m_20184_().f_82479_, 0.42, m_20184_().f_82481_);
        m_6853_(false);
        post(new LivingEvent.LivingJumpEvent(this));
    }

    @Override
    public void m_8119_() {
        if (post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        m_8107_();
        f_20883_ = m_146908_();
        yHeadRot = m_146908_();
    }

    @Override
    public void baseTick() {
        f_20884_ = f_20883_;
        super.baseTick();
        if (f_19802_ > 0) f_19802_--;
        if (isFullyFrozen() && f_19797_ % 40 == 0) m_6469_(m_269291_().m_269109_(), 1);
        for (MobEffectInstance e : new ArrayList<>(effects.values())) {
            if (e.getEffect() == MobEffects.f_19605_ && f_19797_ % Math.max(1, 50 >> e.m_19564_()) == 0) m_5634_(1);
            if (!e.tick()) m_21195_(e.getEffect());
        }
    }

    public void m_8107_() {
        if (health <= 0) return;
        tickUsing();
        serverAiStep();
        if (!(this instanceof Mob m && m.isNoAi())) move();
    }

    protected void serverAiStep() { }
}
