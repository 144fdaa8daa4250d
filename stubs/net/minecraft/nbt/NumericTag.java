// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.nbt;

/** Every number tag: the type id tells byte (1), short (2), int (3), long (4), float (5) or double (6). */
public final class NumericTag implements Tag {
    private final byte id;
    private final Number value;

    public NumericTag(int id, Number value) { this.id = (byte) id; this.value = value; }

    @Override public byte id() { return id; }
    @Override public Tag m_6426_() { return this; }
    public int asInt() { return value.intValue(); }
    public long asLong() { return value.longValue(); }
    public float asFloat() { return value.floatValue(); }
    public double asDouble() { return value.doubleValue(); }

    @Override public boolean equals(Object o) { return o instanceof NumericTag t && t.id == id && t.value.equals(value); }
    @Override public int hashCode() { return value.hashCode() * 31 + id; }
    @Override public String toString() { return value + (id == 3 ? "" : String.valueOf("bsiLfd".charAt(id - 1))); }
}
