// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/** Walks to the target and hits it (doHurtTarget) when in reach, at most once a second. */
public class MeleeAttackGoal extends Goal {
    private final Mob mob;
    private final double speed;
    private int cooldown;

    /**
     * followUnseen is ignored, while the host uses it to keep chasing unseen targets.
     */
    public MeleeAttackGoal(Mob mob, double speed, boolean followUnseen) {
        super(Flag.MOVE, Flag.LOOK);
        this.mob = mob;
        this.speed = speed;
    }

    @Override
    public boolean canUse() {
        LivingEntity t = mob.m_5448_();
        return t != null && t.m_6084_();
    }
    @Override
    public void stop() { mob.stopWalking(); }
    @Override
    public void tick() {
        LivingEntity t = mob.m_5448_();
        mob.lookAt(t);
        mob.walkTo(t.m_20182_(), speed);
        if (cooldown > 0) cooldown--;
        double reach = mob.m_20205_() * 2 + t.m_20205_();
        if (cooldown <= 0 && mob.m_20280_(t) <= reach * reach) {
            cooldown = 20;
            mob.m_7327_(t);
        }
    }
}
