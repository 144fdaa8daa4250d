/*
 * A structure piece that stores the vault's anchor and surface height and hands them to
 * CryoCave.buildVault when generation calls it. It is built either from fresh values plus a
 * bounding box (as CryoVaultStructure does) or from a saved tag. The save method writes the same
 * four keys that the tag constructor reads. During generation it wraps the level in a Sink limited
 * to the given chunkBox, so each call writes only inside that box.
 */
package dev.dorredex.worldgen;

import dev.dorredex.origin.CryoCave;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

/** The vault shaft. Builds through a sink clipped to the chunk being
 *  generated; reads outside that chunk see plain stone. */
public final class CryoVaultPiece extends StructurePiece {
    /**
     * cx and cz are the shaft anchor and cy is the shaft floor; surfaceY is the lowest sampled
     * surface. These four values are all buildVault needs, so the same vault can be rebuilt after
     * a reload.
     */
    private final int cx, cy, cz, surfaceY;

    public CryoVaultPiece(int cx, int cy, int cz, int surfaceY, BoundingBox box) {
        super(ModStructures.CRYO_VAULT_PIECE.get(), 0, box);
        this.cx = cx;
        this.cy = cy;
        this.cz = cz;
        this.surfaceY = surfaceY;
    }

    /**
     * Reads the keys "cx", "cy", "cz" and "surface"; renaming one here or in the save method
     * breaks pieces that were already saved.
     */
    public CryoVaultPiece(CompoundTag tag) {
        super(ModStructures.CRYO_VAULT_PIECE.get(), tag);
        this.cx = tag.m_128451_("cx");
        this.cy = tag.m_128451_("cy");
        this.cz = tag.m_128451_("cz");
        this.surfaceY = tag.m_128451_("surface");
    }

    @Override
    protected void m_183620_(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.m_128405_("cx", cx);
        tag.m_128405_("cy", cy);
        tag.m_128405_("cz", cz);
        tag.m_128405_("surface", surfaceY);
    }

    @Override
    public void m_213694_(WorldGenLevel level, StructureManager structures, ChunkGenerator generator,
                            RandomSource random, BoundingBox chunkBox, ChunkPos chunk, BlockPos pivot) {
        // Reads outside chunkBox return this fixed state and never touch the level, so the build
        // never reads blocks from neighbouring chunks.
        BlockState outside = Blocks.f_50069_.m_49966_();
        CryoCave.buildVault(new CryoCave.Sink() {
            @Override
            public BlockState get(BlockPos pos) {
                // get and set test the same chunkBox, so reads and writes are clipped in the same
                // way.
                return chunkBox.m_71051_(pos) ? level.m_8055_(pos) : outside;
            }

            @Override
            public void set(BlockPos pos, BlockState state) {
                // Writes outside the chunk box are dropped without any notice.
                if (chunkBox.m_71051_(pos)) {
                    level.m_7731_(pos, state, 2);
                }
            }
        }, new BlockPos(cx, cy, cz), surfaceY);
    }
}
