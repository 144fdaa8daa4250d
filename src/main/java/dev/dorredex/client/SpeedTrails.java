package dev.dorredex.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.dorredex.network.ModNetwork;
import dev.dorredex.power.TrailColor;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Draws speed-trail ribbons behind running entities.
 *
 * <p>Each trail keeps a short history of the runner's positions (client-side, so it tracks remote
 * players too). Every line follows that historical path at its own offset around the body, with a
 * stride-phase swing along the heading.
 *
 * <p>Lines fade by arc length from the newest point to the oldest. Fully colour-based, no textures.
 */
@Mod.EventBusSubscriber(modid = "dorredex", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class SpeedTrails {

    /**
     * Snapshot of one recorded point: position plus the side and heading axes, stride phase, tick
     * and wall flag in force when it was taken, so older points keep their own orientation.
     */
    private record Sample(Vec3 pos, Vec3 side, Vec3 heading, float phase, long tick, boolean wall) {}

    /**
     * Per-entity trail state; side and heading start on the x and z axes until horizontal motion
     * is seen.
     */
    private static final class Trail {
        final ArrayDeque<Sample> samples = new ArrayDeque<>();
        boolean running;
        long lastUpdate;
        int setting = 1;
        TrailColor color = TrailColor.YELLOW;
        Vec3 side = new Vec3(1, 0, 0);
        Vec3 heading = new Vec3(0, 0, 1);
        float phase;
        boolean wall;
    }

    /**
     * 22 samples at 20 ticks per second is 1.1 seconds of history.
     */
    private static final int MAX_SAMPLES = 22;        // ~1.1s of history at 20Hz
    /**
     * A trail counts as running only while its last state update is at most this many world ticks
     * old.
     */
    private static final int TIMEOUT_TICKS = 15;

    /**
     * Trail lines. Each is { lateral, height, swing, forwardOffset, tailFrac } where tailFrac is how
     * much of the history that line keeps (1.0 = full path).
     */
    private static final double[][] LINES = {
        { 0.12, 0.08, -0.5, 0.0, 1.0 }, { -0.12, 0.08, 0.5, 0.0, 1.0 },
        { 0.40, 0.75,  0.45, 0.0, 1.0 }, { -0.40, 0.75, -0.45, 0.0, 1.0 },
        { 0.00, 1.20,  0.0, -0.2, 1.0 }, { 0.00, 1.75,  0.0, 0.0, 1.0 },
        { 0.35, 1.35,  0.2, -0.1, 0.8 }, { -0.35, 1.35, -0.2, -0.1, 0.8 },
        { 0.14, 0.45, -0.25, 0.0, 0.7 }, { -0.14, 0.45, 0.25, 0.0, 0.7 },
        { 0.20, 0.85,  0.0, -0.15, 0.7 }, { -0.20, 0.85, 0.0, -0.15, 0.7 },
        { 0.42, 1.00,  0.3, 0.0, 0.7 }, { -0.42, 1.00, -0.3, 0.0, 0.7 }
    };

    /**
     * Keyed by entity id and touched from client tick and render handlers only.
     */
    private static final Map<Integer, Trail> TRAILS = new HashMap<>();

    private SpeedTrails() {}

    // ---- state queries and updates ----

    static void updatePhase(int entityId, float phase) {
        // Phase updates for an entity with no trail yet are dropped; the trail is created only by
        // update.
        Trail t = TRAILS.get(entityId);
        if (t != null) t.phase = phase;
    }

    public static TrailColor colorOf(int entityId) {
        Trail t = TRAILS.get(entityId);
        // Unknown entities report yellow, the same default a new Trail starts with.
        return t == null ? TrailColor.YELLOW : t.color;
    }

    /** True while the runner is running in wall-cling. */
    public static boolean onWall(int entityId) {
        Trail t = TRAILS.get(entityId);
        return t != null && t.running && t.wall;
    }

    /**
     * Returns 0 when there is no trail, it is not running, no level is loaded, or its state is
     * stale past TIMEOUT_TICKS.
     */
    public static int runningSetting(int entityId) {
        Trail t = TRAILS.get(entityId);
        Minecraft mc = Minecraft.m_91087_();
        if (t == null || !t.running || mc.f_91073_ == null) return 0;
        if (mc.f_91073_.m_46467_() - t.lastUpdate > TIMEOUT_TICKS) return 0;
        return t.setting;
    }

    public static void update(ModNetwork.RunStatePacket p) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        // The first packet for an entity creates its trail.
        Trail t = TRAILS.computeIfAbsent(p.entityId(), id -> new Trail());
        t.running = p.running();
        t.lastUpdate = mc.f_91073_.m_46467_();
        t.setting = p.setting();
        t.wall = p.wall();
        // floorMod wraps any packet value, including negatives, onto a valid colour index; with 5
        // colours, -1 maps to 4 and 7 maps to 2.
        t.color = TrailColor.values()[Math.floorMod(p.color(), TrailColor.values().length)];
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        // Runs once per tick, at the END phase.
        if (event.phase != TickEvent.Phase.END) return;
        if (mc.f_91073_ == null) {
            // With no level loaded, all trail state is discarded.
            TRAILS.clear();
            return;
        }
        long now = mc.f_91073_.m_46467_();
        Iterator<Map.Entry<Integer, Trail>> it = TRAILS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Trail> e = it.next();
            Trail t = e.getValue();
            Entity ent = mc.f_91073_.m_6815_(e.getKey());
            boolean active = t.running && ent != null && (now - t.lastUpdate) <= TIMEOUT_TICKS;

            // Writes the activity flag onto the entity itself each tick, so it turns off once the
            // trail times out.
            if (ent != null) ent.f_19811_ = active;

            if (active) {
                Vec3 pos = ent.m_20182_(); // client-side position, so remote players are tracked too
                Sample last = t.samples.peekLast();
                // While the runner is stationary no sample is added and the trail shrinks from its tail.
                if (last == null || last.pos.m_82557_(pos) > 0.0004) {
                    // Heading and side follow the horizontal motion since the last sample.
                    if (last != null) {
                        Vec3 motion = pos.m_82546_(last.pos);
                        Vec3 h3 = new Vec3(motion.f_82479_, 0, motion.f_82481_);
                        // Purely vertical motion leaves side and heading unchanged, avoiding
                        // normalising a near-zero vector.
                        if (h3.m_82556_() > 1.0e-6) {
                            h3 = h3.m_82541_();
                            // Side is the heading turned 90 degrees in the horizontal plane.
                            t.side = new Vec3(-h3.f_82481_, 0, h3.f_82479_);
                            t.heading = h3;
                        }
                    }
                    // Sample carries the state at the moment of recording so each point keeps its own orientation.
                    t.samples.addLast(new Sample(pos, t.side, t.heading, t.phase, now, t.wall));
                    while (t.samples.size() > MAX_SAMPLES) t.samples.removeFirst();
                    // Cap by path length; keep at least 5 samples.
                    double maxLen = 6.0 + t.setting * 1.8;
                    while (t.samples.size() > 5 && pathLength(t) > maxLen) t.samples.removeFirst();
                } else if (!t.samples.isEmpty()) {
                    // Stationary but active: drops one old sample per tick.
                    t.samples.removeFirst();
                }
                // Active trails are never removed here, even when empty.
                continue;
            }

            // Inactive trails retract two samples per tick and are removed once empty, so 22
            // samples vanish in 11 ticks.
            if (!t.samples.isEmpty()) t.samples.removeFirst();
            if (!t.samples.isEmpty()) t.samples.removeFirst();
            if (t.samples.isEmpty()) it.remove();
        }
    }

    /**
     * Sum of straight distances between consecutive samples, oldest to newest.
     */
    private static double pathLength(Trail t) {
        double len = 0;
        Vec3 prev = null;
        for (Sample s : t.samples) {
            if (prev != null) len += prev.m_82554_(s.pos);
            prev = s.pos;
        }
        return len;
    }

    // ---- rendering ----

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        // Drawn after particles; nothing is done when no trail exists.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || TRAILS.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        Vec3 cam = event.getCamera().m_90583_();
        Matrix4f m = event.getPoseStack().m_85850_().m_252922_();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        VertexConsumer vc = buffers.m_6299_(RenderType.m_110502_());
        float pt = event.getPartialTick();

        for (Map.Entry<Integer, Trail> entry : TRAILS.entrySet()) {
            Trail t = entry.getValue();
            // A line needs at least two points.
            if (t.samples.size() < 2) continue;
            Entity ent = mc.f_91073_.m_6815_(entry.getKey());
            // Skip the local player's own trail in first person.
            if (ent == mc.f_91074_ && mc.f_91066_.m_92176_().m_90612_()) continue;
            // A running, loaded entity is drawn from its interpolated position for smooth motion;
            // otherwise the trail ends at its newest sample.
            Vec3 head = (ent != null && t.running) ? ent.m_20318_(pt) : t.samples.peekLast().pos;

            List<Sample> hist = new ArrayList<>(t.samples);
            // Lines drawn grow by two per setting level, capped at the table size: setting 1 gives
            // 6, setting 5 or more gives 14.
            int count = Math.min(LINES.length, 4 + t.setting * 2);
            for (int li = 0; li < count; li++) {
                // Live point leads the path, then samples newest-to-oldest.
                List<Vec3> pts = new ArrayList<>(hist.size() + 1);
                Sample newest = hist.get(hist.size() - 1);
                // The live head gets a tick one past the newest sample so its noise differs from
                // that sample's.
                Sample livePt = new Sample(head, t.side, t.heading, t.phase, newest.tick + 1, t.wall);
                pts.add(offset(head, livePt, li, livePt.tick));
                // While running, the newest sample is skipped because the live head already stands
                // in for it.
                int start = (ent != null && t.running) ? hist.size() - 2 : hist.size() - 1;
                for (int i = start; i >= 0; i--) {
                    Sample s = hist.get(i);
                    pts.add(offset(s.pos, s, li, s.tick));
                }
                // Keep only the newest fraction of points for this line, so it tapers off early.
                int keep = Math.max(3, (int) Math.round(pts.size() * LINES[li][4]));
                if (keep < pts.size()) pts = new ArrayList<>(pts.subList(0, keep));
                draw(vc, m, cam, pts, t.color, 0.035f, 0.38f, 0.00f); // wide soft halo in the trail colour
                draw(vc, m, cam, pts, t.color, 0.011f, 1.00f, 0.70f); // thin bright core, mostly whitened
            }
        }
        // Flushes the lightning buffer once after all trails are queued.
        buffers.m_109912_(RenderType.m_110502_());
    }

    private static Vec3 offset(Vec3 base, Sample s, int li, long tick) {
        double lateral = LINES[li][0];
        double height = LINES[li][1];
        // The swing follows the cosine of the stride phase, so it reverses every half stride.
        double swing = LINES[li][2] * Math.cos(s.phase);
        // Deterministic per-point perturbation so lines don't run as flat parallel strips.
        double jitterSide = noise(li, tick, 1) * 0.04;
        double jitterUp = noise(li, tick, 2) * 0.03;
        if (s.wall) {
            // Wall-cling: the swing moves the line vertically at 0.8 scale instead of along the
            // heading, and the line sits slightly further back.
            return base
                    .m_82549_(s.side.m_82490_(lateral + jitterSide))
                    .m_82549_(s.heading.m_82490_(LINES[li][3] - 0.15))
                    .m_82520_(0.0, height + swing * 0.8 + jitterUp, 0.0);
        }
        // Off the wall, the swing moves the line along the heading.
        double fwd = swing + LINES[li][3];
        return base
                .m_82549_(s.side.m_82490_(lateral + jitterSide))
                .m_82549_(s.heading.m_82490_(fwd))
                .m_82520_(0.0, height + jitterUp, 0.0);
    }

    /** Deterministic ~[-1,1] noise from (line, tick, channel) using a splitmix-style mix. */
    private static double noise(int li, long tick, int channel) {
        long x = tick * 0x9E3779B97F4A7C15L + li * 0xC2B2AE3D27D4EB4FL + channel * 0x165667B19E3779B9L;
        x ^= x >>> 29;
        x *= 0xBF58476D1CE4E5B9L;
        x ^= x >>> 32;
        // The low 16 bits map 0..65535 to about -1..1.
        return (x & 0xFFFF) / 32767.5 - 1.0;
    }

    /**
     * Draws one polyline band. The width direction is perpendicular to both the segment and the
     * direction from the camera, so the band faces the viewer.
     */
    private static void draw(VertexConsumer vc, Matrix4f m, Vec3 cam, List<Vec3> pts, TrailColor color,
                             float size, float headAlpha, float whiteMix) {
        // whiteMix 0 keeps the trail colour; 1 gives pure white.
        float r = lerp(color.red(), 1.0f, whiteMix);
        float g = lerp(color.green(), 1.0f, whiteMix);
        float b = lerp(color.blue(), 1.0f, whiteMix);

        // Fade by arc length from the render head.
        int n = pts.size();
        double totalLen = 0;
        for (int i = 0; i < n - 1; i++) totalLen += pts.get(i).m_82554_(pts.get(i + 1));
        double accLen = 0;
        for (int i = 0; i < n - 1; i++) {
            Vec3 w0 = pts.get(i).m_82546_(cam);
            Vec3 w1 = pts.get(i + 1).m_82546_(cam);
            double segLen = pts.get(i).m_82554_(pts.get(i + 1));
            float fadeA = lengthFade(accLen, totalLen);
            float fadeB = lengthFade(accLen + segLen, totalLen);
            accLen += segLen;

            Vec3 forward = w1.m_82546_(w0);
            Vec3 mid = w0.m_82549_(w1).m_82490_(0.5);
            // The cross product of segment and camera direction is perpendicular to both; it
            // degenerates when the segment points at the camera, and that segment is skipped.
            Vec3 width = forward.m_82537_(mid);
            if (width.m_82556_() < 1.0e-8) continue;
            width = width.m_82541_().m_82490_(size);

            float a0 = headAlpha * fadeA * nearFade(w0);
            float a1 = headAlpha * fadeB * nearFade(w1);
            // The quad is emitted in both windings so it shows from either side.
            vertex(vc, m, w0.m_82546_(width), r, g, b, a0);
            vertex(vc, m, w0.m_82549_(width), r, g, b, a0);
            vertex(vc, m, w1.m_82549_(width), r, g, b, a1);
            vertex(vc, m, w1.m_82546_(width), r, g, b, a1);
            vertex(vc, m, w1.m_82546_(width), r, g, b, a1);
            vertex(vc, m, w1.m_82549_(width), r, g, b, a1);
            vertex(vc, m, w0.m_82549_(width), r, g, b, a0);
            vertex(vc, m, w0.m_82546_(width), r, g, b, a0);
        }
    }

    /** Fades geometry out as it approaches the camera, so a fixed polyline never fills the screen. */
    private static float nearFade(Vec3 rel) {
        // Alpha is 0 within 0.25 blocks of the camera and reaches 1 at 1.0 block.
        return (float) Math.max(0.0, Math.min(1.0, (rel.m_82553_() - 0.25) / 0.75));
    }

    /** 1 at the render head fading to 0 at the oldest sample, with a power-curve falloff. */
    private static float lengthFade(double dist, double total) {
        // A zero-length path gives full alpha at every point.
        float f = total <= 1.0e-6 ? 0.0f : (float) Math.min(1.0, dist / total);
        // At the halfway point alpha is 0.5 to the power 1.3, about 0.41.
        return (float) Math.pow(1.0f - f, 1.3);
    }

    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    private static void vertex(VertexConsumer vc, Matrix4f m, Vec3 w,
                               float r, float g, float b, float a) {
        vc.m_252986_(m, (float) w.f_82479_, (float) w.f_82480_, (float) w.f_82481_).m_85950_(r, g, b, a).m_5752_();
    }
}
