// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** A growable byte buffer, big-endian like the host's, with separate reader and writer indices. */
public class FriendlyByteBuf {
    private byte[] data = new byte[64];
    private int writer, reader;

    public int readableBytes() { return writer - reader; }

    private int take(int n) {
        if (reader + n > writer) throw new IndexOutOfBoundsException("read of " + n + " bytes past the end (" + readableBytes() + " readable)");
        int at = reader;
        reader += n;
        return at;
    }
    private long get(int n) { int at = take(n); long v = 0; for (int i = 0; i < n; i++) v = v << 8 | (data[at + i] & 0xFF); return v; }
    private FriendlyByteBuf put(long v, int n) {
        if (writer + n > data.length) data = Arrays.copyOf(data, Math.max(data.length * 2, writer + n));
        for (int i = n - 1; i >= 0; i--) { data[writer + i] = (byte) v; v >>= 8; }
        writer += n;
        return this;
    }

    public FriendlyByteBuf writeByte(int v) { return put(v, 1); }
    public byte readByte() { return (byte) get(1); }
    public FriendlyByteBuf writeBoolean(boolean v) { return put(v ? 1 : 0, 1); }
    public boolean readBoolean() { return get(1) != 0; }
    public FriendlyByteBuf writeShort(int v) { return put(v, 2); }
    public short readShort() { return (short) get(2); }
    public FriendlyByteBuf writeInt(int v) { return put(v, 4); }
    public int readInt() { return (int) get(4); }
    public FriendlyByteBuf writeLong(long v) { return put(v, 8); }
    public long readLong() { return get(8); }
    public FriendlyByteBuf writeFloat(float v) { return writeInt(Float.floatToIntBits(v)); }
    public float readFloat() { return Float.intBitsToFloat(readInt()); }
    public FriendlyByteBuf writeDouble(double v) { return writeLong(Double.doubleToLongBits(v)); }
    public double readDouble() { return Double.longBitsToDouble(readLong()); }

    public FriendlyByteBuf m_130130_(int v) {
        while ((v & ~0x7F) != 0) { writeByte(v & 0x7F | 0x80); v >>>= 7; }
        return writeByte(v);
    }
    public int m_130242_() {
        int v = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = readByte();
            v |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
    }

    public FriendlyByteBuf m_130070_(String s) { return m_130072_(s, 32767); }
    public FriendlyByteBuf m_130072_(String s, int max) {
        if (s.length() > max) throw new IllegalArgumentException("String too big (" + s.length() + " > " + max + ")");
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(b.length);
        for (byte x : b) writeByte(x);
        return this;
    }
    public String m_130277_() { return m_130136_(32767); }
    public String m_130136_(int max) {
        int n = m_130242_();
        // A length over the limit or below zero throws IllegalStateException here, while the
        // host's buffer throws netty's DecoderException.
        if (n > max * 3 || n < 0) throw new IllegalStateException("String length " + n + " over " + max * 3);
        String s = new String(data, take(n), n, StandardCharsets.UTF_8);
        if (s.length() > max) throw new IllegalStateException("String too long (" + s.length() + " > " + max + ")");
        return s;
    }

    public FriendlyByteBuf m_130068_(Enum<?> e) { return m_130130_(e.ordinal()); }
    public <T extends Enum<T>> T m_130066_(Class<T> type) { return type.getEnumConstants()[m_130242_()]; }
}
