// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) { super(Flag.JUMP); this.mob = mob; }

    @Override
    public boolean canUse() { return mob.m_20069_() || mob.m_20077_(); }
    @Override
    public void tick() { mob.m_5997_(0, 0.04, 0); }
}
