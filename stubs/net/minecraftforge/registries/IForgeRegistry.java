// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A Forge view onto one of the shared registries. */
public interface IForgeRegistry<T> {
    ResourceKey<? extends Registry<T>> getRegistryKey();

    default ResourceLocation getKey(T value) { return Registry.of(getRegistryKey()).m_7981_(value); }

    default T getValue(ResourceLocation id) { return Registry.of(getRegistryKey()).get(id); }

    default boolean containsKey(ResourceLocation id) { return Registry.of(getRegistryKey()).containsKey(id); }
}
