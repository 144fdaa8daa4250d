// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;

/** Per-entity values of the synced fields: define once, then get/set. */
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();
    private final Entity entity;
    private final Map<Integer, Object> values = new LinkedHashMap<>();

    public SynchedEntityData(Entity entity) { this.entity = entity; }

    /** Ids count up along the class hierarchy, so a subclass continues after its superclass's fields. */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> type, EntityDataSerializer<T> serializer) {
        int id = nextId(type);
        NEXT_ID.put(type, id + 1);
        return new EntityDataAccessor<>(id);
    }
    private static int nextId(Class<?> type) {
        Integer n = NEXT_ID.get(type);
        return n != null ? n : type == Entity.class || type.getSuperclass() == null ? 0 : nextId(type.getSuperclass());
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key.id)) throw new IllegalArgumentException("Duplicate id value for " + key.id + " on " + entity.getClass().getSimpleName());
        values.put(key.id, value);
    }
    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.id)) throw new IllegalArgumentException("Unknown data " + key + " on " + entity.getClass().getSimpleName());
        return (T) values.get(key.id);
    }
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        m_135370_(key);
        // This stub only stores the value; on a change the host also marks the field dirty and
        // calls the entity's onSyncedDataUpdated.
        values.put(key.id, value);
    }
}
