package dev.dorredex.client;

import java.util.HashSet;
import java.util.Set;

/**
 * Client-side set of the entity ids currently in frost form, keyed by their
 * client-local id.
 */
public final class FrostFormState {
    /**
     * Keyed by client-local entity id, so it should be cleared when those ids become invalid.
     */
    private static final Set<Integer> FORM = new HashSet<>();

    /**
     * Adding a duplicate or removing a missing id has no effect.
     */
    public static void set(int entityId, boolean on) {
        if (on) {
            FORM.add(entityId);
        } else {
            FORM.remove(entityId);
        }
    }

    public static boolean has(int entityId) {
        return FORM.contains(entityId);
    }

    public static void clear() {
        FORM.clear();
    }

    private FrostFormState() {}
}
