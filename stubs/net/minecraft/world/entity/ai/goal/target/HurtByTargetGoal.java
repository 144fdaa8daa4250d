// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

/** Targets whoever last hurt the mob. */
public class HurtByTargetGoal extends Goal {
    private final Mob mob;
    private int seen;

    /**
     * The classes passed to ignore are dropped in this stub; in Minecraft an attacker of one of
     * them is not targeted.
     */
    public HurtByTargetGoal(Mob mob, Class<?>... ignore) { super(Flag.TARGET); this.mob = mob; }

    @Override
    public boolean canUse() {
        LivingEntity by = mob.getLastHurtByMob();
        return by != null && by.m_6084_() && mob.getLastHurtByMobTimestamp() != seen;
    }
    @Override
    public boolean canContinueToUse() { return mob.m_5448_() != null && mob.m_5448_().m_6084_(); }
    @Override
    public void start() {
        seen = mob.getLastHurtByMobTimestamp();
        mob.m_6710_(mob.getLastHurtByMob());
    }
    @Override
    public void stop() { mob.m_6710_(null); }
}
