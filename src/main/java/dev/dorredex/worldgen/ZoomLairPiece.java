/*
 * Builds the lair one chunk at a time. The two constructors set the centre and surface height
 * either directly or from a saved tag, and the save method writes the same four values under the
 * same keys, so a reloaded piece rebuilds identically. Each generation call first tries to place
 * the template. If that fails, it falls back to a procedural build clipped to the chunk box, and
 * it then always runs ZoomLair.finish.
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
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

public final class ZoomLairPiece extends StructurePiece {
    /**
     * These hold the lair centre and the surface height handed to the procedural build;
     * ZoomLairStructure passes the same floor value for cy and surfaceY.
     */
    private final int cx, cy, cz, surfaceY;

    public ZoomLairPiece(int cx, int cy, int cz, int surfaceY, BoundingBox box) {
        super(ModStructures.ZOOM_LAIR_PIECE.get(), 0, box);
        this.cx = cx; this.cy = cy; this.cz = cz; this.surfaceY = surfaceY;
    }

    public ZoomLairPiece(CompoundTag tag) {
        super(ModStructures.ZOOM_LAIR_PIECE.get(), tag);
        // These keys must match the ones written in the save method below; renaming one on either
        // side loses that value on reload.
        cx = tag.m_128451_("cx"); cy = tag.m_128451_("cy"); cz = tag.m_128451_("cz"); surfaceY = tag.m_128451_("surface");
    }

    @Override
    protected void m_183620_(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.m_128405_("cx", cx); tag.m_128405_("cy", cy); tag.m_128405_("cz", cz); tag.m_128405_("surface", surfaceY);
    }

    @Override
    public void m_213694_(WorldGenLevel level, StructureManager structures, ChunkGenerator generator,
                          RandomSource random, BoundingBox chunkBox, ChunkPos chunk, BlockPos pivot) {
        BlockPos centre = new BlockPos(cx, cy, cz);
        // The template is looked up through the level on every call. The result of place decides
        // whether the procedural fallback below runs.
        StructureTemplate template = ZoomLair.template(level.m_6018_().m_7654_());
        boolean fromTemplate = ZoomLair.place(level, template, centre, random, chunkBox);
        if (!fromTemplate) {
            // Build only blocks that fall inside this chunk's box. get() reports stone for
            // cells outside the box so they read as solid; only cells inside this chunk are
            // actually written.
            final BlockState outside = Blocks.f_50069_.m_49966_();
            // Because get and set share the same box test, the build sees neighbouring chunks as
            // solid stone and never writes into them, so each chunk's call produces only its own
            // slice.
            ZoomLair.build(new CryoCave.Sink() {
                @Override public BlockState get(BlockPos pos) {
                    return chunkBox.m_71051_(pos) ? level.m_8055_(pos) : outside;
                }
                @Override public void set(BlockPos pos, BlockState state) {
                    if (chunkBox.m_71051_(pos)) level.m_7731_(pos, state, 2);
                }
            }, centre, surfaceY);
        }
        // Finish within this chunk's box; the flag marks a procedural build.
        ZoomLair.finish(level, random, centre, chunkBox::m_71051_, !fromTemplate);
    }
}
