// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;

public abstract class Player extends LivingEntity {
    public enum GameMode { SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR }

    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final FoodData food = new FoodData();
    private float exhaustion;
    private int foodTimer;
    protected GameMode gameMode = GameMode.SURVIVAL;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    @Override
    protected AttributeSupplier.Builder defaultAttributes() {
        return livingAttributes().m_22268_(Attributes.f_22281_, 1).m_22268_(Attributes.f_22279_, 0.1).add(Attributes.ATTACK_SPEED);
    }

    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }
    public FoodData m_36324_() { return food; }
    public GameMode gameMode() { return gameMode; }
    public boolean m_7500_() { return gameMode == GameMode.CREATIVE; }
    @Override
    public boolean m_5833_() { return gameMode == GameMode.SPECTATOR; }
    public void m_6885_() { }
    @Override
    public String m_6302_() { return name; }
    @Override
    public Component name() { return Component.m_237113_(name); }
    @Override
    public float eyeHeight() { return low() ? 0.4f : getPose() == Pose.CROUCHING ? 1.27f : 1.62f; }
    /**
     * Vanilla gives a sleeping entity a fixed 0.2 by 0.2 box, not 0.6.
     */
    @Override
    public float m_20206_() { return low() ? 0.6f : getPose() == Pose.CROUCHING ? 1.5f : 1.8f; }
    private boolean low() { return getPose() == Pose.SWIMMING || getPose() == Pose.SLEEPING; }

    public void m_5661_(Component c, boolean actionBar) {
        System.out.println((actionBar ? "[actionbar] " : "[chat] ") + c.getString());
    }
    public void sendSystemMessage(Component c) { m_5661_(c, false); }

    public void m_36399_(float e) { if (!abilities.invulnerable) exhaustion = Math.min(exhaustion + e, 40); }

    /**
     * withThrower is ignored and the motion has no random spread; vanilla records the thrower when
     * it is true.
     */
    public ItemEntity m_36176_(ItemStack stack, boolean withThrower) {
        if (stack.m_41619_()) return null;
        ItemEntity e = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        e.setPickupDelay(40);
        e.m_20256_(m_20154_().m_82490_(0.3));
        m_9236_().m_7967_(e);
        return e;
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return inventory.m_8020_(slotIndex(slot));
    }
    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { inventory.setItem(slotIndex(slot), stack); }
    private int slotIndex(EquipmentSlot s) {
        return s == EquipmentSlot.MAINHAND ? inventory.selected : s == EquipmentSlot.OFFHAND ? 40 : 34 + s.ordinal();
    }

    @Override
    public boolean isInvulnerableTo(DamageSource s) {
        // Vanilla also grants drowning, fall, fire and freeze immunity when their game rules are
        // off; this stub has no such check.
        return super.isInvulnerableTo(s) || abilities.invulnerable && !s.m_269533_(net.minecraft.tags.DamageTypeTags.f_268738_);
    }

    /** A melee hit with the attack-damage attribute (the console's attack). */
    public boolean attack(Entity target) {
        m_21011_(net.minecraft.world.InteractionHand.MAIN_HAND, true);
        // No critical hits, sweeps, knockback or attack-strength scaling, unlike vanilla attack.
        return !m_5833_() && target.m_6469_(m_269291_().m_269075_(this), (float) m_21133_(Attributes.f_22281_));
    }

    @Override
    protected boolean hasGravity() { return super.hasGravity() && !abilities.f_35935_; }
    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        return !abilities.f_35936_ && super.m_142535_(distance, multiplier, source);
    }
    @Override
    protected void afterDeath() { }

    public void startSleeping(BlockPos bed) {
        setSleepingPos(bed);
        m_20124_(Pose.SLEEPING);
        m_6027_(bed.m_123341_() + 0.5, bed.m_123342_() + 0.6, bed.m_123343_() + 0.5);
        m_20256_(net.minecraft.world.phys.Vec3.f_82478_);
    }
    public void stopSleeping() {
        if (!m_5803_()) return;
        post(new PlayerWakeUpEvent(this, true, true));
        setSleepingPos(null);
        m_20124_(Pose.STANDING);
    }

    @Override
    public void m_8119_() {
        post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        f_19794_ = m_5833_();   // a player passes through blocks only as a spectator, unless reset each tick
        super.m_8119_();
        if (!m_9236_().f_46443_ && m_6084_()) {
            foodTick();
            inventory.tick();
        }
        m_20124_(m_5803_() ? Pose.SLEEPING : m_6069_() ? Pose.SWIMMING : m_6144_() ? Pose.CROUCHING : Pose.STANDING);
        post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    /** Exhaustion drains saturation then food; a full bar heals, an empty one hurts. */
    private void foodTick() {
        if (exhaustion > 4) {
            exhaustion -= 4;
            if (food.getSaturationLevel() > 0) food.m_38717_(Math.max(food.getSaturationLevel() - 1, 0));
            else food.m_38705_(Math.max(food.getFoodLevel() - 1, 0));
        }
        // Vanilla also checks the naturalRegeneration rule, heals every 10 ticks when saturated at
        // a full bar, and sets the starvation floor by difficulty; here that floor is always 1
        // health.
        if (food.getFoodLevel() >= 18 && m_21223_() < m_21233_() || food.getFoodLevel() <= 0) {
            if (++foodTimer >= 80) {
                foodTimer = 0;
                if (food.getFoodLevel() > 0) { m_5634_(1); m_36399_(6); }
                else if (m_21223_() > 1) m_6469_(m_269291_().m_269264_(), 1);
            }
        } else foodTimer = 0;
    }
}
