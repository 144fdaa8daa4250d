// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

/** A named draw state; vertices are counted per name. */
public class RenderType {
    private static final Map<String, RenderType> TYPES = new HashMap<>();
    private final String name;

    private RenderType(String name) { this.name = name; }

    public static RenderType of(String name) { return TYPES.computeIfAbsent(name, RenderType::new); }

    private static RenderType of(String kind, ResourceLocation texture) { return of(kind + "(" + texture + ")"); }

    public static RenderType m_110502_() { return of("lightning"); }

    public static RenderType m_110473_(ResourceLocation texture) { return of("entity_translucent", texture); }

    public static RenderType m_110458_(ResourceLocation texture) { return of("entity_translucent_emissive", texture); }

    public static RenderType m_234338_(ResourceLocation texture) { return of("entity_translucent_emissive_nocull", texture); }

    public static RenderType m_110488_(ResourceLocation texture) { return of("eyes", texture); }

    public static RenderType entityCutout(ResourceLocation texture) { return of("entity_cutout", texture); }

    public String name() { return name; }

    @Override
    public String toString() { return name; }
}
