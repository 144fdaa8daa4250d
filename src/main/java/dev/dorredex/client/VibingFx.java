package dev.dorredex.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.dorredex.network.ModNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/** Client replay of a Vibing cast: the recorded tracks and block changes played back as ghosts
 *  over the window, then the last frame held until the server ends it. */
@Mod.EventBusSubscriber(modid = "dorredex", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class VibingFx {
    /** By track category: player, monster, other living, item, projectile. */
    private static final int[] RGB = {0x7AD8FF, 0xFF3B3B, 0x6BFF7A, 0xFFE27A, 0xFF9A3C};
    private static final int BLOCK_RGB = 0xB070FF;

    private static ModNetwork.VibingPacket replay;
    /** Ticks since start; the frame shown is the one at min(playhead, window). */
    private static int playhead;

    private VibingFx() {}

    public static void start(ModNetwork.VibingPacket packet) {
        replay = packet;
        playhead = 0;
    }

    public static void stop() {
        replay = null;
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || replay == null) return;
        // Past window + hold the server has ended the session, so nothing is left behind.
        if (Minecraft.m_91087_().f_91073_ == null || ++playhead > replay.window() + replay.hold()) replay = null;
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        // Read once, so the whole frame uses one packet even if stop or tick clears replay
        // meanwhile.
        ModNetwork.VibingPacket p = replay;
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || p == null) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        // The partial tick smooths motion between ticks. Clamping to window holds the last frame
        // through the hold: with window 100, playhead 102 draws time 100.
        float time = Math.min(playhead + event.getPartialTick(), p.window());
        Vec3 cam = event.getCamera().m_90583_();
        Matrix4f m = event.getPoseStack().m_85850_().m_252922_();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        VertexConsumer out = buffers.m_6299_(RenderType.m_110502_());
        // Tracks are stored relative to the anchor; this makes them camera-relative.
        double ox = p.ax() - cam.f_82479_, oy = p.ay() - cam.f_82480_, oz = p.az() - cam.f_82481_;
        for (ModNetwork.TrackData t : p.tracks()) {
            double[] at = pose(t, time);
            if (at != null) Hologram.box(out, m, ox + at[0], oy + at[1], oz + at[2], t.width(), t.height(),
                    (float) at[3], RGB[Math.floorMod(t.category(), RGB.length)], 0.3F);
        }
        for (ModNetwork.BlockData d : p.blocks()) {
            if (Block.m_49803_(state(d, time)).m_60795_()) continue;
            BlockPos b = BlockPos.m_122022_(d.pos());
            Hologram.box(out, m, b.m_123341_() + 0.5 - cam.f_82479_, b.m_123342_() - cam.f_82480_,
                    b.m_123343_() + 0.5 - cam.f_82481_, 1, 1, 0, BLOCK_RGB, 0.3F);
        }
        buffers.m_109912_(RenderType.m_110502_());
    }

    /** {x, y, z offset from the anchor, yaw in degrees} at a replay time, or null while the track
     *  is not in the recording (before its first keyframe, or a sample gap past its last). */
    static double[] pose(ModNetwork.TrackData t, float time) {
        short[] k = t.ticks();
        int n = k.length;
        // Up to 2 ticks past the last keyframe the last pose holds (j equals i, so f is 0); after
        // that the track is gone.
        if (n == 0 || time < k[0] || time > k[n - 1] + 2) return null;
        int i = 0;
        while (i < n - 1 && k[i + 1] <= time) i++;
        int j = Math.min(i + 1, n - 1);
        // Whenever j differs from i, k[i] <= time < k[j], so this never divides by zero. Ticks 10
        // and 14 at time 11.5 give f = 0.375.
        double f = j == i ? 0 : (time - k[i]) / (k[j] - k[i]);
        float[] p = t.xyz();
        byte[] yaw = t.yaw();
        // Yaw turns the short way round, in 256ths of a turn.
        int turn = Math.floorMod(yaw[j] - yaw[i] + 128, 256) - 128;
        // xyz holds three floats per keyframe. Yaw goes from 256ths to degrees, so 64 becomes 90.
        return new double[] {p[i * 3] + (p[j * 3] - p[i * 3]) * f, p[i * 3 + 1] + (p[j * 3 + 1] - p[i * 3 + 1]) * f,
                p[i * 3 + 2] + (p[j * 3 + 2] - p[i * 3 + 2]) * f, (yaw[i] + turn * f) * 360 / 256};
    }

    /** The block's state id as of a replay time. */
    static int state(ModNetwork.BlockData d, float time) {
        int s = d.startState();
        // Changes must be in tick order. The last one at or before time wins; before the first,
        // the start state stands.
        for (int i = 0; i < d.ticks().length && d.ticks()[i] <= time; i++) s = d.states()[i];
        return s;
    }
}
