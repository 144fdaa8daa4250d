// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;

/** Posted on the mod bus once per registry; DeferredRegisters add their entries when it is theirs. */
public class RegisterEvent extends Event {
    /** Registries that a DeferredRegister was hooked up for. */
    static final Set<ResourceKey<? extends Registry<?>>> PENDING = new LinkedHashSet<>();
    private final ResourceKey<? extends Registry<?>> key;

    public RegisterEvent(ResourceKey<? extends Registry<?>> key) { this.key = key; }

    public ResourceKey<? extends Registry<?>> getRegistryKey() { return key; }

    public <T> void register(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation name, Supplier<T> value) {
        if (registryKey == key) Registry.of(registryKey).register(name, value.get());
    }

    /** Fires the event for blocks, then items, then the other registries in id order. */
    public static void fireAll(IEventBus bus) {
        // Only registries a DeferredRegister hooked, plus blocks and items, get an event; Forge
        // fires one for every registry.
        List<ResourceKey<? extends Registry<?>>> keys = new ArrayList<>(PENDING);
        keys.remove(BuiltInRegistries.f_256975_.key());
        keys.remove(BuiltInRegistries.f_257033_.key());
        keys.sort(Comparator.comparing(k -> k.m_135782_().toString()));
        keys.add(0, BuiltInRegistries.f_257033_.key());
        keys.add(0, BuiltInRegistries.f_256975_.key());
        PENDING.clear();
        for (ResourceKey<? extends Registry<?>> k : keys) bus.post(new RegisterEvent(k));
    }
}
