package dev.dorredex.worldgen;

import com.mojang.serialization.Codec;

import dev.dorredex.origin.CryoCave;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/** Locator: samples the surface at five points near the chunk corner and
 *  anchors a {@link CryoVaultPiece} below the lowest of them, with the floor
 *  kept above the world bottom. The piece does the carving, clipped to the
 *  chunk being generated. */
public final class CryoVaultStructure extends Structure {
    public static final Codec<CryoVaultStructure> CODEC = m_226607_(CryoVaultStructure::new);

    private static final int DEPTH = 34;

    public CryoVaultStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<GenerationStub> m_214086_(GenerationContext ctx) {
        // Block coordinates of the chunk's minimum corner.
        int bx = ctx.f_226628_().m_151390_();
        int bz = ctx.f_226628_().m_151393_();
        int surface = Integer.MAX_VALUE;
        // Centre plus four corners of a 6x6 square around the chunk corner; taking the minimum
        // anchors the shaft below the lowest ground.
        for (int[] o : new int[][]{{0, 0}, {-2, -2}, {3, -2}, {-2, 3}, {3, 3}}) {
            surface = Math.min(surface, ctx.f_226622_().m_223235_(
                    bx + o[0], bz + o[1], Heightmap.Types.WORLD_SURFACE_WG, ctx.f_226629_(), ctx.f_226624_()));
        }
        // Floor sits DEPTH below the surface but at least 10 above the world bottom; e.g. surface
        // 70 gives floor 36, a 34-block shaft.
        int floor = Math.max(ctx.f_226629_().m_141937_() + 10, surface - DEPTH);
        // Skip spots where the shaft would be shorter than 24 blocks.
        if (surface - floor < 24) {
            return Optional.empty();
        }
        int cx = bx - CryoCave.SHAFT_DX;
        int cy = floor;
        int cz = bz;
        int surfaceY = surface;
        // Box runs from 16 west of cx to 26 east, 4 below the floor to 16 above the surface;
        // chunks outside it never call the piece.
        BoundingBox box = new BoundingBox(cx - 16, floor - 4, cz - 16, cx + 26, surfaceY + 16, cz + 16);
        return Optional.of(new GenerationStub(new BlockPos(bx, surfaceY, bz), builder ->
                builder.m_142679_(new CryoVaultPiece(cx, cy, cz, surfaceY, box))));
    }

    @Override
    public StructureType<?> m_213658_() {
        return ModStructures.CRYO_VAULT.get();
    }
}
