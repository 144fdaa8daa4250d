// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.level;

import java.util.*;
import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** A flat world: explicit block states over a generated column (bedrock, stone, dirt, grass top at y=63). */
public abstract class Level implements BlockGetter, LevelHeightAccessor {
    public static final ResourceKey<Level> f_46428_ = key("overworld"), NETHER = key("the_nether"), END = key("the_end");
    /** Where sounds, particles and level events are reported (the console prints them in verbose mode). */
    public static Consumer<String> log = s -> { };

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    protected final ResourceKey<Level> dimension;
    public final DimensionType type;
    public Biome biome;
    /** The generated column from the bottom up; above it is air. */
    public List<BlockState> layers = new ArrayList<>();
    public Map<Long, BlockState> blocks = new HashMap<>();
    public final Map<Long, BlockEntity> blockEntities = new HashMap<>();
    public final Map<Integer, Entity> entities = new LinkedHashMap<>();
    public final WorldBorder border = new WorldBorder();
    private final DamageSources damageSources = new DamageSources();
    public long gameTime, dayTime;
    public float rainLevel, thunderLevel;

    protected Level(ResourceKey<Level> dimension, DimensionType type, Biome biome, boolean client) {
        this.dimension = dimension; this.type = type; this.biome = biome; this.f_46443_ = client;
        for (int y = type.minY; y <= 63; y++)
            layers.add((y == type.minY ? Blocks.f_50752_ : y < 60 ? Blocks.f_50069_ : y < 63 ? Blocks.DIRT : Blocks.f_50440_).m_49966_());
    }

    public static ResourceKey<Level> key(String id) { return ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(id)); }

    public abstract MinecraftServer m_7654_();
    public abstract GameRules m_46469_();

    public ResourceKey<Level> m_46472_() { return dimension; }
    public DimensionType m_6042_() { return type; }
    public RandomSource m_213780_() { return f_46441_; }
    public DamageSources m_269111_() { return damageSources; }
    public WorldBorder m_6857_() { return border; }
    public Holder<Biome> m_204166_(BlockPos p) { return Holder.direct(biome); }
    /**
     * A fixed difficulty of 2.0 at every position; Minecraft computes it from the difficulty
     * setting, the day time and how long the chunk has been inhabited.
     */
    public DifficultyInstance m_6436_(BlockPos p) { return new DifficultyInstance(2.0F); }

    // ---- heights and chunks (always loaded)
    @Override public int m_141937_() { return type.minY; }
    @Override public int m_151558_() { return type.minY + type.height; }
    public int m_143344_() { return type.logicalHeight; }
    public boolean outside(BlockPos p) { return p.m_123342_() < m_141937_() || p.m_123342_() >= m_151558_(); }
    public boolean m_46739_(BlockPos p) { return !outside(p) && border.m_61937_(p); }
    public boolean m_46749_(BlockPos p) { return true; }
    public boolean m_46805_(BlockPos p) { return true; }
    public boolean m_7232_(int x, int z) { return true; }
    /**
     * A new chunk object is made on each call, so two calls never return the same instance, unlike
     * Minecraft, which hands back its loaded chunk.
     */
    public LevelChunk m_6325_(int x, int z) { return new LevelChunk(this, new ChunkPos(x, z)); }

    // ---- blocks
    protected BlockState generated(int y) {
        int i = y - m_141937_();
        return i < layers.size() ? layers.get(i) : Blocks.f_50016_.m_49966_();
    }

    @Override public BlockState m_8055_(BlockPos p) {
        if (outside(p)) return Blocks.f_50016_.m_49966_();
        BlockState s = blocks.get(p.m_121878_());
        return s != null ? s : generated(p.m_123342_());
    }

    @Override public BlockEntity blockEntity(BlockPos p) { return blockEntities.get(p.m_121878_()); }

    /**
     * The flags are ignored here: no neighbour updates, shape updates or client syncing happen,
     * and only the new block's placement hook runs on the server.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (outside(pos)) return false;
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        BlockPos p = pos.m_7949_();
        long k = p.m_121878_();
        blocks.put(k, state);
        if (old.m_60734_() != state.m_60734_()) blockEntities.remove(k);
        if (state.m_155947_() && !blockEntities.containsKey(k)) blockEntities.put(k, state.m_60734_().newBlockEntity(p, state));
        if (!f_46443_) state.m_60734_().m_6807_(state, this, p, old, false);
        return true;
    }

    public boolean m_46597_(BlockPos p, BlockState s) { return m_7731_(p, s, 3); }
    public boolean m_7471_(BlockPos p, boolean moving) { return m_7731_(p, Blocks.f_50016_.m_49966_(), 3); }
    public boolean m_46859_(BlockPos p) { return m_8055_(p).m_60795_(); }

    /**
     * Drops one item of the block itself instead of rolling its loot table, and always leaves air
     * where Minecraft leaves the block's fluid.
     */
    public boolean m_46961_(BlockPos p, boolean drop) {
        BlockState s = m_8055_(p);
        if (s.m_60795_()) return false;
        m_46796_(2001, p, Block.m_49956_(s));
        ItemStack st = new ItemStack(s.m_60734_());
        if (drop && !f_46443_ && !s.m_60734_().props.noLoot && !st.m_41619_())
            m_7967_(new ItemEntity(this, p.m_123341_() + 0.5, p.m_123342_() + 0.5, p.m_123343_() + 0.5, st));
        return m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
    }

    public int m_6924_(Heightmap.Types t, int x, int z) {
        for (int y = m_151558_() - 1; y >= m_141937_(); y--) if (t.test(m_8055_(new BlockPos(x, y, z)))) return y + 1;
        return m_141937_();
    }

    public boolean canSeeSky(BlockPos p) { return p.m_123342_() >= m_6924_(Heightmap.Types.MOTION_BLOCKING, p.m_123341_(), p.m_123343_()); }

    /** Walks the blocks along the segment and stops at the first one the context counts as a hit. */
    public BlockHitResult m_45547_(ClipContext c) {
        Vec3 a = c.from, b = c.to;
        double[] o = {a.f_82479_, a.f_82480_, a.f_82481_}, d = {b.f_82479_ - o[0], b.f_82480_ - o[1], b.f_82481_ - o[2]};
        int[] v = new int[3], step = new int[3];
        double[] next = new double[3], delta = new double[3];
        for (int i = 0; i < 3; i++) {
            v[i] = (int) Math.floor(o[i]);
            step[i] = (int) Math.signum(d[i]);
            delta[i] = step[i] == 0 ? Double.POSITIVE_INFINITY : 1 / Math.abs(d[i]);
            next[i] = step[i] > 0 ? (v[i] + 1 - o[i]) * delta[i] : step[i] < 0 ? (o[i] - v[i]) * delta[i] : Double.POSITIVE_INFINITY;
        }
        Direction back = nearest(-d[0], -d[1], -d[2]);
        while (true) {
            BlockPos p = new BlockPos(v[0], v[1], v[2]);
            if (c.hits(m_8055_(p))) {
                double[] t = new double[1];
                // Every hit block is treated as a full cube, so a partial block such as a slab is
                // hit at its cube's face rather than at its real shape.
                Direction face = new AABB(p).entry(a, b, t);
                return face == null ? new BlockHitResult(a, back, p, true) : new BlockHitResult(a.m_165921_(b, t[0]), face, p, false);
            }
            int i = next[0] <= next[1] && next[0] <= next[2] ? 0 : next[1] <= next[2] ? 1 : 2;
            if (next[i] > 1) break;
            v[i] += step[i];
            next[i] += delta[i];
        }
        return BlockHitResult.m_82426_(b, back, BlockPos.m_274446_(b));
    }

    private static Direction nearest(double x, double y, double z) {
        double ax = Math.abs(x), ay = Math.abs(y), az = Math.abs(z);
        if (ax >= ay && ax >= az) return x > 0 ? Direction.EAST : Direction.WEST;
        if (ay >= az) return y > 0 ? Direction.UP : Direction.DOWN;
        return z > 0 ? Direction.SOUTH : Direction.NORTH;
    }

    /** True when no colliding block overlaps the box. */
    public boolean m_45756_(Entity e, AABB box) {
        // Only blocks are checked, each as a full cube; Minecraft also counts colliding entities,
        // real block shapes and the world border.
        for (int x = (int) Math.floor(box.f_82288_); x < Math.ceil(box.f_82291_); x++)
            for (int y = (int) Math.floor(box.f_82289_); y < Math.ceil(box.f_82292_); y++)
                for (int z = (int) Math.floor(box.f_82290_); z < Math.ceil(box.f_82293_); z++)
                    if (m_8055_(new BlockPos(x, y, z)).m_280296_()) return false;
        return true;
    }

    public boolean m_45786_(Entity e) { return m_45756_(e, e.m_20191_()); }

    // ---- time and weather
    public long m_46467_() { return gameTime; }
    public long m_46468_() { return dayTime; }
    public float m_46722_(float partial) { return rainLevel; }
    public float m_46661_(float partial) { return thunderLevel * rainLevel; }
    public void m_46734_(float f) { rainLevel = Math.max(0, Math.min(1, f)); }
    public void m_46707_(float f) { thunderLevel = Math.max(0, Math.min(1, f)); }
    public boolean m_46471_() { return m_46722_(1) > 0.2F; }
    public boolean m_46470_() { return type.f_223549_() && !type.f_63856_() && m_46661_(1) > 0.9F; }
    public boolean m_46758_(BlockPos p) { return m_46471_() && canSeeSky(p) && biome.rains(p); }

    // ---- entities
    public boolean m_7967_(Entity e) {
        if (e.m_213877_() || entities.containsKey(e.m_19879_()) || m_8791_(e.m_20148_()) != null) return false;
        if (e.m_9236_() != this) e.setLevel(this);
        entities.put(e.m_19879_(), e);
        return true;
    }

    public void removeEntity(Entity e) { entities.remove(e.m_19879_()); }

    public Player m_45930_(Entity from, double range) {
        Player best = null;
        for (Player p : m_6907_())
            if (p != from && !p.m_5833_() && (range < 0 || p.m_20280_(from) < range * range) && (best == null || p.m_20280_(from) < best.m_20280_(from))) best = p;
        return best;
    }

    public Entity m_6815_(int id) { return entities.get(id); }

    public Entity m_8791_(UUID id) {
        for (Entity e : entities.values()) if (e.m_20148_().equals(id)) return e;
        return null;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> c, AABB box, Predicate<? super T> pred) {
        List<T> out = new ArrayList<>();
        for (Entity e : List.copyOf(entities.values()))
            if (c.isInstance(e) && !e.m_213877_() && e.m_20191_().m_82381_(box) && pred.test(c.cast(e))) out.add(c.cast(e));
        return out;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> c, AABB box) { return m_6443_(c, box, e -> true); }
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> pred) { return m_6443_(Entity.class, box, e -> e != except && pred.test(e)); }
    public List<Entity> m_45933_(Entity except, AABB box) { return m_6249_(except, box, e -> true); }

    public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof Player p) out.add(p);
        return out;
    }

    // ---- sounds, particles, level events: reported only
    public void m_5594_(Player except, BlockPos p, SoundEvent s, SoundSource src, float vol, float pitch) {
        m_6263_(except, p.m_123341_() + 0.5, p.m_123342_() + 0.5, p.m_123343_() + 0.5, s, src, vol, pitch);
    }

    public void m_6263_(Player except, double x, double y, double z, SoundEvent s, SoundSource src, float vol, float pitch) {
        // Nothing is played or sent to clients here; the sound is only passed to log.
        log.accept(String.format("[sound] %s %.1f %.1f %.1f", s, x, y, z));
    }

    public void m_7106_(ParticleOptions o, double x, double y, double z, double dx, double dy, double dz) {
        log.accept(String.format("[particle] %s %.1f %.1f %.1f", o, x, y, z));
    }

    public void m_46796_(int type, BlockPos p, int data) { log.accept("[level event] " + type + " at " + p.m_123344_() + " data " + data); }
}
