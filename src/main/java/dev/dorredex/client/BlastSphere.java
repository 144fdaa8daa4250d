/*
 * Draws one expanding, fading double-shelled sphere at a time. start() records the centre, the
 * radius and a start tick in static state, and a later call replaces the earlier sphere. On each
 * AFTER_PARTICLES stage, render derives the age from the level clock plus the partial tick. From
 * the age it scales two latitude–longitude shells, then submits that render type's buffer.
 */
package dev.dorredex.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * An expanding, fading shock sphere drawn around a given centre.
 */
@Mod.EventBusSubscriber(modid = "dorredex", bus = Mod.EventBusSubscriber.Bus.FORGE,
        value = Dist.CLIENT)
public final class BlastSphere {
    /**
     * Lifetime in ticks; nothing is drawn once the age passes this value.
     */
    private static final float DURATION = 55.0F;
    /**
     * Each cell spans 10 degrees, so each shell emits 18 × 36 × 8 = 5184 vertices.
     */
    private static final int SLICES = 36, STACKS = 18;

    private static Vec3 centre;
    private static float maxRadius;
    /**
     * Starts far in the past, so the age is far above DURATION until start() is called. Halving
     * MIN_VALUE keeps the subtraction from overflowing.
     */
    private static long start = Long.MIN_VALUE / 2;

    private BlastSphere() {}

    public static void start(double x, double y, double z, float radius) {
        Minecraft mc = Minecraft.m_91087_();
        // Without a level there is no clock to time against, so the request is dropped and the
        // previous state stays.
        if (mc.f_91073_ == null) return;
        centre = new Vec3(x, y, z);
        maxRadius = radius;
        start = mc.f_91073_.m_46467_();
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || centre == null) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        float age = mc.f_91073_.m_46467_() + event.getPartialTick() - start;
        if (age < 0 || age > DURATION) return;
        // t runs from 0 to 1. At t = 0.5, eased is 0.75 of maxRadius and alpha = 0.5^0.8 ≈ 0.57;
        // both reach their end values at t = 1.
        float t = age / DURATION;
        float eased = 1.0F - (1.0F - t) * (1.0F - t);          // fast expansion that slows down
        float alpha = (float) Math.pow(1.0F - t, 0.8);

        Vec3 cam = event.getCamera().m_90583_();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        VertexConsumer out = buffers.m_6299_(RenderType.m_110502_());
        Matrix4f m = event.getPoseStack().m_85850_().m_252922_();
        // Vertices are placed relative to the camera position, so the centre is shifted by it
        // before the shells are built.
        Vec3 c = centre.m_82546_(cam);

        shell(out, m, c, maxRadius * eased, 1.0F, 0.45F, 0.08F, 0.30F * alpha);          // orange wash
        shell(out, m, c, maxRadius * eased * 0.96F, 1.0F, 0.75F, 0.35F, 0.16F * alpha);  // hot rim
        buffers.m_109912_(RenderType.m_110502_());
    }

    private static void shell(VertexConsumer out, Matrix4f m, Vec3 centre, double radius,
            float r, float g, float b, float a) {
        for (int i = 0; i < STACKS; i++) {
            // Latitude runs from -π/2 to +π/2 in STACKS steps and longitude over a full 2π in
            // SLICES steps; each pair of neighbouring values bounds one cell.
            double lat0 = Math.PI * (i / (double) STACKS - 0.5);
            double lat1 = Math.PI * ((i + 1) / (double) STACKS - 0.5);
            for (int j = 0; j < SLICES; j++) {
                double lon0 = 2 * Math.PI * j / SLICES;
                double lon1 = 2 * Math.PI * (j + 1) / SLICES;
                Vec3 p00 = point(centre, radius, lat0, lon0);
                Vec3 p01 = point(centre, radius, lat0, lon1);
                Vec3 p11 = point(centre, radius, lat1, lon1);
                Vec3 p10 = point(centre, radius, lat1, lon0);
                // Each cell is emitted twice in opposite vertex order, so the shell is visible
                // from both inside and outside.
                vertex(out, m, p00, r, g, b, a); vertex(out, m, p01, r, g, b, a);
                vertex(out, m, p11, r, g, b, a); vertex(out, m, p10, r, g, b, a);
                // back-facing mirror
                vertex(out, m, p10, r, g, b, a); vertex(out, m, p11, r, g, b, a);
                vertex(out, m, p01, r, g, b, a); vertex(out, m, p00, r, g, b, a);
            }
        }
    }

    private static Vec3 point(Vec3 centre, double radius, double lat, double lon) {
        // y is radius·sin(lat), and the horizontal circle shrinks by cos(lat), so lat = ±π/2
        // collapses every longitude to a pole.
        double cl = Math.cos(lat);
        return new Vec3(centre.f_82479_ + radius * cl * Math.cos(lon),
                centre.f_82480_ + radius * Math.sin(lat),
                centre.f_82481_ + radius * cl * Math.sin(lon));
    }

    private static void vertex(VertexConsumer out, Matrix4f m, Vec3 v, float r, float g, float b, float a) {
        out.m_252986_(m, (float) v.f_82479_, (float) v.f_82480_, (float) v.f_82481_).m_85950_(r, g, b, a).m_5752_();
    }
}
