/*
 * Keeps a rolling per-dimension history of entity positions and block changes and turns it into
 * network snapshots. tick gathers players with the vibe power by level and drops the history of
 * levels that have none. On even game times it calls record, which appends one sample per nearby
 * entity and prunes anything older than MAX_TICKS. block appends block changes only for levels
 * that already have a history entry, so changes are logged only after tick has created that entry.
 * snapshot reads the shared static DATA map, filters by window and radius, and builds a
 * VibingPacket.
 */
package dev.dorredex.server;

import dev.dorredex.config.VVConfig;
import dev.dorredex.network.ModNetwork;
import dev.dorredex.power.PowerCapability;
import dev.dorredex.power.PowerType;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Rolling world history feeding the vibing ability: the last {@link #MAX_TICKS} ticks of every
 * live entity near a vibing player (sampled every 2 ticks) and every block change, per dimension
 * while someone with vibing is in it.
 */
public final class VibeHistory {
    /**
     * Pruning keeps ticks at or above now - 600, so at now = 1000 a sample at tick 400 survives
     * and one at 399 is dropped.
     */
    public static final int MAX_TICKS = 600; // 30 s

    /**
     * Caps the tracks sent in one snapshot, not the tracks stored; the nearest ones by closest
     * approach are kept.
     */
    private static final int MAX_TRACKS = 60;
    /**
     * Caps the distinct block positions per snapshot; positions beyond it are dropped in order of
     * their first event in the window.
     */
    private static final int MAX_BLOCKS = 1200;
    /**
     * Caps the stored block events per dimension; when it is reached, block ignores new changes
     * until pruning frees room.
     */
    private static final int MAX_BLOCK_EVENTS = 6000;

    /**
     * One position reading of an entity at a game tick, with yaw packed into a byte where 256
     * steps make a full turn.
     */
    public static final class Sample {
        public final int tick;
        public final double x, y, z;
        public final byte yaw;

        Sample(int tick, double x, double y, double z, byte yaw) {
            this.tick = tick;
            this.x = x;
            this.y = y;
            this.z = z;
            this.yaw = yaw;
        }
    }

    /**
     * History of one entity, with samples in ascending tick order because record only appends the
     * current tick; size and category are fixed from the first sighting.
     */
    public static final class Track {
        public final byte category;
        public final float width, height;
        public final ArrayDeque<Sample> samples = new ArrayDeque<>();

        Track(byte category, float width, float height) {
            this.category = category;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * pos is the packed long form of a BlockPos; the states are the ints that Block.m_49956_
     * returns for the old and new state.
     */
    public record BlockEvent(int tick, long pos, int oldState, int newState) {}

    private static final class LevelData {
        /**
         * Keyed by the value of m_19879_ for each entity.
         */
        final Map<Integer, Track> tracks = new HashMap<>();
        final ArrayDeque<BlockEvent> blocks = new ArrayDeque<>();
    }

    /**
     * Shared by tick, record, block and snapshot; a key stays only while its dimension has at
     * least one qualifying player.
     */
    private static final Map<ResourceKey<Level>, LevelData> DATA = new HashMap<>();

    private VibeHistory() {}

    /**
     * After this, block records nothing until tick creates the entries again.
     */
    public static void clear() {
        DATA.clear();
    }

    /** Records while anyone alive and not spectating in a dimension has the vibe power;
     *  dimensions without such a player drop their history. Entities are sampled every
     *  second tick. */
    public static void tick(MinecraftServer server) {
        // Players are grouped by level, so each level is recorded once even when several players
        // watch it.
        Map<ServerLevel, List<ServerPlayer>> watchers = new HashMap<>();
        for (ServerPlayer p : server.m_6846_().m_11314_())
            if (p.m_6084_() && !p.m_5833_() && PowerCapability.get(p).power() == PowerType.VIBE)
                watchers.computeIfAbsent(p.m_284548_(), k -> new ArrayList<>()).add(p);
        // Removal runs on every call, odd ticks included, so history goes on the first tick a
        // dimension loses its last watcher.
        DATA.keySet().removeIf(k -> watchers.keySet().stream().noneMatch(l -> l.m_46472_().equals(k)));
        for (var e : watchers.entrySet()) {
            ServerLevel level = e.getKey();
            // Sampling only on even game times gives each track up to 301 samples across the
            // 600-tick window.
            if (level.m_46467_() % 2 != 0) continue;
            record(level, e.getValue(), DATA.computeIfAbsent(level.m_46472_(), k -> new LevelData()));
        }
    }

    private static void record(ServerLevel level, List<ServerPlayer> watchers, LevelData data) {
        int now = (int) level.m_46467_();
        // The query box is each watcher's box grown by the vibing radius plus 6, so entities
        // somewhat beyond the radius are recorded too.
        double reach = VVConfig.VIBING_RADIUS.get() + 6;
        for (ServerPlayer watcher : watchers)
            for (var e : level.m_6249_(null, watcher.m_20191_().m_82400_(reach), VibeHistory::recordable)) {
                // Width, height and category are captured only when the track is created.
                Track track = data.tracks.computeIfAbsent(e.m_19879_(),
                    k -> new Track(category(e), e.m_20205_(), e.m_20206_()));
                Sample last = track.samples.peekLast();
                if (last != null && last.tick == now) continue; // a second watcher saw it already
                // Living entities take their yaw from f_20883_, all others from m_146908_.
                float yaw = e instanceof LivingEntity le ? le.f_20883_ : e.m_146908_();
                // The angle from Mth.m_14177_ is scaled by 256/360, rounded and cast: 90 gives 64,
                // -90 gives -64, and 180 gives 128, which the byte cast turns into -128, the same
                // heading.
                track.samples.addLast(new Sample(now, e.m_20185_(), e.m_20186_(), e.m_20189_(),
                    (byte) Math.round(Mth.m_14177_(yaw) * 256f / 360f)));
            }
        // samples older than the rolling window are dropped; a track goes once it has none left
        data.tracks.values().removeIf(t -> {
            while (!t.samples.isEmpty() && t.samples.peekFirst().tick < now - MAX_TICKS)
                t.samples.pollFirst();
            return t.samples.isEmpty();
        });
        // Block events are appended in tick order, so pruning from the front can stop at the first
        // event inside the window.
        while (!data.blocks.isEmpty() && data.blocks.peekFirst().tick < now - MAX_TICKS)
            data.blocks.pollFirst();
    }

    private static boolean recordable(Entity e) {
        // Armor stands are excluded from living entities, while items and projectiles are
        // included.
        return e.m_6084_() && !e.m_5833_()
            && ((e instanceof LivingEntity && !(e instanceof ArmorStand)) || e instanceof ItemEntity || e instanceof Projectile);
    }

    private static byte category(Entity e) {
        // Codes are 0 for players, 1 for monster-category mobs, 2 for other living entities, 3 for
        // items and 4 for projectiles; Player is tested first.
        if (e instanceof Player) return 0;
        if (e instanceof ItemEntity) return 3;
        if (e instanceof Projectile) return 4;
        return (byte) (e.m_6095_().m_20674_() == MobCategory.MONSTER ? 1 : 2);
    }

    public static void block(ServerLevel level, BlockPos pos, BlockState before, BlockState after) {
        LevelData data = DATA.get(level.m_46472_());
        // before == after compares references, so only a switch to a different state object is
        // logged; a dimension without data or a full buffer drops the event.
        if (data == null || before == after || data.blocks.size() >= MAX_BLOCK_EVENTS) return;
        data.blocks.addLast(new BlockEvent((int) level.m_46467_(), pos.m_121878_(),
            Block.m_49956_(before), Block.m_49956_(after)));
    }

    /** Snapshot of the inspected area over the last {@code window} ticks, with ticks rebased to
     *  the start of the window and positions relative to the anchor. */
    public static ModNetwork.VibingPacket snapshot(ServerLevel level, Vec3 anchor, int radius, int window, int hold) {
        LevelData data = DATA.get(level.m_46472_());
        if (data == null) return null;
        int now = (int) level.m_46467_();
        // Ticks are sent as offsets from from; with now = 1000 and window = 200, a sample at tick
        // 850 is sent as 50.
        int from = now - window;
        // Distances are compared squared, so no square roots are taken.
        double r2 = (double) radius * radius;

        List<Map.Entry<Double, ModNetwork.TrackData>> found = new ArrayList<>();
        for (Track t : data.tracks.values()) {
            List<Sample> inside = new ArrayList<>();
            boolean near = false;
            // best ends up as the track's closest squared approach within the window and becomes
            // its sort key.
            double best = Double.MAX_VALUE;
            for (Sample s : t.samples) {
                if (s.tick < from) continue;
                inside.add(s);
                double d = anchor.m_82531_(s.x, s.y, s.z);
                if (d <= r2) near = true;
                best = Math.min(best, d);
            }
            // only tracks that enter the radius and have at least two samples are kept
            if (!near || inside.size() < 2) continue;
            short[] ticks = new short[inside.size()];
            float[] xyz = new float[inside.size() * 3];
            byte[] yaw = new byte[inside.size()];
            for (int i = 0; i < inside.size(); i++) {
                Sample s = inside.get(i);
                ticks[i] = (short) (s.tick - from);
                xyz[i * 3] = (float) (s.x - anchor.f_82479_);
                xyz[i * 3 + 1] = (float) (s.y - anchor.f_82480_);
                xyz[i * 3 + 2] = (float) (s.z - anchor.f_82481_);
                yaw[i] = s.yaw;
            }
            found.add(Map.entry(best, new ModNetwork.TrackData(t.category, t.width, t.height, ticks, xyz, yaw)));
        }
        // nearest passages win the budget; each mob shows its whole crossing, not just the edge
        found.sort(Map.Entry.comparingByKey());
        List<ModNetwork.TrackData> tracks = new ArrayList<>();
        // After the ascending sort, the first MAX_TRACKS entries are the closest passages.
        for (int i = 0; i < Math.min(MAX_TRACKS, found.size()); i++) tracks.add(found.get(i).getValue());

        // LinkedHashMap keeps positions in order of their first event in the window, and that
        // order decides which positions survive the MAX_BLOCKS cap.
        Map<Long, List<BlockEvent>> byPos = new LinkedHashMap<>();
        for (BlockEvent ev : data.blocks) {
            if (ev.tick() < from) continue;
            BlockPos p = BlockPos.m_122022_(ev.pos());
            // The block's centre, offset by 0.5 on each axis, is tested against the radius.
            if (anchor.m_82531_(p.m_123341_() + 0.5, p.m_123342_() + 0.5, p.m_123343_() + 0.5) > r2) continue;
            byPos.computeIfAbsent(ev.pos(), k -> new ArrayList<>()).add(ev);
        }
        List<ModNetwork.BlockData> blocks = new ArrayList<>();
        for (var e : byPos.entrySet()) {
            if (blocks.size() >= MAX_BLOCKS) break;
            List<BlockEvent> evs = e.getValue();
            short[] ticks = new short[evs.size()];
            int[] states = new int[evs.size()];
            for (int i = 0; i < evs.size(); i++) {
                ticks[i] = (short) (evs.get(i).tick() - from);
                states[i] = evs.get(i).newState();
            }
            // Each block is sent as its state before its first event in the window plus the new
            // state after each event.
            blocks.add(new ModNetwork.BlockData(e.getKey(), evs.get(0).oldState(), ticks, states));
        }

        // An empty result is reported as null, the same as a dimension with no recorded data.
        if (tracks.isEmpty() && blocks.isEmpty()) return null;
        return new ModNetwork.VibingPacket(true, window, hold, anchor.f_82479_, anchor.f_82480_, anchor.f_82481_, tracks, blocks);
    }
}
