// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;
import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.layered.AnimationStack;
import dev.kosmx.playerAnim.core.util.Vec3f;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraftforge.client.event.RenderArmEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;

/** Player renderer: fires RenderPlayerEvent around the draw and applies the player's animation layers to the model. */
public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private static final String[] PARTS = {"head", "body", "rightArm", "leftArm", "rightLeg", "leftLeg"};

    public PlayerRenderer(EntityRendererProvider.Context context, boolean slim) {
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), slim), 0.5f);
    }

    @Override
    public ResourceLocation m_5478_(AbstractClientPlayer player) {
        // Minecraft uses the player's own skin texture; this stub always gives the default wide or
        // slim skin by model shape.
        return new ResourceLocation("minecraft", "textures/entity/player/" + (model.slim ? "slim/alex" : "wide/steve") + ".png");
    }

    @Override
    public void m_7392_(AbstractClientPlayer player, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        RenderPlayerEvent.Pre pre = new RenderPlayerEvent.Pre(player, partialTick, pose);
        MinecraftForge.EVENT_BUS.post(pre);
        if (pre.isCanceled()) return;
        super.m_7392_(player, yaw, partialTick, pose, buffers, light);
        MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Post(player, partialTick, pose));
    }

    /** A player in the swimming pose lies flat: face down (in water, along the look), lowered 1 block. */
    @Override
    protected void setupRotations(AbstractClientPlayer player, PoseStack pose) {
        super.setupRotations(player, pose);
        if (player.getPose() != net.minecraft.world.entity.Pose.SWIMMING) return;
        // Minecraft blends into this tilt by the player's swim amount; this stub applies it fully
        // as soon as the pose is swimming.
        pose.m_252781_(com.mojang.math.Axis.f_252529_.m_252977_(player.m_20069_() ? -90 - player.m_146909_() : -90));
        pose.m_252880_(0, -1, 0.3f);
    }

    @Override
    protected void setupAnim(AbstractClientPlayer player, float partialTick) {
        AnimationStack stack = player.animationStack();
        boolean active = stack.isActive();
        if (active) stack.setupAnim(partialTick);
        for (String name : PARTS) {
            ModelPart p = model.part(name);
            p.resetPose();
            if (!active) continue;
            Vec3f r = stack.get3DTransform(name, TransformType.ROTATION, partialTick, new Vec3f(p.f_104203_, p.f_104204_, p.f_104205_));
            Vec3f o = stack.get3DTransform(name, TransformType.POSITION, partialTick, new Vec3f(p.f_104200_, p.f_104201_, p.f_104202_));
            p.f_104203_ = r.getX();
            p.f_104204_ = r.getY();
            p.f_104205_ = r.getZ();
            p.m_104227_(o.getX(), o.getY(), o.getZ());
        }
    }

    /** The first-person arm: fires RenderArmEvent, then draws the arm unless it was canceled. */
    public void renderHand(PoseStack pose, MultiBufferSource buffers, int light, AbstractClientPlayer player, HumanoidArm arm) {
        RenderArmEvent event = new RenderArmEvent(pose, buffers, light, player, arm);
        MinecraftForge.EVENT_BUS.post(event);
        if (event.isCanceled()) return;
        ModelPart part = arm == HumanoidArm.RIGHT ? model.f_102811_ : model.f_102812_;
        part.resetPose();
        // Minecraft also draws the sleeve overlay over the first-person arm; this stub draws only
        // the arm itself.
        part.m_104306_(pose, buffers.m_6299_(RenderType.entityCutout(m_5478_(player))), light, OverlayTexture.f_118083_, 1, 1, 1, 1);
    }
}
