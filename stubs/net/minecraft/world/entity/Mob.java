// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.entity;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    public int f_21364_;
    private LivingEntity target;
    private boolean noAi, persistent;
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private Vec3 wanted;
    private double wantedSpeed;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        if (level != null && !level.f_46443_) m_8099_();
    }

    /**
     * Minecraft also adds attack knockback here; this stub does not.
     */
    public static AttributeSupplier.Builder m_21552_() { return livingAttributes().m_22268_(Attributes.f_22277_, 16); }

    @Override
    protected AttributeSupplier.Builder defaultAttributes() { return m_21552_(); }

    protected void m_8099_() { }
    protected void m_8024_() { }

    public LivingEntity m_5448_() { return target; }
    public void m_6710_(LivingEntity t) { target = t; }
    public void m_21557_(boolean v) { noAi = v; }
    public boolean isNoAi() { return noAi; }
    public void m_21530_() { persistent = true; }
    public boolean isPersistenceRequired() { return persistent; }
    public void m_21409_(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }
    public boolean m_6785_(double distance) { return !persistent; }
    /**
     * This stub always allows leashing; Minecraft refuses leashed mobs and enemies.
     */
    public boolean m_6573_(Player player) { return true; }
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
                                  SpawnGroupData data, CompoundTag tag) {
        return data;
    }

    @Override
    public void m_7380_(CompoundTag tag) { tag.m_128379_("PersistenceRequired", persistent); }
    @Override
    public void m_7378_(CompoundTag tag) { persistent = tag.m_128471_("PersistenceRequired"); }

    /** Hits the target with this mob's attack damage. */
    public boolean m_7327_(Entity t) {
        // This stub deals only the attack-damage attribute, with no enchantment bonus, knockback
        // or fire.
        return t.m_6469_(m_269291_().m_269333_(this), (float) m_21133_(Attributes.f_22281_));
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack s = m_6844_(slot);
            float chance = dropChances.getOrDefault(slot, 0.085f);
            // This stub always needs recentlyHit and ignores looting; in Minecraft a chance above
            // 1 drops without a recent hit.
            if (!s.m_41619_() && recentlyHit && (chance > 1 || f_19796_.m_188501_() < chance)) m_19983_(s);
        }
    }

    /** Sets where the mob walks to; speed multiplies the movement-speed attribute. */
    public void walkTo(Vec3 pos, double speed) { wanted = pos; wantedSpeed = speed; }
    public void stopWalking() { wanted = null; }
    public boolean isWalking() { return wanted != null; }

    public void lookAt(Entity e) {
        double dx = e.m_20185_() - m_20185_(), dz = e.m_20189_() - m_20189_(), dy = e.m_20188_() - m_20188_();
        m_146922_((float) (Math.atan2(dz, dx) * 180 / Math.PI) - 90);
        setXRot((float) -(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)) * 180 / Math.PI));
    }

    @Override
    protected void serverAiStep() {
        if (noAi || m_9236_().f_46443_) return;
        f_21346_.tick();
        f_21345_.tick();
        if (wanted != null) {
            double dx = wanted.f_82479_ - m_20185_(), dz = wanted.f_82481_ - m_20189_(), d = Math.sqrt(dx * dx + dz * dz);
            double v = m_21133_(Attributes.f_22279_) * wantedSpeed;
            if (d < 0.5) wanted = null;
            // A shove faster than the walk (knockback) is not steered away; drag slows it first.
            else if (m_20184_().m_165924_() <= v + 1.0E-6) {
                m_20334_(dx / d * v, m_20184_().f_82480_, dz / d * v);
                m_146922_((float) (Math.atan2(dz, dx) * 180 / Math.PI) - 90);
                if (f_19862_ && m_20096_()) jumpFromGround();
            }
        }
        m_8024_();
    }

    /** Tries to move to x y z, standing on the first solid block found at or below it. */
    public boolean m_20984_(double x, double y, double z, boolean particles) {
        Level l = m_9236_();
        BlockPos p = BlockPos.m_274561_(x, y, z);
        for (int i = 0; i < 16 && l.m_8055_(p.m_7495_()).m_60795_(); i++) p = p.m_7495_();
        if (l.m_8055_(p.m_7495_()).m_60795_() || !l.m_8055_(p).m_60795_() || !l.m_8055_(p.m_7494_()).m_60795_()) return false;
        m_6021_(x, p.m_123342_(), z);
        stopWalking();
        return true;
    }
}
