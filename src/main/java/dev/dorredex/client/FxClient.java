/*
 * Turns server FX packets into short-lived client sprites and lightning bolts, steps them once per
 * client tick and draws them after the level's particle stage. spawn decodes a packet's colour and
 * count and either builds a bolt or calls make per particle; make gives each sprite a per-kind
 * look and motion and appends it to the shared SPRITES list through add. tick ages, moves and
 * removes sprites and bolts, and regenerates live bolts on even ages. render reads the same two
 * lists, drawing translucent sprites, then additive sprites per texture, then bolt ribbons, all as
 * double-sided camera-relative quads.
 */
package dev.dorredex.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.dorredex.network.ModNetwork;
import dev.dorredex.vfx.Fx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Client renderer for server FX cues. A textured camera-facing sprite pass plus a
 *  glowing-ribbon pass for lightning — no sprite sheets, one PNG per sprite texture. */
@Mod.EventBusSubscriber(modid = "dorredex", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class FxClient {
    private FxClient() {}

    // ---------- particle bitmaps ----------
    private static ResourceLocation tex(String n) {
        // For example, "glow" becomes dorredex:textures/vfx/glow.png.
        return new ResourceLocation("dorredex", "textures/vfx/" + n + ".png");
    }

    private static final ResourceLocation GLOW = tex("glow");
    private static final ResourceLocation STAR = tex("star");
    private static final ResourceLocation PUFF = tex("puff");
    private static final ResourceLocation RING = tex("ring");

    /**
     * Cap on live sprites; once reached, add drops the oldest before appending.
     */
    private static final int MAX_SPRITES = 3500;
    /**
     * Shared random source for all sprite jitter; each bolt generation takes its seed from it.
     */
    private static final RandomSource RND = RandomSource.m_216327_();

    /** A client particle: motion, texture and look baked in at spawn. */
    private static final class Sprite {
        /**
         * Each tick, velocity is multiplied by drag, then gravity is subtracted from vy, so a
         * negative gravity makes a sprite rise.
         */
        double x, y, z, vx, vy, vz, gravity, drag = 0.92;
        /**
         * age counts ticks; tick removes the sprite when age reaches life.
         */
        int age, life;
        /**
         * Size moves linearly from size0 to size1 over the life; rot is in radians and grows by
         * spin each tick; alpha is the starting opacity.
         */
        float size0, size1, r, g, b, alpha = 1f, rot, spin;
        ResourceLocation texture = GLOW;
        boolean streak;        // oriented along velocity (speed lines / sparks)
        boolean translucent;   // drawn with the alpha blend instead of additive
    }

    /** A lightning bolt: a jagged main polyline plus branches, drawn as ribbon quads. */
    private static final class Bolt {
        /**
         * Start and end points; life is fixed at 10 ticks.
         */
        Vec3 a, b;
        int age;
        final int life = 10;
        float r, g, bl;
        List<Vec3> main;
        final List<List<Vec3>> branches = new ArrayList<>();

        /**
         * Rebuilds the main path and all branches from a fresh seed, so each call gives a new
         * shape between the same ends.
         */
        void generate() {
            RandomSource rnd = RandomSource.m_216335_(RND.m_188505_());
            double len = a.m_82554_(b);
            // Main displacement is 10% of the bolt length; jagged always returns 33 points.
            main = jagged(a, b, rnd, len * 0.10);
            branches.clear();
            // Bolts longer than 3 blocks get three branches, shorter ones get one.
            int n = len > 3 ? 3 : 1;
            for (int i = 0; i < n; i++) {
                // With 33 main points this picks an index from 3 to 29, so branches never start at
                // either end.
                int at = 3 + rnd.m_188503_(Math.max(1, main.size() - 6));
                Vec3 p = main.get(Math.min(at, main.size() - 1));
                // Branch offset is 18% of the bolt length sideways, with a random sign, plus 12%
                // of the bolt vector so it leans toward b; for a 10-block bolt that is 1.8
                // sideways and 1.2 forward.
                Vec3 away = perp(b.m_82546_(a), rnd).m_82490_(len * 0.18 * (rnd.m_188499_() ? 1 : -1))
                        .m_82549_(b.m_82546_(a).m_82490_(0.12));
                // Branch jaggedness is 12% of the branch's own length.
                branches.add(jagged(p, p.m_82549_(away), rnd, away.m_82553_() * 0.12));
            }
        }
    }

    /**
     * Shared by spawn, tick and render; list order is spawn order, which the cap in add relies on.
     */
    private static final List<Sprite> SPRITES = new ArrayList<>();
    private static final List<Bolt> BOLTS = new ArrayList<>();

    /**
     * Ignored while no level is loaded.
     */
    public static void spawn(ModNetwork.FxPacket p) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        // rgb is packed 0xRRGGBB; 0xFF8000 gives r 1.0, g about 0.502, b 0.
        float r = ((p.rgb() >> 16) & 0xFF) / 255f;
        float g = ((p.rgb() >> 8) & 0xFF) / 255f;
        float b = (p.rgb() & 0xFF) / 255f;
        // For bolts, x/y/z is the start and dx/dy/dz the end point rather than a spread.
        if (p.kind() == Fx.BOLT) {
            bolt(new Vec3(p.x(), p.y(), p.z()), new Vec3(p.dx(), p.dy(), p.dz()), r, g, b);
            return;
        }
        // A count of zero or less means one sprite moving along dx/dy/dz times speed; a positive
        // count spawns that many, with position scattered per axis by dx/dy/dz and random velocity
        // scaled by speed.
        int n = p.count() <= 0 ? 1 : p.count();
        boolean single = p.count() <= 0;
        for (int i = 0; i < n; i++) {
            double x = p.x(), y = p.y(), z = p.z(), vx, vy, vz;
            if (single) { vx = p.dx() * p.speed(); vy = p.dy() * p.speed(); vz = p.dz() * p.speed(); }
            else {
                x += RND.m_188583_() * p.dx(); y += RND.m_188583_() * p.dy(); z += RND.m_188583_() * p.dz();
                vx = RND.m_188583_() * p.speed(); vy = RND.m_188583_() * p.speed(); vz = RND.m_188583_() * p.speed();
            }
            // n is passed as total so FLASH can choose by batch size.
            make(p.kind(), x, y, z, vx, vy, vz, r, g, b, p.size(), n);
        }
    }

    private static void add(Sprite s) {
        // remove(0) shifts the whole list, evicting the oldest sprite first.
        if (SPRITES.size() >= MAX_SPRITES) SPRITES.remove(0);
        SPRITES.add(s);
    }

    private static Sprite base(double x, double y, double z, double vx, double vy, double vz,
                               float r, float g, float b, int life) {
        Sprite s = new Sprite();
        s.x = x; s.y = y; s.z = z; s.vx = vx; s.vy = vy; s.vz = vz;
        s.r = r; s.g = g; s.b = b; s.life = life;
        // Random start angle in [0, 6.28).
        s.rot = RND.m_188501_() * 6.28f;
        return s;
    }

    private static void make(int kind, double x, double y, double z, double vx, double vy, double vz,
                             float r, float g, float b, float size, int total) {
        // j lies in [0.85, 1.15).
        float j = 0.85f + RND.m_188501_() * 0.3f; // size jitter for organic variety
        switch (kind) {
            case Fx.STREAK -> {
                // A streak with almost no speed would be skipped by draw, so it gets a small
                // random velocity instead.
                if (vx * vx + vy * vy + vz * vz < 1.0e-4) { vx = RND.m_188583_() * 0.08; vy = RND.m_188583_() * 0.08; vz = RND.m_188583_() * 0.08; }
                Sprite s = base(x, y, z, vx, vy, vz, r, g, b, 5 + RND.m_188503_(5));
                s.streak = true; s.size0 = 0.05f * size * j; s.size1 = 0.01f; s.drag = 0.88; s.gravity = 0.01;
                add(s);
            }
            case Fx.STAR -> {
                Sprite s = base(x, y, z, vx, vy, vz, r, g, b, 14 + RND.m_188503_(10));
                s.texture = STAR; s.size0 = 0.20f * size * j; s.size1 = 0.02f;
                s.spin = (RND.m_188501_() - 0.5f) * 0.3f; s.drag = 0.93;
                add(s);
            }
            case Fx.PUFF -> {
                // Puffs start with a slight upward push and are alpha-blended at 0.55 opacity.
                Sprite s = base(x, y, z, vx, vy + 0.004, vz, r, g, b, 22 + RND.m_188503_(14));
                s.texture = PUFF; s.translucent = true; s.alpha = 0.55f;
                s.size0 = 0.22f * size * j; s.size1 = 0.80f * size * j; s.spin = (RND.m_188501_() - 0.5f) * 0.08f;
                s.drag = 0.94;
                add(s);
            }
            case Fx.EMBER -> {
                Sprite s = base(x, y, z, vx, vy + 0.010, vz, r, g, b, 12 + RND.m_188503_(10));
                // Negative gravity makes embers speed up upward.
                s.size0 = 0.20f * size * j; s.size1 = 0.02f; s.gravity = -0.004; s.drag = 0.93;
                add(s);
            }
            case Fx.FLAKE -> {
                Sprite s = base(x, y, z, vx, vy, vz, r, g, b, 22 + RND.m_188503_(14));
                // FLAKE, DROP and MOTE ignore the packet size.
                s.texture = STAR; s.size0 = 0.13f * j; s.size1 = 0.03f; s.gravity = 0.0025;
                s.spin = (RND.m_188501_() - 0.5f) * 0.2f; s.drag = 0.95;
                add(s);
            }
            case Fx.DROP -> {
                Sprite s = base(x, y, z, vx, vy + 0.06, vz, r, g, b, 10 + RND.m_188503_(7));
                s.size0 = 0.09f * j; s.size1 = 0.02f; s.gravity = 0.06; s.drag = 0.97;
                add(s);
            }
            case Fx.MOTE -> {
                // Motes move at half the given velocity with a small lift.
                Sprite s = base(x, y, z, vx * 0.5, vy * 0.5 + 0.005, vz * 0.5, r, g, b, 18 + RND.m_188503_(14));
                s.texture = STAR; s.size0 = 0.14f * j; s.size1 = 0.02f;
                s.spin = (RND.m_188501_() - 0.5f) * 0.25f; s.drag = 0.96;
                add(s);
            }
            case Fx.FLASH -> {
                // In a batch of total > 1 with sprites already live, about (total-1)/total become
                // streaks, e.g. 7 in 8 for total 8; a single sprite or an empty list always gives
                // the full flash.
                if (total > 1 && SPRITES.size() > 0 && RND.m_188503_(Math.max(1, total)) != 0) {
                    // most of the strobe is short speed streaks
                    Sprite s = base(x, y, z, vx * 2.0, vy * 2.0, vz * 2.0, r, g, b, 7);
                    s.streak = true; s.size0 = 0.08f; s.size1 = 0.01f;
                    add(s);
                } else {
                    // rare hard strobe flash
                    Sprite s = base(x, y, z, 0, 0, 0, r, g, b, 8);
                    // Central flash grows from 0.5 to 2.3×size over 8 ticks, then six spark
                    // streaks burst out.
                    s.size0 = 0.5f; s.size1 = 2.3f * size; add(s);
                    for (int i = 0; i < 6; i++) {
                        Sprite t = base(x, y, z, RND.m_188583_() * 0.25, RND.m_188583_() * 0.25, RND.m_188583_() * 0.25, r, g, b, 8 + RND.m_188503_(4));
                        t.streak = true; t.size0 = 0.07f; t.size1 = 0.01f; t.drag = 0.85;
                        add(t);
                    }
                }
            }
            case Fx.RING -> {
                // a single expanding ring
                Sprite s = base(x, y, z, 0, 0, 0, r, g, b, 10);
                s.texture = RING; s.size0 = 0.3f; s.size1 = 3.4f * size;
                add(s);
            }
            case Fx.DEBRIS -> {
                // Alpha-blended PUFF chunks thrown slightly upward, then pulled down 0.05 per
                // tick.
                Sprite s = base(x, y, z, vx, vy + 0.03, vz, r, g, b, 14 + RND.m_188503_(10));
                s.texture = PUFF; s.translucent = true; s.alpha = 0.85f;
                s.size0 = 0.10f * j; s.size1 = 0.06f; s.gravity = 0.05; s.drag = 0.96;
                add(s);
            }
            default -> {
                // Any other kind becomes a plain additive glow sprite.
                Sprite s = base(x, y, z, vx, vy, vz, r, g, b, 8 + RND.m_188503_(7));
                s.size0 = 0.16f * size * j; s.size1 = 0.02f; s.drag = 0.90;
                add(s);
            }
        }
    }

    /**
     * Adds the bolt plus twelve sprites: an impact flash at b, a smaller flash at a, and ten
     * sparks at b.
     */
    private static void bolt(Vec3 a, Vec3 b, float r, float g, float bl) {
        Bolt bolt = new Bolt();
        bolt.a = a; bolt.b = b; bolt.r = r; bolt.g = g; bolt.bl = bl;
        bolt.generate();
        BOLTS.add(bolt);
        // charge flash at the impact + a shock flash at the origin + sparks
        Sprite s = base(b.f_82479_, b.f_82480_, b.f_82481_, 0, 0, 0, r, g, bl, 6);
        s.size0 = 0.4f; s.size1 = 1.6f; add(s);
        Sprite o = base(a.f_82479_, a.f_82480_, a.f_82481_, 0, 0, 0, r, g, bl, 5);
        o.size0 = 0.3f; o.size1 = 0.9f; add(o);
        for (int i = 0; i < 10; i++) {
            Sprite t = base(b.f_82479_, b.f_82480_, b.f_82481_, RND.m_188583_() * 0.3, RND.m_188583_() * 0.3, RND.m_188583_() * 0.3,
                    r, g, bl, 7 + RND.m_188503_(5));
            t.streak = true; t.size0 = 0.06f; t.size1 = 0.01f; t.drag = 0.85;
            add(t);
        }
    }

    // ---------- tick (paused-safe) ----------
    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so everything steps once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // With no level loaded both lists are cleared, so effects never carry into the next world.
        if (mc.f_91073_ == null) { SPRITES.clear(); BOLTS.clear(); return; }
        // While paused nothing ages or moves, but nothing is cleared either.
        if (mc.m_91104_()) return;
        Iterator<Sprite> it = SPRITES.iterator();
        while (it.hasNext()) {
            Sprite s = it.next();
            // Age is incremented first: a sprite with life 8 is removed on its eighth tick, so it
            // is drawn at ages 0 to 7.
            if (++s.age >= s.life) { it.remove(); continue; }
            s.x += s.vx; s.y += s.vy; s.z += s.vz;
            // Position moves before velocity decays; a DROP starting at vy 0.06 has vy = 0.06×0.97
            // - 0.06 ≈ -0.002 after one tick.
            s.vx *= s.drag; s.vy = s.vy * s.drag - s.gravity; s.vz *= s.drag;
            s.rot += s.spin;
        }
        Iterator<Bolt> bi = BOLTS.iterator();
        while (bi.hasNext()) {
            Bolt b = bi.next();
            if (++b.age >= b.life) { bi.remove(); continue; }
            // Even ages get a new shape; drawBolt dims odd ages, together giving the flicker.
            if (b.age % 2 == 0) b.generate(); // re-jag every other tick = electric flicker
        }
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        // Drawn once per frame, only at this stage.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        // Skips all buffer work when nothing is live.
        if (SPRITES.isEmpty() && BOLTS.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        Camera camera = event.getCamera();
        // Every vertex is placed relative to the camera position and then transformed by the pose
        // matrix.
        Vec3 cam = camera.m_90583_();
        Vector3f left = camera.m_252775_(), up = camera.m_253028_();
        Matrix4f m = event.getPoseStack().m_85850_().m_252922_();
        float pt = event.getPartialTick();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();

        // sprites batched per bitmap: puffs translucent, the rest additive
        for (ResourceLocation texture : new ResourceLocation[] { PUFF }) {
            RenderType type = RenderType.m_110473_(texture);
            VertexConsumer c = buffers.m_6299_(type);
            for (Sprite s : SPRITES) if (s.translucent) draw(c, m, cam, left, up, s, pt);
            // Each pass is closed on the same render type it opened before the next one starts.
            buffers.m_109912_(type);
        }
        // Sprites are matched to these three constants by reference, and each pass draws only its
        // own texture.
        for (ResourceLocation texture : new ResourceLocation[] { GLOW, STAR, RING }) {
            RenderType type = RenderType.m_110488_(texture);
            VertexConsumer c = buffers.m_6299_(type);
            for (Sprite s : SPRITES) if (!s.translucent && s.texture == texture) draw(c, m, cam, left, up, s, pt);
            buffers.m_109912_(type);
        }

        // lightning bolts as screen-flat glow ribbons — white hot core, colored corona, faint sheath
        if (!BOLTS.isEmpty()) {
            // Bolt ribbons carry position and colour only, with no texture.
            VertexConsumer c = buffers.m_6299_(RenderType.m_110502_());
            for (Bolt b : BOLTS) drawBolt(c, m, cam, b);
            buffers.m_109912_(RenderType.m_110502_());
        }
    }

    private static void draw(VertexConsumer c, Matrix4f m, Vec3 cam, Vector3f left, Vector3f up,
                             Sprite s, float pt) {
        // Life fraction including the partial tick, capped at 1.
        float t = Math.min(1f, (s.age + pt) / s.life);
        float size = s.size0 + (s.size1 - s.size0) * t;
        // Translucent sprites fade linearly, additive ones faster: at t = 0.5 a translucent puff
        // has 0.5×alpha, an additive sprite about 0.38.
        float a = s.alpha * (float) Math.pow(1f - t, s.translucent ? 1.0 : 1.4);
        if (a <= 0.01f || size <= 0) return;
        // The partial-tick position is predicted from the current velocity.
        float cx = (float) (s.x + s.vx * pt - cam.f_82479_);
        float cy = (float) (s.y + s.vy * pt - cam.f_82480_);
        float cz = (float) (s.z + s.vz * pt - cam.f_82481_);
        float ax, ay, az, bx, by, bz;
        if (s.streak) {
            // spark-style: long along motion, thin across the view
            float vx = (float) s.vx, vy = (float) s.vy, vz = (float) s.vz;
            float speed = (float) Math.sqrt(vx * vx + vy * vy + vz * vz);
            if (speed < 1.0e-4f) return;
            // Half-length is max(1.5×size, 2.4×speed), so the full streak is twice that; for size
            // 0.08 and speed 0.1 the half-length is 0.24.
            float length = Math.max(size * 1.5f, speed * 2.4f);
            ax = vx / speed * length; ay = vy / speed * length; az = vz / speed * length;
            // a = along, b = across-screen: along × view_dir
            float wx = ay * cz - az * cy, wy = az * cx - ax * cz, wz = ax * cy - ay * cx;
            float wl = (float) Math.sqrt(wx * wx + wy * wy + wz * wz);
            // Motion pointing straight at the camera has no visible width and is skipped.
            if (wl < 1.0e-6f) return;
            // Scales the width vector to half the size.
            float k = size * 0.5f / wl;
            bx = wx * k; by = wy * k; bz = wz * k;
        } else {
            // Billboard: the camera's left/up basis is rotated by rot and scaled to half the size.
            float cs = (float) Math.cos(s.rot), sn = (float) Math.sin(s.rot);
            float h = size * 0.5f;
            ax = (-left.x * cs + up.x * sn) * h; ay = (-left.y * cs + up.y * sn) * h; az = (-left.z * cs + up.z * sn) * h;
            bx = (left.x * sn + up.x * cs) * h; by = (left.y * sn + up.y * cs) * h; bz = (left.z * sn + up.z * cs) * h;
        }
        quad(c, m, cx, cy, cz, ax, ay, az, bx, by, bz, s.r, s.g, s.b, a);
    }

    private static void quad(VertexConsumer c, Matrix4f m, float cx, float cy, float cz,
                             float ax, float ay, float az, float bx, float by, float bz,
                             float r, float g, float b, float a) {
        // Corners are c ± a ± b; a and b are half-extents.
        float[][] p = {
                { cx - ax - bx, cy - ay - by, cz - az - bz },
                { cx + ax - bx, cy + ay - by, cz + az - bz },
                { cx + ax + bx, cy + ay + by, cz + az + bz },
                { cx - ax + bx, cy - ay + by, cz - az + bz }
        };
        // The first corner maps to texture coordinate (0,1), the third to (1,0).
        float[][] uv = { { 0, 1 }, { 1, 1 }, { 1, 0 }, { 0, 0 } };
        for (int i = 0; i < 4; i++) v(c, m, p[i], uv[i], r, g, b, a);
        // The same four corners in reverse order, so the quad shows from both sides.
        for (int i = 3; i >= 0; i--) v(c, m, p[i], uv[i], r, g, b, a); // back face
    }

    private static void v(VertexConsumer c, Matrix4f m, float[] p, float[] uv,
                          float r, float g, float b, float a) {
        // Each vertex gets the same colour, a per-corner texture coordinate, and fixed overlay,
        // light and upward normal values.
        c.m_252986_(m, p[0], p[1], p[2]).m_85950_(r, g, b, a).m_7421_(uv[0], uv[1])
                .m_86008_(OverlayTexture.f_118083_).m_85969_(0xF000F0).m_5601_(0, 1, 0).m_5752_();
    }

    /** Draws the bolt's main path and branches, fading out with age and flickering on odd ticks. */
    private static void drawBolt(VertexConsumer c, Matrix4f m, Vec3 cam, Bolt b) {
        // Fades linearly from 1 at age 0 and is cut to 80% on odd ages; at age 5 this gives 0.5 ×
        // 0.8 = 0.4.
        float fade = (1f - b.age / (float) b.life) * (b.age % 2 == 0 ? 1f : 0.8f);
        // Three layers on the same path, from wide and faint to a thin white core.
        ribbon(c, m, cam, b.main, 0.11f, b.r, b.g, b.bl, 0.32f * fade); // corona glow
        ribbon(c, m, cam, b.main, 0.04f, mix(b.r), mix(b.g), mix(b.bl), 0.85f * fade); // corona
        ribbon(c, m, cam, b.main, 0.014f, 1f, 1f, 1f, 1.0f * fade);     // white hot core
        for (List<Vec3> branch : b.branches) {
            ribbon(c, m, cam, branch, 0.06f, b.r, b.g, b.bl, 0.30f * fade);
            ribbon(c, m, cam, branch, 0.016f, 1f, 1f, 1f, 0.9f * fade);
        }
    }

    /**
     * Moves a channel 55% of the way to white: 0.2 becomes 0.64.
     */
    private static float mix(float v) { return v + (1f - v) * 0.55f; }

    /** Screen-flat ribbon: each segment becomes a thin quad oriented to the view. */
    private static void ribbon(VertexConsumer c, Matrix4f m, Vec3 cam, List<Vec3> pts,
                               float half, float r, float g, float b, float a) {
        // Each pair of neighbouring points becomes one double-sided quad of eight vertices.
        for (int i = 0; i < pts.size() - 1; i++) {
            Vec3 p = pts.get(i).m_82546_(cam);
            Vec3 q = pts.get(i + 1).m_82546_(cam);
            // Width direction is the segment crossed with its camera-relative midpoint, so the
            // ribbon faces the viewer.
            Vec3 w = q.m_82546_(p).m_82537_(p.m_82549_(q).m_82490_(0.5));
            // Segments pointing straight at the camera are skipped.
            if (w.m_82556_() < 1.0e-10) continue;
            w = w.m_82541_().m_82490_(half);
            // taper falls from 1 at the first segment toward 0.5 at the end; only alpha uses it,
            // to about 0.85×a on the last segment.
            float taper = 1f - 0.5f * (i / (float) Math.max(1, pts.size()));
            Vec3 a1 = p.m_82546_(w), a2 = p.m_82549_(w), b2 = q.m_82549_(w), b1 = q.m_82546_(w);
            float al = a * (0.7f + 0.3f * taper);
            vl(c, m, a1, r, g, b, al); vl(c, m, a2, r, g, b, al);
            vl(c, m, b2, r, g, b, al); vl(c, m, b1, r, g, b, al);
            // The same quad with reversed winding for the back face.
            vl(c, m, b1, r, g, b, al); vl(c, m, b2, r, g, b, al); // back face (cull-off, cheap)
            vl(c, m, a2, r, g, b, al); vl(c, m, a1, r, g, b, al);
        }
    }

    private static void vl(VertexConsumer c, Matrix4f m, Vec3 p, float r, float g, float b, float a) {
        c.m_252986_(m, (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_).m_85950_(r, g, b, a).m_5752_();
    }

    // ---------- shared natural-shape helpers ----------

    /** Jagged path from a to b with perpendicular thrust that shrinks each subdivision —
     *  the shape used for lightning bolts and their branches. */
    static List<Vec3> jagged(Vec3 a, Vec3 b, RandomSource rnd, double displacement) {
        // Each of the five passes inserts a midpoint between every pair of neighbours, shifted
        // along a random perpendicular by up to ±d; points go 2, 3, 5, 9, 17, 33 and the ends stay
        // fixed.
        List<Vec3> pts = new ArrayList<>();
        pts.add(a); pts.add(b);
        double d = displacement;
        for (int it = 0; it < 5; it++) {
            List<Vec3> next = new ArrayList<>(pts.size() * 2);
            for (int i = 0; i < pts.size() - 1; i++) {
                Vec3 p = pts.get(i), q = pts.get(i + 1);
                Vec3 mid = p.m_82549_(q).m_82490_(0.5).m_82549_(perp(q.m_82546_(p), rnd).m_82490_(d * (rnd.m_188500_() * 2 - 1)));
                next.add(p); next.add(mid);
            }
            // The inner loop adds only each pair's first point, so the last point is appended
            // here.
            next.add(pts.get(pts.size() - 1));
            pts = next;
            // Later passes shift less: 1, 0.55, 0.30, 0.17, 0.09 of the starting displacement.
            d *= 0.55;
        }
        return pts;
    }

    /**
     * Unit vector at right angles to dir via a cross product with a random vector; when that is
     * almost zero, such as for a zero dir, it returns straight up.
     */
    static Vec3 perp(Vec3 dir, RandomSource rnd) {
        Vec3 r = new Vec3(rnd.m_188500_() - 0.5, rnd.m_188500_() - 0.5, rnd.m_188500_() - 0.5);
        Vec3 p = dir.m_82537_(r);
        return p.m_82556_() < 1.0e-9 ? new Vec3(0, 1, 0) : p.m_82541_();
    }
}
