// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

/** Sometimes turns to a random direction for a second. */
public class RandomLookAroundGoal extends Goal {
    private final Mob mob;
    private int ticks;

    public RandomLookAroundGoal(Mob mob) { super(Flag.LOOK); this.mob = mob; }

    @Override
    public boolean canUse() { return mob.m_217043_().m_188501_() < 0.02f; }
    @Override
    public boolean canContinueToUse() { return ticks < 20; }
    @Override
    public void start() { ticks = 0; mob.m_146922_(mob.m_217043_().m_188501_() * 360 - 180); }
    @Override
    public void tick() { ticks++; }
}
