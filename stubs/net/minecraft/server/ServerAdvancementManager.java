// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

// The server's advancements, each read from the classpath the first time it is asked for.
public class ServerAdvancementManager {
    private final Map<ResourceLocation, Advancement> loaded = new HashMap<>();

    /**
     * Minecraft loads all advancements with data packs, not lazily.
     */
    public Advancement m_136041_(ResourceLocation id) { return loaded.computeIfAbsent(id, Advancement::load); }
}
