/*
 * Draws an AcceleratorBeamEntity as stacked camera-facing squares in the beam's colour around a
 * white core, plus a ribbon trailing against its motion. All geometry goes into one VertexConsumer
 * from RenderType.m_110502_. The glow and ribbon helpers emit every quad twice, once in each
 * winding order, so each shape shows from either side. The ribbon is added only when the beam's
 * displacement length falls inside a fixed range.
 */
package dev.dorredex.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.dorredex.content.AcceleratorBeamEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Draws the particle core with a camera-facing glow billboard plus a thin ribbon. */
final class AcceleratorBeamRenderer extends EntityRenderer<AcceleratorBeamEntity> {
    private static final ResourceLocation WHITE = new ResourceLocation("minecraft",
            "textures/misc/white.png");

    AcceleratorBeamRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 0.0F;
    }

    @Override public ResourceLocation m_5478_(AcceleratorBeamEntity beam) { return WHITE; }

    @Override protected int m_6086_(AcceleratorBeamEntity beam, BlockPos pos) { return 15; }

    @Override
    public void m_7392_(AcceleratorBeamEntity beam, float yaw, float partialTicks, PoseStack poseStack,
            MultiBufferSource buffers, int light) {
        // Every glow and ribbon vertex goes into this one consumer, so the layers build up in the
        // order they are emitted below.
        VertexConsumer out = buffers.m_6299_(RenderType.m_110502_());
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        // color() is read as packed 0xRRGGBB, and any bits above the low 24 are masked off; for
        // example 0xFF8000 gives r = 1.0, g ≈ 0.50, b = 0.0.
        int rgb = beam.color();
        float r = ((rgb >> 16) & 0xFF) / 255.0F;
        float g = ((rgb >> 8) & 0xFF) / 255.0F;
        float b = (rgb & 0xFF) / 255.0F;
        Quaternionf camRot = this.f_114476_.m_253208_();

        // layered additive glow, widest & dimmest outside, tight bright core
        glow(out, matrix, camRot, 1.35F, r, g, b, 0.10F);
        glow(out, matrix, camRot, 0.85F, r, g, b, 0.22F);
        glow(out, matrix, camRot, 0.50F, r, g, b, 0.50F);
        // The innermost layer ignores the beam colour and is pure white, so the core looks hot
        // whatever colour the beam has.
        glow(out, matrix, camRot, 0.26F, 1.0F, 1.0F, 1.0F, 0.95F);

        // velocity ribbon: wide colour fringe + bright hot centre streak
        Vec3 v = new Vec3(beam.m_20185_() - beam.f_19790_, beam.m_20186_() - beam.f_19791_,
                beam.m_20189_() - beam.f_19792_);
        double speed = v.m_82553_();
        // speed is the length of the difference between the two position triples read from the
        // beam; near-still beams and jumps of 30 or more get no ribbon.
        if (speed > 0.05 && speed < 30.0) {
            // The factor -min(3, 8/speed) points the tail against the motion and makes its length
            // min(3·speed, 8): speed 1 gives a 3-block tail, and speed 4 gives factor 2 and an
            // 8-block tail.
            Vec3 tail = v.m_82490_(-Math.min(3.0, 8.0 / speed));
            Vec3 toCam = beam.m_20318_(partialTicks)
                    .m_82546_(Minecraft.m_91087_().f_91063_.m_109153_().m_90583_());
            Vec3 side = tail.m_82537_(toCam);
            // A side vector this short gives the ribbon no usable width, so nothing is drawn.
            if (side.m_82556_() > 1.0e-6) {
                // Pass 0 lays down the wide (0.22) fringe in the beam colour at alpha 0.35. Pass 1
                // then adds the narrow (0.07) white streak at alpha 0.9 on top of it.
                for (int pass = 0; pass < 2; pass++) {
                    double w = pass == 0 ? 0.22 : 0.07;
                    Vec3 s = side.m_82541_().m_82490_(w);
                    float a = pass == 0 ? 0.35F : 0.9F;
                    float cr = pass == 0 ? r : 1.0F, cg = pass == 0 ? g : 1.0F,
                            cb = pass == 0 ? b : 1.0F;
                    ribbon(out, matrix, s, tail, cr, cg, cb, a);
                }
            }
        }
    }

    /** Camera-facing quad, mirrored front+back, additive. */
    private static void glow(VertexConsumer out, Matrix4f m, Quaternionf camRot, float size,
            float r, float g, float b, float a) {
        // Corners span ±size in the local XY plane and are turned by the camera rotation, so the
        // square faces the viewer around the entity origin.
        Vector3f[] c = {
                new Vector3f(-size, -size, 0), new Vector3f(size, -size, 0),
                new Vector3f(size, size, 0), new Vector3f(-size, size, 0)};
        for (Vector3f p : c) p.rotate(camRot);
        for (int i = 0; i < 4; i++) out.m_252986_(m, c[i].x, c[i].y, c[i].z).m_85950_(r, g, b, a).m_5752_();
        // Emitting the same corners in reverse gives the opposite winding, so one of the two
        // copies faces the camera whichever way culling goes.
        for (int i = 3; i >= 0; i--) out.m_252986_(m, c[i].x, c[i].y, c[i].z).m_85950_(r, g, b, a).m_5752_();
    }

    /** A double-sided ribbon from the head position back along the motion vector. */
    private static void ribbon(VertexConsumer out, Matrix4f m, Vec3 side, Vec3 tail,
            float r, float g, float b, float a) {
        // h0 and h1 are the head edges at ∓side, and t0 and t1 are the tail edges at tail ± side,
        // ordered so the four vertices go round the quad. Tail vertices get alpha 0, so the ribbon
        // fades from a to nothing along its length.
        Vec3 h0 = side.m_82490_(-1.0), h1 = side, t0 = tail.m_82549_(side), t1 = tail.m_82546_(side);
        vertex(out, m, h0, r, g, b, a); vertex(out, m, h1, r, g, b, a);
        vertex(out, m, t0, r, g, b, 0.0F); vertex(out, m, t1, r, g, b, 0.0F);
        // mirrored back side
        vertex(out, m, t1, r, g, b, 0.0F); vertex(out, m, t0, r, g, b, 0.0F);
        vertex(out, m, h1, r, g, b, a); vertex(out, m, h0, r, g, b, a);
    }

    private static void vertex(VertexConsumer out, Matrix4f m, Vec3 v, float r, float g, float b, float a) {
        out.m_252986_(m, (float) v.f_82479_, (float) v.f_82480_, (float) v.f_82481_).m_85950_(r, g, b, a).m_5752_();
    }
}
