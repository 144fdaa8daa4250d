/*
 * Renders the Stein mob as a humanoid model baked from the ModelLayers.f_171162_ layer, with a 0.4
 * shadow radius passed to the parent renderer and one fixed skin texture.
 */
package dev.dorredex.client;

import dev.dorredex.content.SteinEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

final class SteinRenderer extends HumanoidMobRenderer<SteinEntity, HumanoidModel<SteinEntity>> {

    private static final ResourceLocation SKIN = new ResourceLocation(
        "dorredex", "textures/entity/stein.png");

    SteinRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171162_)), 0.4f);
    }

    /**
     * Ignores the entity argument, so every Stein instance shares the same skin resource.
     */
    @Override
    public ResourceLocation m_5478_(SteinEntity e) {
        return SKIN;
    }
}
