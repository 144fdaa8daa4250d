// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public abstract class Property<T extends Comparable<T>> {
    public final String name;
    public final List<T> values;

    protected Property(String name, List<T> values) { this.name = name; this.values = values; }

    public T parse(String s) {
        // Matches ignoring case and gives null; Minecraft's lookup is case-sensitive and gives an
        // Optional.
        for (T v : values) if (v.toString().equalsIgnoreCase(s)) return v;
        return null;
    }

    @Override public String toString() { return name; }
}
