// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.LivingEntity;

/** Head, body, two arms and two legs, looked up by name from the baked root. */
public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart root, f_102808_, f_102811_, f_102812_;

    public HumanoidModel(ModelPart root) {
        this.root = root;
        f_102808_ = root.m_171324_("head");
        f_102811_ = root.m_171324_("right_arm");
        f_102812_ = root.m_171324_("left_arm");
    }

    /** The part the player animator calls by the given name (head, body, rightArm, leftLeg, ...). */
    public ModelPart part(String animName) {
        return root.m_171324_(animName.replaceAll("([A-Z])", "_$1").toLowerCase());
    }

    @Override
    public void renderToBuffer(PoseStack pose, VertexConsumer out, int light, int overlay, float r, float g, float b, float a) {
        root.m_104306_(pose, out, light, overlay, r, g, b, a);
    }

    /** A 64x64 humanoid: 8 px head, 8x12x4 body, 4x12x4 limbs. */
    public static LayerDefinition layer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition r = mesh.m_171576_();
        // No hat part, which Minecraft's mesh has, so looking up hat throws.
        r.m_171599_("head", box(-4, -8, -4, 8, 8, 8), PartPose.f_171404_);
        r.m_171599_("body", box(-4, 0, -2, 8, 12, 4), PartPose.f_171404_);
        r.m_171599_("right_arm", box(-3, -2, -2, 4, 12, 4), PartPose.offset(-5, 2, 0));
        r.m_171599_("left_arm", box(-1, -2, -2, 4, 12, 4), PartPose.offset(5, 2, 0));
        r.m_171599_("right_leg", box(-2, 0, -2, 4, 12, 4), PartPose.offset(-1.9f, 12, 0));
        r.m_171599_("left_leg", box(-2, 0, -2, 4, 12, 4), PartPose.offset(1.9f, 12, 0));
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    private static CubeListBuilder box(float x, float y, float z, float w, float h, float d) {
        return CubeListBuilder.m_171558_().m_171488_(x, y, z, w, h, d, new CubeDeformation(0));
    }
}
