/*
 * Draws rift villains with a humanoid model and a 0.5 shadow radius. The texture comes from one of
 * three skins, chosen by the entity's variant number.
 */
package dev.dorredex.client;

import dev.dorredex.content.RiftVillainEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

/** The three rift villains: humanoid model, one skin per variant. */
final class RiftVillainRenderer extends HumanoidMobRenderer<RiftVillainEntity, HumanoidModel<RiftVillainEntity>> {

    /**
     * Entries are indexed by variant: 0, 1 and 2 in this order. Reordering them swaps which skin
     * each variant gets.
     */
    private static final ResourceLocation[] SKINS = {
            new ResourceLocation("dorredex", "textures/entity/villain_static.png"),
            new ResourceLocation("dorredex", "textures/entity/villain_rime.png"),
            new ResourceLocation("dorredex", "textures/entity/villain_dissonance.png"),
    };

    RiftVillainRenderer(EntityRendererProvider.Context context) {
        super(context, new HumanoidModel<>(context.m_174023_(ModelLayers.f_171162_)), 0.5f);
    }

    @Override
    public ResourceLocation m_5478_(RiftVillainEntity entity) {
        // The variant is clamped to 0..2, so an out-of-range value falls back to the nearest end
        // skin instead of indexing past the array. For example, -1 gives skin 0 and 5 gives skin
        // 2.
        return SKINS[Math.max(0, Math.min(2, entity.variant()))];
    }
}
