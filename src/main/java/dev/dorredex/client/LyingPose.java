/*
 * Keeps a client-side map from entity id to a level game-time deadline, filled or cleared by set.
 * Each player tick looks up that player and, until the deadline has passed, forces the SWIMMING
 * pose, then drops the entry.
 */
package dev.dorredex.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Client-side lying pose: force the SWIMMING pose on a player entity until its deadline. */
@Mod.EventBusSubscriber(modid = "dorredex", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class LyingPose {
    private LyingPose() {}

    /**
     * Keys are entity ids, values absolute game times.
     */
    private static final Map<Integer, Long> DOWN = new HashMap<>();

    public static void set(int entityId, boolean down, int ticks) {
        Minecraft mc = Minecraft.m_91087_();
        // The deadline is now plus ticks; a down request with no level loaded removes the entry
        // instead.
        if (down && mc.f_91073_ != null) DOWN.put(entityId, mc.f_91073_.m_46467_() + ticks);
        else DOWN.remove(entityId);
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        // Skips the START phase, levels whose checked flag is false, and an empty map.
        if (event.phase != TickEvent.Phase.END || !event.player.m_9236_().f_46443_ || DOWN.isEmpty()) return;
        Player player = event.player;
        Long until = DOWN.get(player.m_19879_());
        if (until == null) return;
        // The deadline tick itself still gets the pose; the entry goes on the first tick after it.
        if (player.m_9236_().m_46467_() > until) { DOWN.remove(player.m_19879_()); return; }
        // Applied again on every tick while the entry lasts.
        player.m_20124_(Pose.SWIMMING);
    }
}
