/*
 * Runs a hostile monster whose synced variant (0 to 2) and strength set its stats, its ability
 * each tick, its boss bar colour and the power XP it awards on death. configure is called after
 * spawning and sets variant, strength, health, attack, speed, name and colour. m_8107_ then
 * triggers the variant's ability against the current target whenever f_19797_ hits a multiple of
 * that ability's period. The ServerBossEvent gets players through m_6457_ and m_6452_, and m_8024_
 * keeps its progress in step with health. m_7380_ and m_7378_ save and reload variant and
 * strength.
 */
package dev.dorredex.content;

import dev.dorredex.config.VVConfig;
import dev.dorredex.power.PlayerPower;
import dev.dorredex.power.PowerCapability;
import dev.dorredex.power.PowerType;
import dev.dorredex.progression.PowerProgression;
import dev.dorredex.vfx.Fx;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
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
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A hostile Rift Villain. Three variants with distinct abilities and
 * a shared power curve (see {@link VVConfig#VILLAIN_STRENGTH}). On death it awards
 * power XP to everyone nearby.
 */
public final class RiftVillainEntity extends Monster implements RangedAttackMob {
    /**
     * These ids also index NAMES, so the two must stay in the same order.
     */
    public static final int STATIC = 0, RIME = 1, DISSONANCE = 2;
    /**
     * Translation key suffixes, indexed by variant(); every write to VARIANT either clamps to 0..2
     * or uses STATIC.
     */
    private static final String[] NAMES = {"static", "rime", "dissonance"};
    /**
     * Synced entity data, so variant() reads the same value on both sides; m_8097_ registers it
     * with the default STATIC.
     */
    private static final EntityDataAccessor<Integer> VARIANT =
            SynchedEntityData.m_135353_(RiftVillainEntity.class, EntityDataSerializers.f_135028_);

    /**
     * The initial title and yellow colour stay until configure replaces both; m_7378_ replaces
     * only the title.
     */
    private final ServerBossEvent bossEvent =
            new ServerBossEvent(Component.m_237113_("Villain"), BossEvent.BossBarColor.YELLOW, BossEvent.BossBarOverlay.PROGRESS);
    /**
     * The player level the villain was scaled for, never below 1; it sets health and attack in
     * configure and adds 6 XP per point on death.
     */
    private int strength = 1;

    public RiftVillainEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 40;
        this.bossEvent.m_7003_(false);
    }

    /**
     * configure overwrites f_22276_, f_22281_ and f_22279_ on each instance, so the values set
     * here for those three only hold until it runs.
     */
    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 60.0)
                .m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22281_, 6.0)
                .m_22268_(Attributes.f_22277_, 40.0)
                .m_22268_(Attributes.f_22278_, 0.6)
                .m_22268_(Attributes.f_22284_, 4.0);
    }

    /** Configures the villain after spawn. Strength scales with the given player level. */
    public void configure(int variant, int playerLevel) {
        // Clamping keeps variant() a valid index into NAMES, e.g. 5 becomes 2 and -1 becomes 0.
        this.f_19804_.m_135381_(VARIANT, Math.max(0, Math.min(2, variant)));
        this.strength = Math.max(1, playerLevel);
        double scale = VVConfig.VILLAIN_STRENGTH.get();
        // Example: playerLevel 8 and VILLAIN_STRENGTH 1.5 give health (120 + 80) * 1.5 = 300 and
        // attack (3 + 2) * 1.5 = 7.5.
        double health = (120.0 + strength * 10.0) * scale;
        this.m_21051_(Attributes.f_22276_).m_22100_(health);
        // Passes m_21153_ the same value as the new f_22276_ base, so the two start out equal.
        this.m_21153_((float) health);
        this.m_21051_(Attributes.f_22281_).m_22100_((3.0 + strength * 0.25) * scale);
        // Speed is 0.38 for STATIC, 0.28 for RIME and 0.32 for any other value.
        this.m_21051_(Attributes.f_22279_).m_22100_(variant == STATIC ? 0.38 : variant == RIME ? 0.28 : 0.32);
        Component name = Component.m_237115_("entity.dorredex.villain." + NAMES[variant()]);
        this.m_6593_(name);
        this.bossEvent.m_6456_(name);
        this.bossEvent.m_6451_(variant == STATIC ? BossEvent.BossBarColor.YELLOW : variant == RIME ? BossEvent.BossBarColor.BLUE : BossEvent.BossBarColor.PURPLE);
        this.m_21530_();
    }

    public int variant() { return this.f_19804_.m_135370_(VARIANT); }

    @Override protected void m_8097_() { super.m_8097_(); this.f_19804_.m_135372_(VARIANT, STATIC); }

    @Override
    protected void m_8099_() {
        // Lower numbers win in the goal selector. For targets, hitting back at an attacker
        // (priority 1) comes before the nearest player (priority 2).
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.2, false));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 12.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Nothing runs off the server or when m_6084_ is false; the trail below runs even without
        // a target.
        if (!(this.m_9236_() instanceof ServerLevel server) || !this.m_6084_()) return;
        LivingEntity target = this.m_5448_();
        int v = this.variant();
        // The trail fires only on calls where f_19797_ is even, halving the particle traffic.
        if (this.f_19797_ % 2 == 0) trail(server, v);
        if (target == null || !target.m_6084_()) return;
        double distance = this.m_20270_(target);
        switch (v) {
            case STATIC -> {
                // STATIC dashes on every 50th value of f_19797_, only at 4 to 16 blocks from the
                // target and only while m_20096_ holds.
                if (this.f_19797_ % 50 == 0 && distance > 4.0 && distance < 16.0 && this.m_20096_()) {
                    // The (1, 0, 1) factor drops the vertical part before normalising, so a height
                    // difference never shortens the dash. Example: a target 6 east and 3 up gives
                    // a dash of (1.3, 0, 0) plus 0.2 upward.
                    Vec3 dash = target.m_20182_().m_82546_(this.m_20182_()).m_82542_(1, 0, 1).m_82541_().m_82490_(1.3);
                    this.m_20334_(dash.f_82479_, 0.2, dash.f_82481_);
                    this.f_19864_ = true;
                    Fx.send(server, ParticleTypes.f_175830_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 30, 0.4, 0.7, 0.4, 0.4);
                    server.m_5594_(null, this.m_20183_(), SoundEvents.f_12089_, SoundSource.HOSTILE, 0.5F, 1.8F);
                }
            }
            case RIME -> {
                // RIME shoots on every 45th value, at 3 to 22 blocks, and only when m_142582_
                // holds for the target.
                if (this.f_19797_ % 45 == 0 && distance < 22.0 && distance > 3.0 && this.m_142582_(target)) {
                    this.m_6504_(target, 1.0F);
                }
            }
            default -> {
                // DISSONANCE and any other value land here. Blink needs more than 6 blocks and
                // shockwave needs less than 4.5, so even when both periods line up (every 630) at
                // most one fires in a call.
                if (this.f_19797_ % 90 == 0 && distance > 6.0 && distance < 20.0) blinkBehind(server, target);
                if (this.f_19797_ % 70 == 0 && distance < 4.5) shockwave(server);
            }
        }
    }

    private void trail(ServerLevel server, int v) {
        if (v == STATIC) Fx.send(server, ParticleTypes.f_175830_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 2, 0.3, 0.6, 0.3, 0.08);
        else if (v == RIME) Fx.send(server, ParticleTypes.f_175821_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 3, 0.35, 0.6, 0.35, 0.02);
        else Fx.send(server, ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 1, 0.35, 0.6, 0.35, 0.02);
    }

    private void blinkBehind(ServerLevel server, LivingEntity target) {
        // The destination is 1.8 blocks opposite the target's m_20154_ direction, flattened to the
        // horizontal plane, at the target's own height.
        Vec3 away = target.m_20154_().m_82542_(1, 0, 1).m_82541_().m_82490_(-1.8);
        Vec3 to = target.m_20182_().m_82549_(away);
        // Departure particles play at the old position whether or not the move works.
        Fx.send(server, ParticleTypes.f_123789_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 25, 0.3, 0.6, 0.3, 0.2);
        // The arrival particles and sound play only when m_20984_ returns true.
        if (this.m_20984_(to.f_82479_, target.m_20186_(), to.f_82481_, false)) {
            Fx.send(server, ParticleTypes.f_123760_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 25, 0.3, 0.6, 0.3, 0.2);
            server.m_5594_(null, this.m_20183_(), SoundEvents.f_11852_, SoundSource.HOSTILE, 0.8F, 1.4F);
        }
    }

    private void shockwave(ServerLevel server) {
        Fx.send(server, ParticleTypes.f_235902_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
        server.m_5594_(null, this.m_20183_(), SoundEvents.f_215771_, SoundSource.HOSTILE, 0.6F, 1.5F);
        // Every living entity within 4.5 is hit except the villain itself and other
        // RiftVillainEntity, so villains never shockwave each other.
        for (LivingEntity e : server.m_6443_(LivingEntity.class, this.m_20191_().m_82400_(4.5), t -> t != this && !(t instanceof RiftVillainEntity))) {
            Vec3 push = e.m_20182_().m_82546_(this.m_20182_()).m_82542_(1, 0, 1);
            // An entity at the same horizontal spot gives a near-zero vector that cannot be
            // normalised, so it gets no sideways push, only the 0.35 upward part.
            push = push.m_82556_() < 1.0E-4 ? Vec3.f_82478_ : push.m_82541_().m_82490_(1.1);
            // Damage is 80% of the current f_22281_ value, e.g. 6.0 when it is 7.5.
            e.m_6469_(this.m_269291_().m_269333_(this), (float) (this.m_21133_(Attributes.f_22281_) * 0.8));
            e.m_5997_(push.f_82479_, 0.35, push.f_82481_);
            e.f_19864_ = true;
        }
    }

    @Override
    public void m_6504_(LivingEntity target, float pullProgress) {
        // The persistent-data entries mark the snowball as a villain bolt and store 80% of
        // f_22281_ as its damage value.
        Snowball bolt = new Snowball(this.m_9236_(), this);
        bolt.getPersistentData().m_128379_("dorredex_villain", true);
        bolt.getPersistentData().m_128350_("dorredex_damage", (float) (this.m_21133_(Attributes.f_22281_) * 0.8));
        double dx = target.m_20185_() - this.m_20185_();
        double dz = target.m_20189_() - this.m_20189_();
        // Aims 1.1 below the target's m_20188_ height. The vertical part then gets 0.15 per block
        // of horizontal distance to lift the arc; a target 10 blocks away adds 1.5.
        double dy = target.m_20188_() - 1.1 - bolt.m_20186_();
        bolt.m_6686_(dx, dy + Math.sqrt(dx * dx + dz * dz) * 0.15, dz, 1.6F, 3.0F);
        this.m_9236_().m_7967_(bolt);
        this.m_5496_(SoundEvents.f_12479_, 1.0F, 0.7F);
    }

    @Override
    public boolean m_7327_(Entity target) {
        // The extra effects apply only when the base attack lands on a LivingEntity.
        boolean hit = super.m_7327_(target);
        if (hit && target instanceof LivingEntity living) {
            if (variant() == RIME) {
                // RIME hits apply the effect for 60 ticks at amplifier 1 and raise m_146888_ to at
                // least 90, never lowering a larger value.
                living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1));
                living.m_146917_(Math.max(living.m_146888_(), 90));
            }
            if (variant() == STATIC && this.m_9236_() instanceof ServerLevel s) Fx.send(s, ParticleTypes.f_175830_, living.m_20185_(), living.m_20186_() + 1.0, living.m_20189_(), 12, 0.3, 0.5, 0.3, 0.3);
        }
        return hit;
    }

    @Override protected SoundEvent m_5592_() { return SoundEvents.f_12322_; }
    @Override protected SoundEvent m_7975_(DamageSource source) { return SoundEvents.f_12323_; }

    @Override public boolean m_6573_(Player player) { return false; }
    @Override public boolean m_6785_(double distance) { return false; }
    @Override public void m_6457_(ServerPlayer player) { super.m_6457_(player); this.bossEvent.m_6543_(player); }
    @Override public void m_6452_(ServerPlayer player) { super.m_6452_(player); this.bossEvent.m_6539_(player); }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // Progress is m_21223_ divided by m_21233_; 150 of 300 shows half.
        this.bossEvent.m_142711_(this.m_21223_() / this.m_21233_());
        // After ~5 minutes, a villain with no player within 128 blocks despawns.
        if (this.f_19797_ > 6000 && this.m_9236_().m_45930_(this, 128.0) == null) this.m_146870_();
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        if (!(this.m_9236_() instanceof ServerLevel server)) return;
        Fx.send(server, ParticleTypes.f_123813_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
        // Example: VILLAIN_XP 50 and strength 8 give 50 + 48 = 98 XP to each qualifying player.
        int xp = VVConfig.VILLAIN_XP.get().intValue() + strength * 6;
        // Every living ServerPlayer in the box grown by 40 gets the message; only those whose
        // power is not NONE also get XP.
        List<ServerPlayer> nearby = server.m_6443_(ServerPlayer.class,
                this.m_20191_().m_82400_(40.0), p -> p.m_6084_());
        for (ServerPlayer player : nearby) {
            PlayerPower data = PowerCapability.get(player);
            if (data.power() != PowerType.NONE) PowerProgression.award(player, data, xp);
            player.m_5661_(Component.m_237110_("message.dorredex.villain_defeated", this.m_5446_()).m_130940_(ChatFormatting.GOLD), true);
        }
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        super.m_7472_(source, looting, recentlyHit);
        // Drops are 3 to 8 of the first item, then 1 to 2 of the second at 40%, 1 to 2 shards at
        // 50%, and one random suit item at 10% when SUIT_ITEMS is not empty. Each chance is rolled
        // on its own.
        this.m_19983_(new ItemStack(Items.f_42616_, 3 + this.f_19796_.m_188503_(6)));
        if (this.f_19796_.m_188501_() < 0.4F) this.m_19983_(new ItemStack(Items.f_42415_, 1 + this.f_19796_.m_188503_(2)));
        if (this.f_19796_.m_188501_() < 0.5F) this.m_19983_(new ItemStack(ModContent.DARK_MATTER_SHARD.get(), 1 + this.f_19796_.m_188503_(2)));
        if (this.f_19796_.m_188501_() < 0.10F && !ModContent.SUIT_ITEMS.isEmpty()) this.m_19983_(new ItemStack(ModContent.SUIT_ITEMS.get(this.f_19796_.m_188503_(ModContent.SUIT_ITEMS.size())).get()));
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Strength is saved with the variant, so after a reload the death XP still matches the
        // level the villain was scaled for.
        tag.m_128405_("variant", variant());
        tag.m_128405_("strength", strength);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Saved data may hold any int, so the variant is clamped again; a stored strength below 1
        // becomes 1.
        this.f_19804_.m_135381_(VARIANT, Math.max(0, Math.min(2, tag.m_128451_("variant"))));
        this.strength = Math.max(1, tag.m_128451_("strength"));
        Component name = Component.m_237115_("entity.dorredex.villain." + NAMES[variant()]);
        this.m_6593_(name);
        this.bossEvent.m_6456_(name);
        this.m_21530_();
    }
}
