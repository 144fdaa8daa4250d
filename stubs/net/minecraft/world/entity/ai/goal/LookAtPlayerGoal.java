// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/** Sometimes looks at the nearest entity of a class within range for two seconds. */
public class LookAtPlayerGoal extends Goal {
    private final Mob mob;
    private final Class<? extends LivingEntity> type;
    private final float range;
    private LivingEntity at;
    private int ticks;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> type, float range) {
        super(Flag.LOOK);
        this.mob = mob;
        this.type = type;
        this.range = range;
    }

    @Override
    public boolean canUse() {
        if (mob.m_217043_().m_188501_() >= 0.02f) return false;
        at = NearestFinder.nearest(mob, type, range, e -> true);
        return at != null;
    }
    @Override
    public boolean canContinueToUse() { return at.m_6084_() && ticks < 40 && mob.m_20280_(at) <= range * range; }
    @Override
    public void start() { ticks = 0; }
    @Override
    public void tick() { ticks++; mob.lookAt(at); }
}
