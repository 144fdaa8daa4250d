// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import org.joml.Matrix4f;

/** The thrown item as one camera-facing quad, half a block wide, with the item's sprite (item/<name> on the block atlas). */
public class ThrownItemRenderer<T extends Entity> extends EntityRenderer<T> {
    public ThrownItemRenderer(EntityRendererProvider.Context context) { super(context); }

    @Override
    public ResourceLocation m_5478_(T entity) { return new ResourceLocation("minecraft", "textures/atlas/blocks.png"); }

    private static ResourceLocation sprite(Entity entity) {
        if (!(entity instanceof net.minecraft.world.entity.projectile.ThrowableItemProjectile p)) return new ResourceLocation("minecraft", "missingno");
        ResourceLocation id = net.minecraft.core.registries.BuiltInRegistries.f_257033_.m_7981_(p.m_7846_().m_41720_());
        return new ResourceLocation(id.m_135827_(), "item/" + id.m_135815_());
    }

    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        // Drawn from the first tick, unlike the game, which hides it near the camera for two
        // ticks.
        pose.m_85836_();
        pose.m_252781_(f_114476_.m_253208_());
        Matrix4f m = pose.m_85850_().m_252922_();
        VertexConsumer out = buffers.m_6299_(RenderType.entityCutout(sprite(entity)));
        for (int i = 0; i < 4; i++) out.m_252986_(m, i == 1 || i == 2 ? .25f : -.25f, i < 2 ? -.25f : .25f, 0).m_85969_(light).m_5752_();
        pose.m_85849_();
    }
}
