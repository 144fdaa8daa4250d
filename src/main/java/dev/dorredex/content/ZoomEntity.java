/*
 * Runs a hostile boss mob that keeps its suit equipped and streams a blue trail. On each AI step
 * it counts down three ability cooldowns and fires blink, death touch or vortex at its current
 * target when distance and cooldown allow. Below half health it is enraged, which shortens the
 * cooldown resets, adds damage to the touch and adds extra particles. A server boss bar tracks its
 * health and is shown to each player who starts tracking the mob. On death it turns the trail off,
 * rewards nearby players who hold a power and drops loot, with suit pieces left to a per-piece
 * random roll.
 */
package dev.dorredex.content;

import dev.dorredex.network.ModNetwork;
import dev.dorredex.power.PlayerPower;
import dev.dorredex.power.PowerCapability;
import dev.dorredex.power.PowerType;
import dev.dorredex.power.TrailColor;
import dev.dorredex.progression.PowerProgression;
import dev.dorredex.vfx.Fx;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.RegistryObject;

/**
 * Zoom — a blue speedster boss. Fast, hard to kill.
 */
public final class ZoomEntity extends Monster {

    /**
     * One bar is shared by all tracking players. Players join and leave it in the tracking
     * callbacks, and its progress is set on each server AI step.
     */
    private final ServerBossEvent bossEvent = new ServerBossEvent(
            Component.m_237115_("entity.dorredex.zoom"), BossEvent.BossBarColor.BLUE, BossEvent.BossBarOverlay.NOTCHED_10);

    /**
     * Countdowns measured in AI steps. Each is lowered by one per step and reset after use, and
     * the starting values delay the first blink, touch and vortex by 60, 40 and 160 steps.
     */
    private int blinkCd = 60;
    private int touchCd = 40;
    private int vortexCd = 160;

    public ZoomEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 200;
        this.bossEvent.m_7003_(false);
        this.m_21530_();
    }

    /**
     * Attribute set for this entity type. The first value, 1200, is the maximum health that
     * enraged() and the boss bar divide by, and the 6.0 entry is the attack damage that deathTouch
     * reads.
     */
    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 1200.0)
                .m_22268_(Attributes.f_22279_, 0.42)
                .m_22268_(Attributes.f_22281_, 6.0)
                .m_22268_(Attributes.f_22277_, 48.0)
                .m_22268_(Attributes.f_22278_, 1.0)
                .m_22268_(Attributes.f_22284_, 6.0);
    }

    @Override
    protected void m_8099_() {
        // Lower numbers take precedence: staying afloat comes first, then chasing for melee at
        // 1.4x speed. For targeting, whoever hurt it comes first, then the nearest player it can
        // see.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.4D, false));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.9D));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 16.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /**
     * Fills head, chest, legs and feet in list order with up to four suit items. Their drop chance
     * is set to 0, so suit pieces come only from the 35% rolls in the loot method.
     */
    private void wearSuit() {
        EquipmentSlot[] slots = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
        for (int i = 0; i < 4 && i < ModContent.ZOOM_SUIT_ITEMS.size(); i++) {
            this.m_8061_(slots[i], new ItemStack(ModContent.ZOOM_SUIT_ITEMS.get(i).get()));
            this.m_21409_(slots[i], 0.0F);
        }
    }

    /**
     * Example: at 599 of 1200 health it is enraged, while at 600 it is not.
     */
    private boolean enraged() {
        return this.m_21223_() < this.m_21233_() * 0.5F;
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // The trail, cooldowns and abilities all run only on the server and only while alive.
        if (!(this.m_9236_() instanceof ServerLevel server) || !this.m_6084_()) return;
        // An empty head slot triggers re-equipping all four slots, so removing just the helmet
        // restores the whole suit.
        if (this.m_6844_(EquipmentSlot.HEAD).m_41619_()) wearSuit();

        // Blue speed trail.
        if (this.f_19797_ % 5 == 0) {
            // The run state is resent every 5 ticks rather than on every tick.
            ModNetwork.sendEntityRunState(this, true, TrailColor.BLUE.ordinal(), 5);
        }
        Fx.send(server, TrailColor.BLUE.primary, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 3, 0.3, 0.7, 0.3, 0.02);
        if (this.f_19797_ % 3 == 0) {
            Fx.send(server, TrailColor.BLUE.secondary, this.m_20185_(), this.m_20186_() + 0.9, this.m_20189_(), 2, 0.3, 0.6, 0.3, 0.02);
        }
        if (this.enraged() && this.f_19797_ % 4 == 0) {
            Fx.send(server, ParticleTypes.f_175830_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 3, 0.4, 0.8, 0.4, 0.2);
        }

        // Cooldowns tick down even with no target, so abilities can already be ready on first
        // contact.
        if (blinkCd > 0) blinkCd--;
        if (touchCd > 0) touchCd--;
        if (vortexCd > 0) vortexCd--;

        LivingEntity target = this.m_5448_();
        if (target == null || !target.m_6084_()) return;
        // Distance is measured once, before any ability fires. Blink needs more than 5 and touch
        // less than 3.4, so those two never fire in the same step, but blink and vortex can.
        double distance = this.m_20270_(target);
        // When enraged, cooldown resets shrink to 60%: blink 90 becomes 54, touch 70 becomes 42,
        // and vortex 220 becomes 132.
        double speedup = this.enraged() ? 0.6 : 1.0;

        if (blinkCd <= 0 && distance > 5.0 && distance < 30.0) {
            blink(server, target);
            blinkCd = (int) (90 * speedup);
        }
        if (touchCd <= 0 && distance < 3.4) {
            deathTouch(server, target);
            touchCd = (int) (70 * speedup);
        }
        if (vortexCd <= 0 && distance < 12.0) {
            vortex(server);
            vortexCd = (int) (220 * speedup);
        }
    }

    /** Teleports behind the target, leaving a blue trail from the old position. */
    private void blink(ServerLevel server, LivingEntity target) {
        Vec3 from = this.m_20182_().m_82520_(0.0, 1.0, 0.0);
        // The target's facing is flattened to the horizontal plane, normalised and reversed,
        // giving a point 1.6 blocks behind it. The teleport then uses the target's own height.
        Vec3 away = target.m_20154_().m_82542_(1.0, 0.0, 1.0).m_82541_().m_82490_(-1.6);
        Vec3 to = target.m_20182_().m_82549_(away);
        // Returns early if the teleport fails, so no trail or sound is spent; the caller still
        // resets blinkCd.
        if (!this.m_20984_(to.f_82479_, target.m_20186_(), to.f_82481_, false)) return;
        for (int i = 0; i <= 14; i++) {
            // Fifteen trail points run from the old chest height to the new one, with both ends
            // included.
            Vec3 p = from.m_165921_(this.m_20182_().m_82520_(0.0, 1.0, 0.0), i / 14.0);
            Fx.send(server, TrailColor.BLUE.primary, p.f_82479_, p.f_82480_, p.f_82481_, 2, 0.1, 0.3, 0.1, 0.0);
        }
        server.m_5594_(null, this.m_20183_(), SoundEvents.f_12089_, SoundSource.HOSTILE, 0.7F, 1.9F);
    }

    /** A heavy touch attack that also drains a speedster target's power. */
    private void deathTouch(ServerLevel server, LivingEntity target) {
        // Damage is attack damage times 1.2, plus 3 when enraged. With an unmodified 6.0 that
        // gives 7.2, or 10.2 when enraged.
        float damage = (float) (this.m_21133_(Attributes.f_22281_) * 1.2 + (this.enraged() ? 3 : 0));
        // If the hit is refused, nothing else happens: no heal, no effects, no drain and no
        // particles or sounds.
        if (!target.m_6469_(this.m_269291_().m_269104_(this, this), damage)) return;
        // Heals a fifth of the damage dealt, for example 1.44 from a 7.2 hit.
        this.m_5634_(damage * 0.2F);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 2));
        if (target instanceof ServerPlayer player) {
            PlayerPower data = PowerCapability.get(player);
            // Only speedster players are drained. Their power is switched inactive, they get two
            // effects lasting 240 ticks on top of the 80-tick one every target gets, and the
            // change is synced to their client.
            if (data.power() == PowerType.SPEEDSTER) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 240, 3));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 240, 1));
                data.setActive(false);
                ModNetwork.sync(player);
                player.m_5661_(Component.m_237115_("message.dorredex.zoom_drained")
                        .m_130940_(ChatFormatting.DARK_AQUA), true);
            }
        }
        Fx.send(server, TrailColor.BLUE.primary, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.6, target.m_20189_(), 40, 0.3, 0.5, 0.3, 0.2);
        server.m_5594_(null, this.m_20183_(), SoundEvents.f_12313_, SoundSource.HOSTILE, 1.0F, 0.5F);
        server.m_5594_(null, this.m_20183_(), SoundEvents.f_12089_, SoundSource.HOSTILE, 0.6F, 1.2F);
    }

    /** A blue ring that damages everything nearby and flings it away from him. */
    private void vortex(ServerLevel server) {
        double radius = 7.0;
        // Draws 72 points, 5 degrees apart, in an outer ring at 7 blocks and an inner ring at half
        // that radius.
        for (int i = 0; i < 72; i++) {
            double a = i / 72.0 * Math.PI * 2.0;
            Fx.send(server, TrailColor.BLUE.primary, this.m_20185_() + Math.cos(a) * radius, this.m_20186_() + 0.3,
                    this.m_20189_() + Math.sin(a) * radius, 1, 0.0, 0.6, 0.0, 0.02);
            Fx.send(server, ParticleTypes.f_175830_, this.m_20185_() + Math.cos(a) * radius * 0.5, this.m_20186_() + 1.0,
                    this.m_20189_() + Math.sin(a) * radius * 0.5, 1, 0.1, 0.5, 0.1, 0.05);
        }
        server.m_5594_(null, this.m_20183_(), SoundEvents.f_12090_, SoundSource.HOSTILE, 0.8F, 1.6F);
        // The search uses its bounding box grown 7 blocks each way. Entities in the box corners,
        // outside the drawn ring, are still hit.
        for (LivingEntity e : server.m_6443_(LivingEntity.class, this.m_20191_().m_82400_(radius),
                t -> t != this && t.m_6084_())) {
            Vec3 push = e.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0, 0.0, 1.0);
            // Knockback is horizontal, scaled to 1.4, plus 0.5 upward. An entity straight above or
            // below gets a zero vector rather than a normalised near-zero one, so it is only
            // lifted.
            push = push.m_82556_() < 1.0E-4 ? Vec3.f_82478_ : push.m_82541_().m_82490_(1.4);
            // Each entity takes 4 damage and is then pushed, and the push applies even if the
            // damage is refused.
            e.m_6469_(this.m_269291_().m_269104_(this, this), 4.0F);
            e.m_5997_(push.f_82479_, 0.5, push.f_82481_);
            // Marks the velocity as changed so the push reaches the client.
            e.f_19864_ = true;
        }
    }

    @Override
    public boolean m_7327_(Entity target) {
        // The blue burst plays only on a successful melee hit; the result is returned unchanged.
        boolean hit = super.m_7327_(target);
        if (hit && this.m_9236_() instanceof ServerLevel s) {
            Fx.send(s, TrailColor.BLUE.primary, target.m_20185_(), target.m_20186_() + 1.0, target.m_20189_(), 12, 0.3, 0.5, 0.3, 0.2);
        }
        return hit;
    }

    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        return false; // no fall damage
    }

    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        // Each player who starts tracking the mob is added to the bar, and is removed again in the
        // matching callback below.
        this.bossEvent.m_6543_(player);
    }

    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        this.bossEvent.m_6539_(player);
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // Bar progress is health divided by max health, from 0 to 1, refreshed on each server AI
        // step.
        this.bossEvent.m_142711_(this.m_21223_() / this.m_21233_());
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        if (this.m_9236_() instanceof ServerLevel server) {
            // Tells clients to stop drawing the blue trail.
            ModNetwork.sendEntityRunState(this, false, TrailColor.BLUE.ordinal(), 5);
            Fx.send(server, TrailColor.BLUE.primary, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 120, 0.6, 1.0, 0.6, 0.3);
            Fx.send(server, ParticleTypes.f_123813_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 2, 0.3, 0.3, 0.3, 0.0);

            // Reward powered players nearby and tell everyone in range.
            List<ServerPlayer> nearby = server.m_6443_(ServerPlayer.class, this.m_20191_().m_82400_(48.0), p -> p.m_6084_());
            // Every living player within the 48-block box gets the message, but only those holding
            // some power receive the 400 award.
            for (ServerPlayer player : nearby) {
                PlayerPower data = PowerCapability.get(player);
                if (data.power() != PowerType.NONE) {
                    PowerProgression.award(player, data, 400);
                }
                player.m_5661_(Component.m_237115_("message.dorredex.zoom_defeated").m_130940_(ChatFormatting.GOLD), true);
            }
        }
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        super.m_7472_(source, looting, recentlyHit);
        // Drops 1–2 of this item, 2–4 shards, 2–4 and 8–16 of two vanilla items, and a 50% chance
        // of 1–2 of a third. Each suit piece is then rolled separately.
        this.m_19983_(new ItemStack(ModContent.VELOCITY_9.get(), 1 + (this.f_19796_.m_188499_() ? 1 : 0)));
        this.m_19983_(new ItemStack(ModContent.DARK_MATTER_SHARD.get(), 2 + this.f_19796_.m_188503_(3)));
        this.m_19983_(new ItemStack(Items.f_42415_, 2 + this.f_19796_.m_188503_(3)));
        this.m_19983_(new ItemStack(Items.f_42616_, 8 + this.f_19796_.m_188503_(9)));
        if (this.f_19796_.m_188499_()) {
            this.m_19983_(new ItemStack(Items.f_42419_, 1 + this.f_19796_.m_188503_(2)));
        }
        for (RegistryObject<Item> piece : ModContent.ZOOM_SUIT_ITEMS) {
            // Each piece has its own 35% roll, so anywhere from none to all of the suit can drop.
            if (this.f_19796_.m_188501_() < 0.35F) this.m_19983_(new ItemStack(piece.get()));
        }
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_12323_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12556_;
    }

    @Override
    protected float m_6121_() {
        return 0.8F;
    }

    @Override
    public boolean m_6785_(double distance) {
        // Never despawns for being far from players.
        return false;
    }

    @Override
    public boolean m_6573_(Player player) {
        return false;
    }
}
