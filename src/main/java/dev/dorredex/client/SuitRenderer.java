/*
 * Supplies GeckoLib armor rendering for the speedster suit item. The renderer wraps a nested model
 * that maps every item to fixed geometry and animation files, and builds the texture path from the
 * item's armor material name and equipment slot.
 */
package dev.dorredex.client;

import dev.dorredex.content.SpeedsterSuitItem;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

public final class SuitRenderer extends GeoArmorRenderer<SpeedsterSuitItem> {

    public SuitRenderer() {
        super(new SuitModel());
    }

    private static final class SuitModel extends GeoModel<SpeedsterSuitItem> {
        @Override
        public ResourceLocation getModelResource(SpeedsterSuitItem item) {
            return new ResourceLocation("dorredex", "geo/item/armor/speedster_suit.geo.json");
        }

        @Override
        public ResourceLocation getAnimationResource(SpeedsterSuitItem item) {
            return new ResourceLocation("dorredex", "animations/item/armor/speedster_suit.animation.json");
        }

        /**
         * Texture follows the item's armor material and equipment slot: LEGS -> layer 2,
         * everything else -> layer 1.
         */
        @Override
        public ResourceLocation getTextureResource(SpeedsterSuitItem item) {
            String material = item.m_40401_().m_6082_();
            // Strips any namespace prefix, e.g. "modid:suit" becomes "suit"; with no colon,
            // indexOf gives -1 and the whole name is kept.
            material = material.substring(material.indexOf(':') + 1);
            // Leg pieces use the second texture layer, all other slots the first.
            int layer = item.m_40402_() == EquipmentSlot.LEGS ? 2 : 1;
            return new ResourceLocation("dorredex",
                "textures/models/armor/" + material + "_layer_" + layer + ".png");
        }
    }
}
