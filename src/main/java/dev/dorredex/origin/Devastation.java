/*
 * Spreads the damage of one impact over server ticks by queueing jobs that each hold a precomputed
 * list of ground columns within the burn radius. start creates a job and warns nearby players, and
 * tick processes up to a fixed budget of columns from every queued job on each call, dropping a
 * job once its list is done. Each column is handled by column: inside the crater radius it is
 * hollowed down to a sloped floor, and outside it blocks are burned, removed or turned to ground
 * according to a chance that falls off with distance.
 */
package dev.dorredex.origin;

import dev.dorredex.content.ModContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Impact damage: a crater around the centre and a burning ring out to the burn radius.
 * The work is spread over ticks, a fixed number of columns per tick, rather than done at once.
 */
public final class Devastation {

    /**
     * Columns taken from each job per tick; a job of N columns finishes after ceil(N / 48) calls
     * to tick, e.g. 100 columns take 3 ticks.
     */
    private static final int COLUMNS_PER_TICK = 48;
    /**
     * Flag value passed to every m_7731_ call in this class.
     */
    private static final int FLAGS = 18;

    /**
     * One pending impact; next is the only field that changes after construction, advanced by tick
     * as columns are consumed.
     */
    private static final class Job {
        final ServerLevel level;
        final BlockPos centre;
        final int crater, burn, depth, baseY;
        final long[] columns; // packed (dist² << 32) | (dx,dz) relative offsets
        int next;

        Job(ServerLevel level, BlockPos centre, int crater, int burn, int depth) {
            this.level = level;
            this.centre = centre;
            this.crater = crater;
            this.burn = burn;
            this.depth = depth;
            this.baseY = centre.m_123342_();
            List<Long> list = new ArrayList<>();
            for (int dx = -burn; dx <= burn; dx++) {
                for (int dz = -burn; dz <= burn; dz++) {
                    int d2 = dx * dx + dz * dz;
                    if (d2 <= burn * burn) {
                        // Example: dx = -3, dz = 4 gives d2 = 25 and packs as 25 << 32 | 509 << 16
                        // | 516; the 512 bias keeps the offsets non-negative inside their 16-bit
                        // fields, and column subtracts it again.
                        list.add(((long) d2 << 32) | ((dx + 512) & 0xFFFF) << 16 | ((dz + 512) & 0xFFFF));
                    }
                }
            }
            // Innermost first, so the crater is dug before the fire ring.
            columns = list.stream().mapToLong(Long::longValue).toArray();
            // Because d2 sits in the high bits, sorting the longs orders columns by squared
            // distance, with ties broken by dx and then dz.
            Arrays.sort(columns);
        }
    }

    /**
     * Shared queue of all running jobs; start appends, tick consumes and removes, clear drops
     * everything still pending.
     */
    private static final List<Job> JOBS = new ArrayList<>();

    public static void clear() {
        JOBS.clear();
    }

    public static void start(ServerLevel level, BlockPos centre, int crater, int burn, int depth) {
        // The burn radius never ends inside the crater, so every crater column is also in the
        // column list.
        if (burn < crater) {
            burn = crater;
        }
        JOBS.add(new Job(level, centre, crater, burn, depth));

        Component text = Component.m_237115_("message.dorredex.aftermath_burning")
                .m_130940_(ChatFormatting.DARK_RED);
        for (ServerPlayer p : level.m_6907_()) {
            // Only players whose squared distance from the centre is below (burn + 64) squared get
            // the message, e.g. within 94 blocks for a burn radius of 30.
            if (p.m_20275_(centre.m_123341_(), centre.m_123342_(), centre.m_123343_()) < (burn + 64) * (burn + 64)) {
                p.m_5661_(text, true);
            }
        }
    }

    public static void tick(MinecraftServer server) {
        if (JOBS.isEmpty()) {
            return;
        }
        Iterator<Job> it = JOBS.iterator();
        while (it.hasNext()) {
            Job job = it.next();
            // The index is advanced before the column is processed, so a column that returns early
            // is never revisited.
            for (int n = 0; n < COLUMNS_PER_TICK && job.next < job.columns.length; n++) {
                column(job, job.columns[job.next++]);
            }
            if (job.next >= job.columns.length) {
                it.remove();
            }
        }
    }

    // ---- one column --------------------------------------------------------

    private static boolean tough(ServerLevel level, BlockPos pos, BlockState state) {
        // Blocks matching any of these three checks (one specific block, a negative m_60800_
        // result, or the mod's NEURAL_AMPLIFIER) are never removed or replaced by either zone.
        return state.m_60713_(Blocks.f_50752_)
                || state.m_60800_(level, pos) < 0.0F
                || state.m_60713_(ModContent.NEURAL_AMPLIFIER.get());
    }

    private static void column(Job job, long packed) {
        ServerLevel level = job.level;
        // Reverses the packing in Job: take the 16-bit field and remove the 512 bias.
        int dx = (int) (packed >> 16 & 0xFFFFL) - 512;
        int dz = (int) (packed & 0xFFFFL) - 512;
        int x = job.centre.m_123341_() + dx;
        int z = job.centre.m_123343_() + dz;
        // The job's index has already moved past this column, so damage in a chunk that is not
        // loaded is lost rather than deferred.
        if (!level.m_7232_(x >> 4, z >> 4)) {
            return; // columns in unloaded chunks are skipped
        }
        double d = Math.sqrt(dx * dx + dz * dz);
        RandomSource rng = level.m_213780_();
        int top = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z);
        int minY = level.m_141937_();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, top, z);

        if (d <= job.crater) {
            // ---- the crater ----
            double t = 1.0 - d / job.crater;              // 1 at the centre, 0 at the rim
            // Example: crater 10, depth 8, a column 5 blocks out gives t = 0.5 and a floor 4
            // blocks below the centre's height; at the rim the floor sits at the centre's height.
            int floor = job.baseY - (int) Math.round(t * job.depth);

            // Clears from the surface down to just above the floor; where the surface is already
            // at or below the floor nothing is cleared.
            for (int y = top; y > floor && y >= minY; y--) {
                pos.m_142448_(y);
                BlockState st = level.m_8055_(pos);
                if (st.m_60795_() || tough(level, pos, st)) {
                    continue;
                }
                // Everything but the unbreakable blocks is cleared.
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), FLAGS);
            }
            // The floor block itself is not cleared but replaced with a scorched block whose mix
            // depends on t.
            if (floor >= minY) {
                pos.m_142448_(floor);
                BlockState st = level.m_8055_(pos);
                if (!tough(level, pos, st) && !st.m_60795_()) {
                    level.m_7731_(pos, scorched(rng, t), FLAGS);
                }
            }
            return;
        }

        // ---- the burning ring, fading outward ----
        double intensity = 1.0 - (d - job.crater) / Math.max(1, job.burn - job.crater);
        // Caps the work per column to the 45 blocks from the surface down, clamped at the world's
        // minimum height.
        int bottom = Math.max(minY, top - 45);            // only the top 45 blocks of the column

        for (int y = top; y >= bottom; y--) {
            pos.m_142448_(y);
            BlockState st = level.m_8055_(pos);
            if (st.m_60795_() || tough(level, pos, st)) {
                continue;
            }
            float resistance = st.m_60734_().m_7325_();
            boolean replaced = false;

            // The tag and block checks are tried in order and only the first matching branch
            // applies to a block.
            if (st.m_204336_(BlockTags.f_13035_)) {
                if (rng.m_188500_() < 0.3 + 0.7 * intensity) {
                    level.m_7731_(pos, Blocks.f_50016_.m_49966_(), FLAGS);
                    replaced = true;
                }
            } else if (st.m_204336_(BlockTags.f_13106_)) {
                if (rng.m_188500_() < 0.1 + 0.75 * intensity) {
                    level.m_7731_(pos, rng.m_188499_() ? Blocks.f_50016_.m_49966_() : Blocks.f_50353_.m_49966_(), FLAGS);
                    replaced = true;
                }
            } else if (st.isFlammable(level, pos, Direction.UP)) {
                if (rng.m_188500_() < 0.10 + 0.85 * intensity) {
                    level.m_7731_(pos, Blocks.f_50016_.m_49966_(), FLAGS);
                    replaced = true;
                }
            } else if (isGround(st)) {
                // Ground blocks are never removed; some are converted by chance, and the result is
                // written back even when it is unchanged.
                if (st.m_60713_(Blocks.f_50440_) || st.m_60713_(Blocks.f_50599_) || st.m_60713_(Blocks.f_50195_)
                        || st.m_60713_(Blocks.f_152481_)) {
                    if (rng.m_188500_() < 0.7 * intensity) {
                        st = Blocks.f_50546_.m_49966_();
                    }
                } else if (st.m_60713_(Blocks.f_49992_) || st.m_60713_(Blocks.f_49993_)) {
                    if (rng.m_188500_() < 0.3 * intensity) {
                        st = Blocks.f_50058_.m_49966_();
                    }
                }
                level.m_7731_(pos, st, FLAGS);
                if (rng.m_188500_() < 0.02 + 0.09 * intensity) {
                    BlockPos above = pos.m_7494_();
                    if (level.m_46859_(above) && Blocks.f_50083_.m_49966_().m_60710_(level, above)) {
                        level.m_7731_(above, BaseFireBlock.m_49245_(level, above), FLAGS);
                    }
                }
                // Nothing below the first ground block is touched, so the ring only burns what
                // sits on top of the ground.
                break; // the ground stops the column
            } else if (resistance <= 3.0F) {
                if (rng.m_188500_() < 0.9 * intensity) {
                    level.m_7731_(pos, Blocks.f_50016_.m_49966_(), FLAGS);
                    replaced = true;
                }
            } else if (resistance <= 9.0F && rng.m_188500_() < 0.55 * intensity * intensity) {
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), FLAGS);
                replaced = true;
            }

            // A block left standing may get fire on the space above it, with the same odds as for
            // ground, from 2% at the edge to 11% at the rim.
            if (!replaced && rng.m_188500_() < 0.02 + 0.09 * intensity) {
                BlockPos above = pos.m_7494_();
                if (level.m_46859_(above) && Blocks.f_50083_.m_49966_().m_60710_(level, above)) {
                    level.m_7731_(above, BaseFireBlock.m_49245_(level, above), FLAGS);
                }
            }
        }
    }

    private static boolean isGround(BlockState st) {
        return st.m_204336_(BlockTags.f_144274_)
                || st.m_204336_(BlockTags.f_13029_)
                || st.m_204336_(BlockTags.f_13061_)
                || st.m_60713_(Blocks.f_49994_) || st.m_60713_(Blocks.f_50129_)
                || st.m_204336_(BlockTags.f_198156_) || st.m_60713_(Blocks.f_50062_) || st.m_60713_(Blocks.f_50394_);
    }

    /**
     * The first threshold grows from 0.06 at the rim to 0.12 at the centre, so the first block's
     * share doubles toward the centre while the second block's share shrinks from 8% to 2%; the
     * remaining shares are fixed at 16%, 40% and 30%.
     */
    private static BlockState scorched(RandomSource rng, double t) {
        double r = rng.m_188500_();
        if (r < 0.06 + 0.06 * t) return Blocks.f_50723_.m_49966_();
        if (r < 0.14) return Blocks.f_50450_.m_49966_();
        if (r < 0.30) return Blocks.f_50080_.m_49966_();
        if (r < 0.70) return Blocks.f_50730_.m_49966_();
        return Blocks.f_50137_.m_49966_();
    }

    private Devastation() {}
}
