// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

/** Looks registry entries up by id (null when absent). */
public interface HolderGetter<T> {
    /**
     * Minecraft returns an Optional.
     */
    T get(ResourceLocation id);
}
