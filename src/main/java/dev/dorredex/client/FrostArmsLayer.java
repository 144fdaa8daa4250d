/*
 * Draws translucent icy sleeves over the arms of players listed in FrostFormState, both in third
 * person and in first person. The constructor bakes the parts that definition() describes and
 * keeps them in static fields, which the per-frame render method and the static first-person
 * handler then share. In third person, each sleeve copies its arm's current pose and pulses in
 * brightness over time. In first person, the sleeve is placed at the shoulder by hand and drawn at
 * full brightness. The first-person handler does nothing until a layer has been constructed.
 */
package dev.dorredex.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderArmEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Icy sleeves over the arms of frost-formed players, in third person as a render
 * layer and in first person through {@link RenderArmEvent}. Regular and slim arm
 * variants follow the player's skin model.
 */
@Mod.EventBusSubscriber(modid = "dorredex", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
final class FrostArmsLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    /**
     * The constructor looks the sleeve parts up under this location, so the parts built by
     * definition() must be available there.
     */
    static final ModelLayerLocation LAYER = new ModelLayerLocation(
            new ResourceLocation("dorredex", "frost_arms"), "main");
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("dorredex", "textures/entity/frost_arms.png");
    /**
     * These four parts are static, so every layer instance and the first-person handler draw the
     * same parts. Each construction replaces them with newly baked ones, and they stay null until
     * the first construction.
     */
    private static ModelPart rightSleeve;
    private static ModelPart leftSleeve;
    private static ModelPart rightSlim;
    private static ModelPart leftSlim;

    FrostArmsLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent,
                   EntityModelSet models) {
        super(parent);
        // These child names must match the ones given in definition(), or the lookups fail.
        ModelPart root = models.m_171103_(LAYER);
        rightSleeve = root.m_171324_("right_sleeve");
        leftSleeve = root.m_171324_("left_sleeve");
        rightSlim = root.m_171324_("right_sleeve_slim");
        leftSlim = root.m_171324_("left_sleeve_slim");
    }

    private static ModelPart sleeve(AbstractClientPlayer player, boolean right) {
        // Any model name other than "slim" gets the regular four-wide sleeves.
        boolean slim = "slim".equals(player.m_108564_());
        return right ? (slim ? rightSlim : rightSleeve) : (slim ? leftSlim : leftSleeve);
    }

    /** Regular and slim sleeves for both arms, inflated by 0.3. */
    static LayerDefinition definition() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        // Relative to its pivot, the right sleeve spans x -3..1 and the left spans -1..3, so they
        // mirror each other. The slim pair is 3 wide instead of 4. All four use texture origin
        // 0,0, so they read the same texture region.
        root.m_171599_("right_sleeve", CubeListBuilder.m_171558_().m_171514_(0, 0)
                .m_171488_(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F, new CubeDeformation(0.30f)),
                PartPose.f_171404_);
        root.m_171599_("left_sleeve", CubeListBuilder.m_171558_().m_171514_(0, 0)
                .m_171488_(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F, new CubeDeformation(0.30f)),
                PartPose.f_171404_);
        root.m_171599_("right_sleeve_slim", CubeListBuilder.m_171558_().m_171514_(0, 0)
                .m_171488_(-2.0F, -2.0F, -2.0F, 3.0F, 12.0F, 4.0F, new CubeDeformation(0.30f)),
                PartPose.f_171404_);
        root.m_171599_("left_sleeve_slim", CubeListBuilder.m_171558_().m_171514_(0, 0)
                .m_171488_(-1.0F, -2.0F, -2.0F, 3.0F, 12.0F, 4.0F, new CubeDeformation(0.30f)),
                PartPose.f_171404_);
        // The texture coordinates are laid out for a 64×32 image.
        return LayerDefinition.m_171565_(mesh, 64, 32);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, AbstractClientPlayer player, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
        // Invisible players get no sleeves, even when they are in frost form.
        if (!FrostFormState.has(player.m_19879_()) || player.m_20145_()) {
            return;
        }
        PlayerModel<AbstractClientPlayer> model = this.m_117386_();
        // The first-person handler also moves these same parts, so copying the arm pose each frame
        // overwrites whatever it set.
        ModelPart right = sleeve(player, true);
        ModelPart left = sleeve(player, false);
        // the sleeves take the arms' current pose
        right.m_104315_(model.f_102811_);
        left.m_104315_(model.f_102812_);
        VertexConsumer vc = buffer.m_6299_(RenderType.m_110473_(TEXTURE));
        // The brightness swings between 0.76 and 1.0 at 0.2 radians per tick, which gives a cycle
        // of about 31 ticks.
        float brightness = 0.88f + 0.12f * (float) Math.sin((player.f_19797_ + partialTicks) * 0.2f);
        // Only red and green are scaled, so the sleeves turn bluer as they dim. The alpha stays at
        // 0.90.
        right.m_104306_(poseStack, vc, packedLight, OverlayTexture.f_118083_, brightness, brightness, 1.0f, 0.90f);
        left.m_104306_(poseStack, vc, packedLight, OverlayTexture.f_118083_, brightness, brightness, 1.0f, 0.90f);
    }

    /** Draws the sleeve over the first-person arm, once the layer's parts have been baked. */
    @SubscribeEvent
    public static void firstPerson(RenderArmEvent event) {
        AbstractClientPlayer player = event.getPlayer();
        // Checking one field is enough, because the constructor assigns all four together.
        if (!FrostFormState.has(player.m_19879_()) || rightSleeve == null) {
            return;
        }
        if (!(Minecraft.m_91087_().m_91290_().m_114382_(player)
                instanceof PlayerRenderer)) {
            return;
        }
        boolean right = event.getArm() == HumanoidArm.RIGHT;
        ModelPart sleeve = sleeve(player, right);
        // no parent model pose to copy here, so place the sleeve at the shoulder by hand
        sleeve.m_104227_(right ? -5.0F : 5.0F, 2.0F, 0.0F);
        sleeve.f_104203_ = 0.0F;
        sleeve.f_104204_ = 0.0F;
        // Each sleeve gets a small roll of 0.1 radians, with opposite signs for the two sides.
        sleeve.f_104205_ = right ? 0.1F : -0.1F;
        VertexConsumer vc = event.getMultiBufferSource().m_6299_(RenderType.m_110473_(TEXTURE));
        // There is no pulse here: the colour is white at the same 0.90 alpha.
        sleeve.m_104306_(event.getPoseStack(), vc, event.getPackedLight(), OverlayTexture.f_118083_, 1.0f, 1.0f, 1.0f, 0.90f);
    }

}
