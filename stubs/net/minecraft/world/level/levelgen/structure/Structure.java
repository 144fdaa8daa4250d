// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;

public abstract class Structure {
    protected final StructureSettings settings;

    protected Structure(StructureSettings settings) { this.settings = settings; }

    /**
     * The codec here only applies factory to the settings passed in; Minecraft's codec decodes the
     * settings fields, such as biomes and step, from data.
     */
    public static <S extends Structure> Codec<S> m_226607_(Function<StructureSettings, S> factory) { return input -> factory.apply((StructureSettings) input); }

    /**
     * Places the structure data/<ns>/worldgen/structure/<path>.json (its "type" names the structure type;
     * without the file the id is taken as the type) around pos; false when unknown or not generated there.
     */
    public static boolean place(ServerLevel level, ResourceLocation id, BlockPos pos) {
        String type = MinecraftServer.jsonValue(MinecraftServer.resource("data/" + id.m_135827_() + "/worldgen/structure/" + id.m_135815_() + ".json"), "type");
        StructureType<?> t = Registry.of(Registries.f_256938_).get(type == null ? id : new ResourceLocation(type));
        return t != null && t.codec().decode(new StructureSettings()).place(level, pos, id);
    }

    protected abstract Optional<GenerationStub> m_214086_(GenerationContext context);

    public abstract StructureType<?> m_213658_();

    /** Runs the generation point for the chunk at pos, then builds every overlapped chunk's share of the pieces. */
    public boolean place(ServerLevel level, BlockPos pos, ResourceLocation id) {
        ChunkGenerator gen = new ChunkGenerator(level);
        Optional<GenerationStub> stub = m_214086_(new GenerationContext(gen, new RandomState(), new ChunkPos(pos), level));
        if (stub.isEmpty()) return false;
        StructurePiecesBuilder b = new StructurePiecesBuilder();
        stub.get().generator().accept(b);
        if (b.pieces.isEmpty()) return false;
        BoundingBox all = b.pieces.get(0).box;
        for (StructurePiece p : b.pieces) all = all.union(p.box);
        StructureManager manager = new StructureManager(level);
        // Every overlapped chunk is filled at once in this stub; Minecraft places each chunk's
        // share when that chunk is generated.
        for (int cx = all.minX >> 4; cx <= all.maxX >> 4; cx++)
            for (int cz = all.minZ >> 4; cz <= all.maxZ >> 4; cz++) {
                BoundingBox chunkBox = new BoundingBox(cx << 4, level.m_141937_(), cz << 4, (cx << 4) + 15, level.m_151558_() - 1, (cz << 4) + 15);
                for (StructurePiece p : b.pieces)
                    if (p.box.intersects(chunkBox))
                        p.m_213694_(level, manager, gen, level.f_46441_, chunkBox, new ChunkPos(cx, cz), stub.get().position());
            }
        level.structureStarts.put(stub.get().position(), id);
        return true;
    }

    public static class StructureSettings {
    }

    public record GenerationContext(ChunkGenerator f_226622_, RandomState f_226624_, ChunkPos f_226628_, LevelHeightAccessor f_226629_) {
    }

    public record GenerationStub(BlockPos position, Consumer<StructurePiecesBuilder> generator) {
    }
}
