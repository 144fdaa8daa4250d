// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.NearestFinder;

/** Every few ticks picks the nearest entity of the class within follow range (seen, if asked). */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    private final Mob mob;
    private final Class<T> type;
    private final boolean mustSee;
    private T target;

    public NearestAttackableTargetGoal(Mob mob, Class<T> type, boolean mustSee) {
        super(Flag.TARGET);
        this.mob = mob;
        this.type = type;
        this.mustSee = mustSee;
    }

    private double range() { return mob.m_21051_(Attributes.f_22277_) != null ? mob.m_21133_(Attributes.f_22277_) : 16; }

    @Override
    public boolean canUse() {
        if (mob.m_217043_().m_188503_(10) != 0) return false;
        target = NearestFinder.nearest(mob, type, range(), e -> !mustSee || mob.m_142582_(e));
        return target != null;
    }
    @Override
    public boolean canContinueToUse() {
        LivingEntity t = mob.m_5448_();
        return t != null && t.m_6084_() && mob.m_20280_(t) <= range() * range()
                && !(t instanceof net.minecraft.world.entity.player.Player p && (p.m_5833_() || p.m_7500_()));
    }
    @Override
    public void start() { mob.m_6710_(target); }
    @Override
    public void stop() { mob.m_6710_(null); }
}
