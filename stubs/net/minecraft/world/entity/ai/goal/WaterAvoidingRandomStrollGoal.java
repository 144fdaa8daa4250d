// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

/** Now and then walks to a random spot within 10 blocks. */
public class WaterAvoidingRandomStrollGoal extends Goal {
    private final Mob mob;
    private final double speed;
    private int ticks;

    public WaterAvoidingRandomStrollGoal(Mob mob, double speed) {
        super(Flag.MOVE);
        this.mob = mob;
        this.speed = speed;
    }

    @Override
    public boolean canUse() { return mob.m_5448_() == null && mob.m_217043_().m_188503_(120) == 0; }
    @Override
    public boolean canContinueToUse() { return mob.isWalking() && ticks < 100 && mob.m_5448_() == null; }
    @Override
    public void start() {
        ticks = 0;
        var r = mob.m_217043_();
        // Picks any spot, water included, while the host avoids water.
        mob.walkTo(mob.m_20182_().m_82520_(r.m_188503_(21) - 10, 0, r.m_188503_(21) - 10), speed);
    }
    @Override
    public void tick() { ticks++; }
    @Override
    public void stop() { mob.stopWalking(); }
}
