package dev.dorredex.server;

import dev.dorredex.config.VVConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Tracks temporarily placed blocks and puts every original block back once the timer runs out.
 *
 * <p>Entries whose level is no longer available when the tracker ticks are dropped without being
 * restored.
 */
public final class IceRestorationTracker {
    /**
     * The cap bounds the shared list, so a burst of placements cannot grow it or the per-tick scan
     * without limit; placeTemp declines once it is reached.
     */
    private static final int MAX_ENTRIES = 20_000;
    /**
     * Shared across all dimensions and held only in memory, so pending restorations do not survive
     * a restart; clear empties it.
     */
    private static final List<Entry> ENTRIES = new ArrayList<>();

    /** Temporarily freezes a single water block, if temporary ice is allowed. */
    public static void place(ServerLevel level, BlockPos pos, int lifetime) {
        if (!VVConfig.ALLOW_TEMPORARY_ICE.get()) return;
        if (!level.m_8055_(pos).m_60713_(Blocks.f_49990_)) return;
        placeTemp(level, pos, Blocks.f_50354_.m_49966_(), lifetime);
    }

    /**
     * Writes {@code state} at {@code pos} and schedules the original block to be restored after
     * {@code lifetime} ticks. Declines (returning false) unless the target is air, water or
     * replaceable, when it has a block entity, at the global entry cap, or when the level's
     * position check fails.
     */
    public static boolean placeTemp(ServerLevel level, BlockPos pos, BlockState state, int lifetime) {
        BlockState old = level.m_8055_(pos);
        boolean free = old.m_60795_() || old.m_60713_(Blocks.f_49990_) || old.m_247087_();
        if (!free || old.m_155947_() || ENTRIES.size() >= MAX_ENTRIES
                || !level.m_46739_(pos)) {
            return false;
        }
        // The position is copied with m_7949_, so a caller's mutable position can change
        // afterwards without moving the entry.
        ENTRIES.add(new Entry(level.m_46472_(), pos.m_7949_(), old,
                state.m_60734_(), level.m_46467_() + lifetime));
        // The entry is recorded before the write, so the block is never changed without a
        // scheduled restore.
        level.m_7731_(pos, state, 3);
        return true;
    }

    /**
     * Restores expired entries in their owning dimensions. An entry is only restored if the
     * temporary block is still there; entries whose level is missing are discarded.
     */
    public static void tick(MinecraftServer server) {
        if (ENTRIES.isEmpty()) return;
        Iterator<Entry> it = ENTRIES.iterator();
        while (it.hasNext()) {
            Entry e = it.next();
            ServerLevel level = server.m_129880_(e.dimension);
            if (level == null) {
                it.remove();
                continue;
            }
            // Expiry is compared against the entry's own level time, so each dimension counts its
            // own ticks.
            if (level.m_46467_() < e.expiry) continue;
            BlockState now = level.m_8055_(e.pos);
            // If something else replaced the temporary block, the new block is left alone and only
            // the entry is dropped.
            if (now.m_60713_(e.placed)) {
                // Play the block-break effect before putting the original back.
                level.m_46796_(2001, e.pos, Block.m_49956_(now));
                level.m_7731_(e.pos, e.original, 3);
            }
            it.remove();
        }
    }

    public static void clear() {
        ENTRIES.clear();
    }

    private IceRestorationTracker() {}

    private record Entry(ResourceKey<Level> dimension, BlockPos pos, BlockState original,
                         Block placed, long expiry) {}
}
