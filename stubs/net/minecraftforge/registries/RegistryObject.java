// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraftforge.registries;

import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A reference to an entry that a DeferredRegister will register; get() fails until it is there. */
public class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private final ResourceKey<? extends Registry<?>> registryKey;
    private T value;

    RegistryObject(ResourceLocation id, ResourceKey<? extends Registry<?>> registryKey) {
        this.id = id;
        this.registryKey = registryKey;
    }

    public ResourceLocation getId() { return id; }

    @SuppressWarnings("unchecked")
    public boolean isPresent() {
        if (value == null) value = (T) Registry.of((ResourceKey<Registry<Object>>) registryKey).get(id);
        return value != null;
    }

    @Override
    public T get() {
        if (!isPresent()) throw new NullPointerException("Registry Object not present: " + id);
        return value;
    }

    @Override
    public String toString() { return "RegistryObject[" + id + "]"; }
}
