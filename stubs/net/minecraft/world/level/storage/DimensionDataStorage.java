// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/** Saved data by name; save() writes dirty data to tags, unload() forgets the objects so the next get loads from the tags. */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    public final Map<String, CompoundTag> saved = new HashMap<>();

    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        T d = get(load, name);
        if (d == null) {
            d = create.get();
            cache.put(name, d);
        }
        return d;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(Function<CompoundTag, T> load, String name) {
        SavedData d = cache.get(name);
        if (d == null && saved.containsKey(name)) {
            d = load.apply(saved.get(name));
            cache.put(name, d);
        }
        return (T) d;
    }

    public void save() {
        // Dirty data stays in this map; the real storage writes one file per name.
        cache.forEach((n, d) -> {
            if (d.dirty) {
                saved.put(n, d.m_7176_(new CompoundTag()));
                d.dirty = false;
            }
        });
    }

    public void unload() {
        save();
        cache.clear();
    }
}
