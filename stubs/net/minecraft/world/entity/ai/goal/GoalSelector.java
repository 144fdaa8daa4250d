// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.entity.ai.goal;

import java.util.*;

/** Goals by priority: each tick the lowest-numbered usable goals run, one per flag. */
public class GoalSelector {
    private final List<Object[]> goals = new ArrayList<>();
    private final Set<Goal> running = new HashSet<>();

    public void m_25352_(int priority, Goal goal) {
        goals.add(new Object[]{priority, goal});
        goals.sort(Comparator.comparingInt(o -> (Integer) o[0]));
    }

    public Set<Goal> running() { return running; }

    /**
     * Re-checks every goal each tick, while the host re-selects only every second tick.
     */
    public void tick() {
        EnumSet<Goal.Flag> taken = EnumSet.noneOf(Goal.Flag.class);
        for (Object[] o : goals) {
            Goal g = (Goal) o[1];
            boolean on = running.contains(g);
            boolean free = Collections.disjoint(taken, g.getFlags());
            if (free && (on ? g.canContinueToUse() : g.canUse())) {
                taken.addAll(g.getFlags());
                if (!on) { running.add(g); g.start(); }
                g.tick();
            } else if (on) {
                running.remove(g);
                g.stop();
            }
        }
    }
}
