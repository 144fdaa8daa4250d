// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.level.block.state;

import java.util.*;
import java.util.function.Function;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    public final List<Property<?>> properties;
    private final List<S> states = new ArrayList<>();
    private final Map<Map<Property<?>, Comparable<?>>, S> byValues = new HashMap<>();

    public StateDefinition(Builder<O, S> b, Function<Map<Property<?>, Comparable<?>>, S> factory) {
        // Properties keep the order the builder got them in, so states and the first state follow
        // that order; Minecraft sorts properties by name.
        properties = List.copyOf(b.props);
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>(List.of(new LinkedHashMap<>()));
        for (Property<?> p : properties) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> m : combos)
                for (Comparable<?> v : p.values) {
                    Map<Property<?>, Comparable<?>> n = new LinkedHashMap<>(m);
                    n.put(p, v);
                    next.add(n);
                }
            combos = next;
        }
        for (Map<Property<?>, Comparable<?>> m : combos) {
            S s = factory.apply(Collections.unmodifiableMap(m));
            states.add(s);
            byValues.put(m, s);
        }
    }

    public S m_61090_() { return states.get(0); }
    public List<S> states() { return states; }
    public S lookup(Map<Property<?>, Comparable<?>> values) { return byValues.get(values); }
    public Property<?> property(String name) {
        for (Property<?> p : properties) if (p.name.equals(name)) return p;
        return null;
    }

    public static class Builder<O, S> {
        final List<Property<?>> props = new ArrayList<>();

        /**
         * Duplicate names are not checked here, unlike Minecraft's builder, which throws on a
         * duplicate property.
         */
        public Builder<O, S> m_61104_(Property<?>... p) {
            props.addAll(List.of(p));
            return this;
        }
    }
}
