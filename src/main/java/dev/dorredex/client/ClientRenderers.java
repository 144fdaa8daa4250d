/*
 * Registers client rendering for the mod on the mod event bus: a renderer for each of the six
 * entity types, the model layer definition for FrostArmsLayer, and two extra render layers added
 * to the player renderer of each skin type.
 */
package dev.dorredex.client;

import dev.dorredex.content.ModContent;

import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dorredex", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientRenderers {
    @SubscribeEvent
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModContent.ACCELERATOR_BEAM.get(), AcceleratorBeamRenderer::new);
        event.registerEntityRenderer(ModContent.BREACH_PORTAL.get(), BreachPortalRenderer::new);
        event.registerEntityRenderer(ModContent.RIFT_VILLAIN.get(), RiftVillainRenderer::new);
        event.registerEntityRenderer(ModContent.STEIN.get(), SteinRenderer::new);
        event.registerEntityRenderer(ModContent.ZOOM.get(), ZoomRenderer::new);
        // The thrown reagent uses the stock thrown-item renderer rather than one of the mod's own.
        event.registerEntityRenderer(ModContent.THROWN_REAGENT.get(), ThrownItemRenderer::new);
    }

    @SubscribeEvent
    public static void layerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Registers the layer definition under FrostArmsLayer.LAYER so the frost arms model can be
        // built from the entity model set passed in layers.
        event.registerLayerDefinition(FrostArmsLayer.LAYER, FrostArmsLayer::definition);
    }

    // Adds the eye glow and frost arms layers to both player skins.
    @SubscribeEvent
    public static void layers(EntityRenderersEvent.AddLayers event) {
        // Both skin renderers get the same layers, so eye glow and frost arms show whichever skin
        // a player uses; a missing renderer is skipped.
        for (String skin : new String[]{"default", "slim"}) {
            PlayerRenderer renderer = (PlayerRenderer) event.getSkin(skin);
            if (renderer != null) {
                renderer.m_115326_(new EyeGlowLayer(renderer));
                renderer.m_115326_(new FrostArmsLayer(renderer, event.getEntityModels()));
            }
        }
    }

    private ClientRenderers() {
    }
}
