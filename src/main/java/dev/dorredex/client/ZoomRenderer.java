/*
 * Renders the Zoom mob with a humanoid model baked from the same ModelLayers.f_171162_ layer, a
 * 0.5 shadow radius and one fixed skin.
 */
package dev.dorredex.client;

import dev.dorredex.content.ZoomEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

/** Plain humanoid rendering of the Zoom entity. */
final class ZoomRenderer extends HumanoidMobRenderer<ZoomEntity, HumanoidModel<ZoomEntity>> {

    private static final ResourceLocation SKIN = new ResourceLocation(
        "dorredex", "textures/entity/zoom.png");

    ZoomRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171162_)), 0.5f);
    }

    /**
     * Returns the shared skin regardless of the entity, so all Zoom instances look identical.
     */
    @Override
    public ResourceLocation m_5478_(ZoomEntity entity) {
        return SKIN;
    }
}
