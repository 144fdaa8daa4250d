// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.io.*;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.zip.GZIPInputStream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.*;
import net.minecraft.resources.ResourceLocation;

/** Templates from data/<ns>/structures/<path>.nbt (gzipped NBT) on the classpath. */
public class StructureTemplateManager {
    private final Map<ResourceLocation, Optional<StructureTemplate>> cache = new HashMap<>();

    public Optional<StructureTemplate> m_230407_(ResourceLocation id) { return cache.computeIfAbsent(id, this::load); }

    private Optional<StructureTemplate> load(ResourceLocation id) {
        // Only the classpath is searched; Minecraft also checks the generated folder and data
        // packs.
        String path = "data/" + id.m_135827_() + "/structures/" + id.m_135815_() + ".nbt";
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(path)) {
            if (in == null) return Optional.empty();
            DataInputStream d = new DataInputStream(new BufferedInputStream(new GZIPInputStream(in)));
            byte type = d.readByte();
            d.readUTF();
            StructureTemplate t = new StructureTemplate();
            t.m_246595_(BuiltInRegistries.f_256975_.m_255303_(), (CompoundTag) read(d, type));
            return Optional.of(t);
        } catch (IOException | ClassCastException e) {
            // A broken file throws here; Minecraft logs it and returns an empty Optional.
            throw new IllegalStateException("Bad structure template " + path, e);
        }
    }

    private static Tag read(DataInput d, byte t) throws IOException {
        switch (t) {
            case 1: return new NumericTag(1, d.readByte());
            case 2: return new NumericTag(2, d.readShort());
            case 3: return new NumericTag(3, d.readInt());
            case 4: return new NumericTag(4, d.readLong());
            case 5: return new NumericTag(5, d.readFloat());
            case 6: return new NumericTag(6, d.readDouble());
            case 8: return new StringTag(d.readUTF());
            // Byte and int arrays become lists of numeric tags, unlike NbtIo's array tags.
            case 7: case 9: case 11: {
                byte et = t == 7 ? 1 : t == 11 ? 3 : d.readByte();
                int n = d.readInt();
                ListTag l = new ListTag();
                for (int i = 0; i < n; i++) l.add(read(d, et));
                return l;
            }
            case 10: {
                CompoundTag c = new CompoundTag();
                for (byte k; (k = d.readByte()) != 0; ) {
                    String name = d.readUTF();
                    c.m_128365_(name, read(d, k));
                }
                return c;
            }
            case 12: {
                long[] a = new long[d.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = d.readLong();
                return new LongArrayTag(a);
            }
            default: throw new IOException("Bad NBT tag type " + t);
        }
    }
}
