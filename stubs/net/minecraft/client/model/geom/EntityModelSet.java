// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.builders.LayerDefinition;

/** Bakes model parts from the layer definitions registered (vanilla ones and those from RegisterLayerDefinitions). */
public class EntityModelSet {
    public static final Map<ModelLayerLocation, Supplier<LayerDefinition>> DEFINITIONS = new HashMap<>(Map.of(ModelLayers.f_171162_, HumanoidModel::layer));

    public ModelPart m_171103_(ModelLayerLocation layer) {
        Supplier<LayerDefinition> def = DEFINITIONS.get(layer);
        if (def == null) throw new IllegalArgumentException("No model for layer " + layer);
        // Bakes anew on each call, while Minecraft's returns roots baked at reload.
        return def.get().bake();
    }
}
