package dev.dorredex.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.dorredex.content.SpeedsterSuitMaterial;
import dev.dorredex.power.TrailColor;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

/**
 * Draws two glowing eye streaks on the head of a powered player, in the power's
 * color, with a smaller white core on top (except for black power). Shown on a bare
 * head or under a speedster suit helmet; any other helmet hides them.
 */
final class EyeGlowLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    /**
     * A plain white texture, so each vertex color alone sets the streak's color.
     */
    private static final ResourceLocation WHITE = new ResourceLocation("minecraft", "textures/misc/white.png");

    EyeGlowLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, AbstractClientPlayer player,
                       float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks,
                       float netHeadYaw, float headPitch) {
        // A null color means the player has no power, so nothing is drawn; invisible players are
        // skipped as well.
        TrailColor color = PhaseState.effectColor(player);
        if (color == null || player.m_20145_()) {
            return;
        }
        ItemStack head = player.m_6844_(EquipmentSlot.HEAD);
        // A suit helmet keeps the eyes visible; an empty head slot yields false here and falls
        // through to the bare-head case.
        boolean suit = head.m_41720_() instanceof ArmorItem armor && armor.m_40401_() instanceof SpeedsterSuitMaterial;
        if (!head.m_41619_() && !suit) {
            // any helmet other than a speedster suit covers the eyes
            return;
        }

        // suits: the eyes sit further forward, wider apart, higher and larger
        float faceZ = suit ? 4.5f : 4.1f;
        float half = suit ? 2.2f : 2.0f;
        float cy = suit ? -4.55f : -3.5f;
        float size = suit ? 1.1f : 1.0f;

        // The eyes are drawn with full-bright light, so the streaks glow in the dark.
        VertexConsumer vc = buffer.m_6299_(RenderType.m_110458_(WHITE));

        poseStack.m_85836_();
        // Applies the head's current position and rotation, so the streaks follow head yaw and
        // pitch.
        this.m_117386_().f_102808_.m_104299_(poseStack);
        PoseStack.Pose pose = poseStack.m_85850_();
        // On black power a white core would read as bright eyes, so only the dark streak is drawn.
        boolean black = color == TrailColor.BLACK;
        // Runs with side = -1 and then side = 1, giving mirrored eyes at -half and +half.
        for (int side = -1; side <= 1; side += 2) {
            float ex = side * half;
            // A bare-head streak is 2 by 1 pixels; on a suit it is 2.2 by 1.1.
            eye(vc, pose, faceZ, ex, cy, 1.0f * size, 0.5f * size, color.red(), color.green(), color.blue());
            if (!black) {
                // smaller white core just in front of the colored streak
                eye(vc, pose, faceZ + 0.02f, ex, cy, 0.5f * size, 0.25f * size, 1.0f, 1.0f, 1.0f);
            }
        }
        // Pops the push above, so the head transform does not leak into later layers.
        poseStack.m_85849_();
    }

    /** One streak centred at (cx, cy), spanning cx±halfW and cy±halfH, at depth faceZ. */
    private static void eye(VertexConsumer vc, PoseStack.Pose pose, float faceZ,
            float cx, float cy, float halfW, float halfH, float r, float g, float b) {
        // The model's front face is at negative z, and sizes are in pixels, with 16 to a block.
        // For example, 4.1 becomes about -0.256.
        float z = -faceZ / 16.0f;
        float x0 = (cx - halfW) / 16.0f;
        float x1 = (cx + halfW) / 16.0f;
        float y0 = (cy - halfH) / 16.0f;
        float y1 = (cy + halfH) / 16.0f;
        // The corners go around the rectangle in order, forming a single quad.
        vertex(vc, pose, x0, y0, z, r, g, b);
        vertex(vc, pose, x1, y0, z, r, g, b);
        vertex(vc, pose, x1, y1, z, r, g, b);
        vertex(vc, pose, x0, y1, z, r, g, b);
    }

    private static void vertex(VertexConsumer vc, PoseStack.Pose pose, float x, float y, float z,
            float r, float g, float b) {
        // 15728880 is the packed full-bright light value, so the streak ignores the world's
        // lighting.
        vc.m_252986_(pose.m_252922_(), x, y, z)
                .m_85950_(r, g, b, 1.0f)
                .m_7421_(0.5f, 0.5f) // flat texture — anywhere works
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880)
                .m_252939_(pose.m_252943_(), 0.0f, 0.0f, -1.0f)
                .m_5752_();
    }
}
