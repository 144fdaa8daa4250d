// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

public abstract class StructurePiece {
    public final StructurePieceType type;
    protected final int genDepth;
    public final BoundingBox box;

    protected StructurePiece(StructurePieceType type, int genDepth, BoundingBox box) { this.type = type; this.genDepth = genDepth; this.box = box; }

    public StructurePiece(StructurePieceType type, CompoundTag tag) {
        // BB is read as a list of six int tags and no orientation is read; Minecraft reads BB as
        // an int array and also reads "O".
        this(type, tag.m_128451_("GD"), box(tag.m_128437_("BB", 3)));
    }

    private static BoundingBox box(ListTag b) { return new BoundingBox(b.m_128763_(0), b.m_128763_(1), b.m_128763_(2), b.m_128763_(3), b.m_128763_(4), b.m_128763_(5)); }

    protected abstract void m_183620_(StructurePieceSerializationContext context, CompoundTag tag);

    public abstract void m_213694_(WorldGenLevel level, StructureManager structures, ChunkGenerator generator, RandomSource random,
                                   BoundingBox chunkBox, ChunkPos chunk, BlockPos pivot);

    /** The piece as saved: type id, depth, box and the piece's own data. */
    public CompoundTag save(StructurePieceSerializationContext context) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("id", String.valueOf(Registry.of(Registries.f_256786_).m_7981_(type)));
        ListTag bb = new ListTag();
        // Writes BB as a list of int tags and no "O" orientation, where Minecraft writes an int
        // array and the orientation.
        for (int v : new int[]{box.minX, box.minY, box.minZ, box.maxX, box.maxY, box.maxZ}) bb.add(new NumericTag(3, v));
        tag.m_128365_("BB", bb);
        tag.m_128405_("GD", genDepth);
        m_183620_(context, tag);
        return tag;
    }
}
