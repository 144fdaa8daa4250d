// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.entity.ai.goal;

import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

/** Finds the nearest living, targetable entity of a class around a mob. */
public final class NearestFinder {
    private NearestFinder() { }

    public static <T extends LivingEntity> T nearest(Mob mob, Class<T> type, double range, Predicate<T> test) {
        T best = null;
        for (T e : mob.m_9236_().m_6443_(type, mob.m_20191_().m_82400_(range),
                e -> e != mob && e.m_6084_() && !(e instanceof Player p && (p.m_5833_() || p.m_7500_())) && test.test(e)))
            if (mob.m_20280_(e) <= range * range && (best == null || mob.m_20280_(e) < mob.m_20280_(best))) best = e;
        return best;
    }
}
