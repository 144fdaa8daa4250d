// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

/** Registered rule keys with defaults; each instance holds its own values. */
public class GameRules {
    private static final Map<String, Key<?>> KEYS = new LinkedHashMap<>();
    private static final Map<Key<?>, Type<?>> TYPES = new LinkedHashMap<>();
    /**
     * Only these four rules exist in this stub, unlike Minecraft, which registers its full set of
     * rules here.
     */
    public static final Key<BooleanValue> f_46132_ = m_46189_("mobGriefing", Category.MOBS, BooleanValue.m_46250_(true));
    public static final Key<BooleanValue> KEEP_INVENTORY = m_46189_("keepInventory", Category.PLAYER, BooleanValue.m_46250_(false));
    public static final Key<BooleanValue> DAYLIGHT = m_46189_("doDaylightCycle", Category.UPDATES, BooleanValue.m_46250_(true));
    public static final Key<BooleanValue> WEATHER_CYCLE = m_46189_("doWeatherCycle", Category.UPDATES, BooleanValue.m_46250_(true));
    private final Map<Key<?>, Value<?>> values = new LinkedHashMap<>();

    public static synchronized <T extends Value<T>> Key<T> m_46189_(String name, Category category, Type<T> type) {
        if (KEYS.containsKey(name)) throw new IllegalStateException("Duplicate game rule registration for " + name);
        Key<T> key = new Key<>(name, category);
        KEYS.put(name, key);
        TYPES.put(key, type);
        return key;
    }

    public static Map<String, Key<?>> keys() { return KEYS; }

    @SuppressWarnings("unchecked")
    public synchronized <T extends Value<T>> T get(Key<T> key) {
        // Values are made on first read here; Minecraft creates every rule's value when the rules
        // object is built.
        return (T) values.computeIfAbsent(key, k -> TYPES.get(k).factory.get());
    }

    public boolean m_46207_(Key<BooleanValue> key) { return get(key).value; }
    public int m_46215_(Key<IntegerValue> key) { return get(key).value; }

    public static final class Key<T extends Value<T>> {
        public final String id;
        public final Category category;

        Key(String id, Category category) { this.id = id; this.category = category; }

        @Override public String toString() { return id; }
    }

    public static final class Type<T extends Value<T>> {
        final Supplier<T> factory;

        Type(Supplier<T> factory) { this.factory = factory; }
    }

    public abstract static class Value<T extends Value<T>> {
        /** Sets the value from text (as /gamerule does); false when the text does not parse. */
        public abstract boolean set(String text);
    }

    public static class BooleanValue extends Value<BooleanValue> {
        public boolean value;

        BooleanValue(boolean v) { value = v; }

        public static Type<BooleanValue> m_46250_(boolean def) { return new Type<>(() -> new BooleanValue(def)); }
        @Override public boolean set(String t) {
            if (!t.equals("true") && !t.equals("false")) return false;
            value = Boolean.parseBoolean(t);
            return true;
        }
        @Override public String toString() { return Boolean.toString(value); }
    }

    public static class IntegerValue extends Value<IntegerValue> {
        public int value;

        IntegerValue(int v) { value = v; }

        public static Type<IntegerValue> m_46312_(int def) { return new Type<>(() -> new IntegerValue(def)); }
        @Override public boolean set(String t) {
            try {
                value = Integer.parseInt(t);
                return true;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        @Override public String toString() { return Integer.toString(value); }
    }

    public enum Category { PLAYER, MOBS, SPAWNING, DROPS, UPDATES, CHAT, MISC }
}
