package dev.dorredex.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.dorredex.content.BreachPortalEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Paints the breach gateway: a feathered, counter-rotating energy gate with a bright pinched rim.
 * All three layers are transparent textures on a two-sided plane — no boxes, no caps.
 */
final class BreachPortalRenderer extends EntityRenderer<BreachPortalEntity> {
    private static final ResourceLocation SWIRL = new ResourceLocation("dorredex",
            "textures/entity/breach_swirl.png");

    private static final ResourceLocation RIM = new ResourceLocation("dorredex",
            "textures/entity/breach_rim.png");

    /**
     * The stated sizes are at full scale; the open and close animation shrinks X and Y.
     */
    private static final float HALF_WIDTH = 1.2F;   // 2.4 blocks across
    private static final float HALF_HEIGHT = 1.6F;  // 3.2 blocks tall

    BreachPortalRenderer(EntityRendererProvider.Context context) {
        super(context);
        // No shadow under the portal.
        this.f_114477_ = 0.0F;
    }

    @Override public ResourceLocation m_5478_(BreachPortalEntity entity) { return SWIRL; }

    @Override
    public void m_7392_(BreachPortalEntity portal, float yaw, float partialTick, PoseStack stack,
            MultiBufferSource buffers, int light) {
        float age = portal.f_19797_ + partialTick;
        // open over the first 10 ticks, close over the last 12
        float openIn = Mth.m_14036_(age / 10.0F, 0.0F, 1.0F);
        float openOut = Mth.m_14036_((portal.duration() - age) / 12.0F, 0.0F, 1.0F);
        float scale = ease(Math.min(openIn, openOut));
        // Almost closed; skipping avoids drawing a near-invisible sliver.
        if (scale <= 0.01F) {
            return;
        }

        boolean wild = portal.isWild();
        // Flicker ranges over 0.70..1.00 at wild strength.
        float flicker = wild ? 0.85F + 0.15F * (float) Math.sin(age * 0.35F) : 1.0F;
        // self-lit colour layers; wild shifts toward red and flickers
        float gr = wild ? 0.5F * flicker : 1.0F;
        float gb = wild ? 0.45F * flicker : 1.0F;

        stack.m_85836_();
        // Raises the plane centre 1.5 blocks so it sits above the entity's feet.
        stack.m_85837_(0.0D, 1.5D, 0.0D);
        // orient the plane by the entity's yaw
        stack.m_252781_(Axis.f_252436_.m_252977_(-portal.m_146908_()));
        // Z is not scaled, so the layer offsets in depth stay constant.
        stack.m_85841_(scale, scale, 1.0F);

        // layer 1: slow outer swirl, near-full frame so the texture's own pinch is the shape
        stack.m_85836_();
        stack.m_252781_(Axis.f_252403_.m_252977_(age * 7.0F));
        // Full red with green and blue reduced when wild gives a red tint.
        quad(buffers.m_6299_(RenderType.m_234338_(SWIRL)), stack, HALF_WIDTH * 0.93F,
                HALF_HEIGHT * 0.93F, 0.000F, 1.0F, gr, gb, 0.95F);
        // The pop limits the spin to this layer only.
        stack.m_85849_();

        // layer 2: counter-rotating inner core
        stack.m_85836_();
        stack.m_252781_(Axis.f_252403_.m_252977_(-age * 11.0F));
        // Z offsets of 0, 0.005 and 0.012 stack the layers in depth to avoid z-fighting.
        quad(buffers.m_6299_(RenderType.m_234338_(SWIRL)), stack, HALF_WIDTH * 0.70F,
                HALF_HEIGHT * 0.70F, 0.005F, wild ? 1.0F : 0.75F, wild ? 0.6F : 0.9F,
                wild ? 0.5F : 1.0F, 0.7F);
        stack.m_85849_();

        // layer 3: the bright rim, full frame
        quad(buffers.m_6299_(RenderType.m_234338_(RIM)), stack, HALF_WIDTH, HALF_HEIGHT,
                0.012F, 1.0F, 1.0F, 1.0F, 1.0F);

        // Matches the outer push; an unbalanced stack corrupts later rendering.
        stack.m_85849_();
    }

    /** Smooth in/out curve. */
    private static float ease(float t) {
        // Smoothstep: flat at both ends, for example ease(0.5) = 0.5 and ease(0.25) is about 0.16.
        return t * t * (3.0F - 2.0F * t);
    }

    /** Two faces facing out, so the plane reads from both sides without any backface culling. */
    private static void quad(VertexConsumer vc, PoseStack stack, float hw, float hh, float z,
            float r, float g, float b, float a) {
        var pose = stack.m_85850_();
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normal = pose.m_252943_();
        for (int face = 0; face < 2; face++) {
            // The back face is mirrored in depth, so layer order is preserved when viewed from
            // behind.
            float zz = face == 0 ? z : -z;
            float nz = face == 0 ? 1.0F : -1.0F;
            // corners (x, y, u, v) wound per face so both front and back are visible
            float[][] c = face == 0
                    ? new float[][]{{-hw, -hh, 0.0F, 1.0F}, {hw, -hh, 1.0F, 1.0F},
                    {hw, hh, 1.0F, 0.0F}, {-hw, hh, 0.0F, 0.0F}}
                    : new float[][]{{-hw, hh, 0.0F, 0.0F}, {hw, hh, 1.0F, 0.0F},
                    {hw, -hh, 1.0F, 1.0F}, {-hw, -hh, 0.0F, 1.0F}};
            for (float[] corner : c) {
                // 0xF000F0 is full block and sky light, so the gate is self-lit in the dark.
                vc.m_252986_(matrix, corner[0], corner[1], zz)
                        .m_85950_(r, g, b, a)
                        .m_7421_(corner[2], corner[3])
                        .m_86008_(OverlayTexture.f_118083_)
                        .m_85969_(0xF000F0)
                        .m_252939_(normal, 0.0F, 0.0F, nz)
                        .m_5752_();
            }
        }
    }
}
