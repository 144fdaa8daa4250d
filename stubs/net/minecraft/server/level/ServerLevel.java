// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.server.level;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final ServerChunkCache chunkSource = new ServerChunkCache();
    public int clearTime, rainTime, thunderTime;
    public boolean raining, thundering;
    /** Structures placed in this level: start position to structure id. */
    public final Map<BlockPos, ResourceLocation> structureStarts = new LinkedHashMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> key, DimensionType type, Biome biome) {
        super(key, type, biome, false);
        this.server = server;
    }

    @Override public MinecraftServer m_7654_() { return server; }
    @Override public GameRules m_46469_() { return server.m_129900_(); }
    @Override public ServerLevel m_6018_() { return this; }
    public DimensionDataStorage m_8895_() { return dataStorage; }
    public ServerChunkCache m_7726_() { return chunkSource; }
    /**
     * The spawn here is always the surface of column 0, 0, whereas vanilla returns the spawn point
     * stored in the level data.
     */
    public BlockPos m_220360_() { return new BlockPos(0, m_6924_(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0); }

    @Override public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    public void m_8606_(int clear, int rain, boolean raining, boolean thundering) {
        clearTime = clear;
        rainTime = thunderTime = rain;
        this.raining = raining;
        this.thundering = thundering;
    }

    /** Nearest placed structure in the tag within radius chunks, or null. */
    public BlockPos m_215011_(TagKey<Structure> tag, BlockPos from, int radius, boolean skipKnown) {
        if (tag.members().isEmpty()) tag.add(MinecraftServer.jsonStrings(MinecraftServer.resource("data/" + tag.location().m_135827_()
                + "/tags/worldgen/structure/" + tag.location().m_135815_() + ".json"), "values").toArray(String[]::new));
        // Only structures recorded in structureStarts can be found, searching a square of radius
        // times 16 blocks around from, whereas vanilla also locates structures in chunks that are
        // not generated yet.
        BlockPos best = null;
        for (Map.Entry<BlockPos, ResourceLocation> e : structureStarts.entrySet())
            if (tag.contains(e.getValue()) && Math.abs(e.getKey().m_123341_() - from.m_123341_()) <= radius * 16
                    && Math.abs(e.getKey().m_123343_() - from.m_123343_()) <= radius * 16
                    && (best == null || e.getKey().m_123331_(from) < best.m_123331_(from))) best = e.getKey();
        return best;
    }

    public void tick() {
        gameTime++;
        if (m_46469_().m_46207_(GameRules.DAYLIGHT)) dayTime++;
        if (type.f_223549_() && !type.f_63856_()) tickWeather();
        for (Entity e : List.copyOf(entities.values())) if (!e.m_213877_() && e.m_9236_() == this) e.m_8119_();
        entities.values().removeIf(e -> e.m_213877_() || e.m_9236_() != this);
    }

    private void tickWeather() {
        if (m_46469_().m_46207_(GameRules.WEATHER_CYCLE)) {
            if (clearTime > 0) {
                clearTime--;
                thunderTime = thundering ? 0 : 1;
                rainTime = raining ? 0 : 1;
                thundering = raining = false;
            } else {
                if (thunderTime > 0) {
                    if (--thunderTime == 0) thundering = !thundering;
                } else thunderTime = thundering ? 3600 + f_46441_.m_188503_(12000) : 12000 + f_46441_.m_188503_(168000);
                if (rainTime > 0) {
                    if (--rainTime == 0) raining = !raining;
                } else rainTime = raining ? 12000 + f_46441_.m_188503_(12000) : 12000 + f_46441_.m_188503_(168000);
            }
        }
        m_46707_(thunderLevel + (thundering ? 0.01F : -0.01F));
        m_46734_(rainLevel + (raining ? 0.01F : -0.01F));
    }
}
