/*
 * Adds lightning and a glowing ground grid to the sky while the client is in the speed_force
 * dimension. The client tick ages and removes bolts, and randomly spawns new ones into a shared
 * static list. The render pass reads that list after particles and draws each bolt path, plus the
 * grid, as camera-facing ribbons into one buffer that it then flushes. Leaving the dimension
 * empties the list.
 */
package dev.dorredex.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.dorredex.power.TrailColor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * The Speed Force dimension's sky: lightning branches — multi-segment bolts with
 * forks — flicker at random spots around the player, and a faint grid glows on the
 * ground plane. Client-side, only while inside the dimension.
 */
@Mod.EventBusSubscriber(modid = "dorredex", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class SpeedForceSky {

    private static final ResourceLocation DIMENSION =
            new ResourceLocation("dorredex", "speed_force");

    private static final Random RANDOM = new Random();
    /**
     * This list is shared between tick(), which adds and removes bolts, and render(), which only
     * reads them.
     */
    private static final List<Bolt> BOLTS = new ArrayList<>();

    /**
     * paths[0] is the main bolt and later entries are forks. A bolt is dropped on the tick its age
     * passes life.
     */
    private static final class Bolt {
        final List<List<Vec3>> paths = new ArrayList<>(); // [main, fork, ...]
        final int life;
        int age;

        Bolt(int life) {
            this.life = life;
        }
    }

    private static boolean inside() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91073_ != null && mc.f_91073_.m_46472_().m_135782_().equals(DIMENSION);
    }

    /**
     * The colour is red only when the power is SPEEDSTER with bit 0x20 of stateFlags set.
     * Otherwise it is yellow.
     */
    private static TrailColor color() {
        return ClientPowerState.power.equals("SPEEDSTER") && (ClientPowerState.stateFlags & 0x20) != 0
                ? TrailColor.RED : TrailColor.YELLOW;
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // Clearing here stops old bolts from reappearing when the player returns to the dimension.
        if (!inside() || mc.f_91074_ == null) {
            BOLTS.clear();
            return;
        }
        Iterator<Bolt> it = BOLTS.iterator();
        while (it.hasNext()) {
            Bolt b = it.next();
            // The age is incremented before the check. A bolt with life 5 is removed on the tick
            // its age reaches 6.
            if (++b.age > b.life) {
                it.remove();
            }
        }
        // Spawn chance per tick, capped at six live bolts.
        if (BOLTS.size() < 6 && RANDOM.nextDouble() < 0.22) {
            spawn(mc);
        }
    }

    private static void spawn(Minecraft mc) {
        // Each bolt lands on a ring 28 to 98 blocks from the player. Its top is 70 to 140 blocks
        // above, and its bottom is between 6 below and 12 above.
        double angle = RANDOM.nextDouble() * Math.PI * 2.0;
        double distance = 28.0 + RANDOM.nextDouble() * 70.0;
        double x = mc.f_91074_.m_20185_() + Math.cos(angle) * distance;
        double z = mc.f_91074_.m_20189_() + Math.sin(angle) * distance;
        double top = mc.f_91074_.m_20186_() + 70.0 + RANDOM.nextDouble() * 70.0;
        double bottom = mc.f_91074_.m_20186_() - 6.0 + RANDOM.nextDouble() * 18.0;

        // Each bolt lives 5 to 12 ticks.
        Bolt bolt = new Bolt(5 + RANDOM.nextInt(8));
        List<Vec3> main = new ArrayList<>();
        int steps = 16;
        double px = x;
        double pz = z;
        // Seventeen points are spaced evenly in height. Jitter of up to ±5.5 is applied after each
        // point is added, so the top sits exactly at (x, z).
        for (int i = 0; i <= steps; i++) {
            double y = top + (bottom - top) * i / steps;
            main.add(new Vec3(px, y, pz));
            px += (RANDOM.nextDouble() - 0.5) * 11.0;
            pz += (RANDOM.nextDouble() - 0.5) * 11.0;
        }
        bolt.paths.add(main);
        // Forks: short zigzags branching off mid-bolt, headed downward.
        for (int f = 0, forks = 2 + RANDOM.nextInt(3); f < forks; f++) {
            // The branch point falls between index 3 and 12, so forks never start at either end of
            // the main bolt.
            int from = 3 + RANDOM.nextInt(steps - 6);
            Vec3 start = main.get(from);
            List<Vec3> fork = new ArrayList<>();
            double fx = start.f_82479_;
            double fz = start.f_82481_;
            double fy = start.f_82480_;
            // Each fork drifts by dx and dz (up to ±8) a third at a time over six steps, plus ±3.5
            // of jitter per step. It also drops 6 to 12 blocks per step, 36 to 72 in total.
            double dx = (RANDOM.nextDouble() - 0.5) * 16.0;
            double dz = (RANDOM.nextDouble() - 0.5) * 16.0;
            fork.add(start);
            for (int i = 0; i < 6; i++) {
                fx += dx / 3.0 + (RANDOM.nextDouble() - 0.5) * 7.0;
                fz += dz / 3.0 + (RANDOM.nextDouble() - 0.5) * 7.0;
                fy -= 6.0 + RANDOM.nextDouble() * 6.0;
                fork.add(new Vec3(fx, fy, fz));
            }
            bolt.paths.add(fork);
        }
        BOLTS.add(bolt);
        // Distant thunder, sometimes.
        if (RANDOM.nextDouble() < 0.35) {
            // The thunder plays 20 blocks toward the bolt and 30 above the player, not at the bolt
            // itself. It uses volume 0.5 and a pitch of 0.5 to 0.8.
            mc.f_91073_.m_7785_(mc.f_91074_.m_20185_() + Math.cos(angle) * 20.0,
                    mc.f_91074_.m_20186_() + 30.0, mc.f_91074_.m_20189_() + Math.sin(angle) * 20.0,
                    SoundEvents.f_12090_, SoundSource.AMBIENT, 0.5f, 0.5f + RANDOM.nextFloat() * 0.3f, false);
        }
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || !inside()) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        Vec3 camera = event.getCamera().m_90583_();
        // All vertices are given relative to the camera and transformed by this matrix.
        Matrix4f matrix = event.getPoseStack().m_85850_().m_252922_();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_110502_());
        TrailColor color = color();
        float partial = event.getPartialTick();

        // The bolts themselves.
        for (Bolt bolt : BOLTS) {
            // The remaining life is interpolated by the partial tick. For example, age 2, partial
            // 0.5 and life 5 give 0.5. It is clamped at 0 below.
            float life = 1f - (bolt.age + partial) / bolt.life;
            // The flicker is rolled again every frame, between 0.65 and 1.0.
            float flicker = (float) (0.65 + 0.35 * RANDOM.nextDouble());
            float a = Math.max(0f, life) * flicker;
            for (int p = 0; p < bolt.paths.size(); p++) {
                // Each path is drawn twice: first as a wide, dim halo in the base colour, then as
                // a narrow core at full alpha, 75% whitened. Forks are 0.55 times as wide.
                float width = p == 0 ? 1f : 0.55f;
                ribbon(consumer, matrix, camera, bolt.paths.get(p), color,
                        0.55f * width, 0.35f * a, 0f, false);
                ribbon(consumer, matrix, camera, bolt.paths.get(p), color,
                        0.15f * width, a, 0.75f, false);
            }
        }

        // The ground grid: faint lines at y = 0.05 around the camera, fading with distance.
        double spacing = 8.0;
        double reach = 48.0;
        double y = 0.05;
        // Snapping to multiples of 8 keeps the lines fixed in the world as the camera moves.
        double x0 = Math.floor((camera.f_82479_ - reach) / spacing) * spacing;
        double z0 = Math.floor((camera.f_82481_ - reach) / spacing) * spacing;
        for (double gx = x0; gx <= camera.f_82479_ + reach; gx += spacing) {
            List<Vec3> line = new ArrayList<>();
            for (int i = 0; i <= 12; i++) {
                // Each line spans 96 blocks in 12 segments, so the per-vertex distance fade can
                // vary along its length.
                line.add(new Vec3(gx, y, camera.f_82481_ - reach + i * reach * 2.0 / 12.0));
            }
            ribbon(consumer, matrix, camera, line, color, 0.05f, 0.22f, 0f, true);
        }
        for (double gz = z0; gz <= camera.f_82481_ + reach; gz += spacing) {
            List<Vec3> line = new ArrayList<>();
            for (int i = 0; i <= 12; i++) {
                line.add(new Vec3(camera.f_82479_ - reach + i * reach * 2.0 / 12.0, y, gz));
            }
            ribbon(consumer, matrix, camera, line, color, 0.05f, 0.22f, 0f, true);
        }

        // Drawing the batch here makes every ribbon queued this frame render together.
        buffers.m_109912_(RenderType.m_110502_());
    }

    /** Camera-facing, double-sided quad ribbon along a polyline. */
    private static void ribbon(VertexConsumer consumer, Matrix4f matrix, Vec3 camera, List<Vec3> points,
            TrailColor color, float halfWidth, float alpha, float whiten, boolean fadeWithDistance) {
        // whiten pulls each channel toward 1. For example, 0.2 with whiten 0.75 becomes 0.8.
        float r = color.red() + (1f - color.red()) * whiten;
        float g = color.green() + (1f - color.green()) * whiten;
        float b = color.blue() + (1f - color.blue()) * whiten;
        for (int i = 0; i < points.size() - 1; i++) {
            Vec3 a = points.get(i).m_82546_(camera);
            Vec3 c = points.get(i + 1).m_82546_(camera);
            // The cross product of the segment direction and its camera-relative midpoint points
            // sideways across the view, so the ribbon faces the camera.
            Vec3 w = c.m_82546_(a).m_82537_(a.m_82549_(c).m_82490_(0.5));
            // A segment of zero length, or one aimed straight at the camera, gives no usable width
            // and is skipped rather than normalised.
            if (w.m_82556_() < 1e-8) {
                continue;
            }
            w = w.m_82541_().m_82490_(halfWidth);
            float fa = alpha;
            float fc = alpha;
            if (fadeWithDistance) {
                // Alpha falls linearly to 0 at 56 blocks from the camera. Grid corners, about 68
                // blocks out, therefore vanish.
                fa *= (float) Math.max(0.0, 1.0 - a.m_82553_() / 56.0);
                fc *= (float) Math.max(0.0, 1.0 - c.m_82553_() / 56.0);
            }
            // The same quad is emitted twice with opposite winding, so it shows from both sides.
            vertex(consumer, matrix, a.m_82546_(w), r, g, b, fa);
            vertex(consumer, matrix, a.m_82549_(w), r, g, b, fa);
            vertex(consumer, matrix, c.m_82549_(w), r, g, b, fc);
            vertex(consumer, matrix, c.m_82546_(w), r, g, b, fc);
            vertex(consumer, matrix, c.m_82546_(w), r, g, b, fc);
            vertex(consumer, matrix, c.m_82549_(w), r, g, b, fc);
            vertex(consumer, matrix, a.m_82549_(w), r, g, b, fa);
            vertex(consumer, matrix, a.m_82546_(w), r, g, b, fa);
        }
    }

    private static void vertex(VertexConsumer consumer, Matrix4f matrix, Vec3 p, float r, float g, float b, float a) {
        // Each vertex sends its transformed position and colour, then ends.
        consumer.m_252986_(matrix, (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_).m_85950_(r, g, b, a).m_5752_();
    }

    private SpeedForceSky() {
    }
}
