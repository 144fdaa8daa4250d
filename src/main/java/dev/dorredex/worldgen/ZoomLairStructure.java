/*
 * Decides where the lair may generate in a chunk. It samples surface heights around the chunk's
 * middle, rejects uneven or low ground, and returns a stub whose single ZoomLairPiece carries the
 * floor height and a box sized from ZoomLair's dimensions.
 */
package dev.dorredex.worldgen;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

public final class ZoomLairStructure extends Structure {
    public static final Codec<ZoomLairStructure> CODEC = m_226607_(ZoomLairStructure::new);

    public ZoomLairStructure(Structure.StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<Structure.GenerationStub> m_214086_(Structure.GenerationContext context) {
        int x = context.f_226628_().m_151390_();
        int z = context.f_226628_().m_151393_();
        int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
        // There are nine samples: the centre, four points 12 blocks out along each axis, and four
        // diagonal points 9 blocks out on both axes.
        for (int[] o : new int[][]{{0, 0}, {12, 0}, {-12, 0}, {0, 12}, {0, -12}, {9, 9}, {-9, 9}, {9, -9}, {-9, -9}}) {
            int h = context.f_226622_().m_223235_(x + o[0], z + o[1], Heightmap.Types.WORLD_SURFACE_WG, context.f_226629_(), context.f_226624_());
            min = Math.min(min, h);
            max = Math.max(max, h);
        }
        // Rejects the site if the height spread exceeds 8, or if the lowest sample is at most one
        // above the value from m_6337_. For example, heights 64 to 73 give a spread of 9 and fail,
        // while 64 to 72 pass.
        if (max - min > 8 || min <= context.f_226622_().m_6337_() + 1) return Optional.empty();
        // The floor sits one block above the lowest sample, so a minimum of 70 gives a floor of
        // 71.
        int floor = min + 1;

        int w = ZoomLair.SX, l = ZoomLair.SZ, h = ZoomLair.SY;
        // The box is SX by SY by SZ. Column x lies SX/2 in from its low-x edge, the floor lies TY
        // above its bottom, and z lies TZ in from its low-z edge.
        BoundingBox box = new BoundingBox(x - w / 2, floor - ZoomLair.TY, z - ZoomLair.TZ,
                x - w / 2 + w - 1, floor - ZoomLair.TY + h - 1, z - ZoomLair.TZ + l - 1);
        return Optional.of(new Structure.GenerationStub(new BlockPos(x, floor, z), (pieces) ->
                pieces.m_142679_(new ZoomLairPiece(x, floor, z, floor, box))));
    }

    @Override
    public StructureType<?> m_213658_() {
        return ModStructures.ZOOM_LAIR.get();
    }
}
