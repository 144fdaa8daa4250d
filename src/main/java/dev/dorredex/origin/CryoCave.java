package dev.dorredex.origin;

import dev.dorredex.content.ModContent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Builds the cryo cave: an elliptical ice chamber with the cryo chamber block
 * at its centre, reached either by a tunnel or, for the vault, by a shaft up to
 * the surface.
 */
public final class CryoCave {

    /** Where the cave reads and writes its blocks. */
    public interface Sink {
        BlockState get(BlockPos pos);
        void set(BlockPos pos, BlockState state);
    }

    private static final int RX = 11;      // half-width along X
    private static final int RZ = 10;      // half-width along Z
    private static final int HEIGHT = 8;   // roof height at the centre

    /** X offset from the chamber centre to the vault shaft. */
    public static final int SHAFT_DX = 7;

    private static Sink of(ServerLevel level) {
        return new Sink() {
            @Override public BlockState get(BlockPos p) { return level.m_8055_(p); }
            @Override public void set(BlockPos p, BlockState s) { level.m_7731_(p, s, 2); }
        };
    }

    /** Builds the chamber and an entrance tunnel in the given direction. */
    public static void build(ServerLevel level, BlockPos centre, Direction tunnel) {
        Sink w = of(level);
        cave(w, centre);
        entrance(w, centre, tunnel);
    }

    /** Builds the vault: the chamber and a shaft from it up to {@code surfaceY}. */
    public static void buildVault(ServerLevel level, BlockPos centre, int surfaceY) {
        buildVault(of(level), centre, surfaceY);
    }

    public static void buildVault(Sink w, BlockPos centre, int surfaceY) {
        cave(w, centre);
        access(w, centre, surfaceY);
    }

    // ---- shape ----

    /** Position-deterministic noise: the same position always rolls the same
     *  result, whatever was built before it. */
    private static RandomSource at(long seed, int x, int y, int z) {
        // Mixing the packed position into the seed gives each block its own fixed stream, so
        // outcomes do not depend on how many rolls came earlier.
        return RandomSource.m_216335_(seed ^ (BlockPos.m_121882_(x, y, z) * -7046029254386353131L));
    }

    private static void cave(Sink w, BlockPos centre) {
        // Seeding from the centre makes the whole cave repeatable for the same centre position.
        long seed = centre.m_121878_();
        RandomSource rnd = RandomSource.m_216335_(seed);
        int cx = centre.m_123341_(), cy = centre.m_123342_(), cz = centre.m_123343_();

        // Two low-order wobbles in the plan profile, so the outline is not a
        // clean ellipse.
        double p1 = rnd.m_188500_() * 6.28;
        double p2 = rnd.m_188500_() * 6.28;

        // The scan reaches four blocks past the larger radius so that wobbled outlines and the
        // lining shell, up to flat 1.35, stay inside the scanned square.
        int r = Math.max(RX, RZ) + 4;
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                double ang = Math.atan2(dz, dx);
                // The wobble scales both radii together by about 0.84 to 1.16, so the outline
                // swells and shrinks by up to about sixteen percent.
                double wob = 1.0 + 0.10 * Math.sin(ang * 3 + p1) + 0.06 * Math.sin(ang * 5 + p2);
                double ex = dx / (RX * wob);
                double ez = dz / (RZ * wob);
                double flat = ex * ex + ez * ez;

                // A dome over the ellipse, plus a faint ripple so it is not a
                // smooth bowl.
                double roof = HEIGHT * Math.sqrt(Math.max(0, 1.0 - flat))
                        + 0.8 * Math.sin(dx * 0.9 + p1) * Math.sin(dz * 0.8 + p2);

                // The span runs from two below the centre level to four above the roof peak, which
                // covers the floor band and the lining above the highest roof.
                for (int dy = -2; dy <= HEIGHT + 4; dy++) {
                    BlockPos pos = new BlockPos(cx + dx, cy + dy, cz + dz);

                    // Inside the ellipse and under the dome everything becomes air; this takes
                    // priority over the lining.
                    if (dy >= 0 && flat < 1.0 && dy <= roof) {
                        w.set(pos, Blocks.f_50016_.m_49966_());
                        continue;
                    }
                    if (flat < 1.35 && dy <= roof + 2.2) {
                        BlockState s = w.get(pos);
                        // Air, fluids and replaceable blocks count as hollow, and these are lined
                        // even out in the outer band so the cave does not open into neighbouring
                        // voids.
                        boolean hollow = s.m_60795_() || !s.m_60819_().m_76178_() || s.m_247087_();
                        // Below the floor band outside the ellipse is left alone, and solid ground
                        // beyond flat 1.12 is kept rather than relined, so the shell is only as
                        // thick as it needs to be.
                        if ((flat >= 1.0 && dy < -1) || (!hollow && flat >= 1.12 && dy > -1)) {
                            continue;
                        }
                        // Blocks at dy -1 and below use the floor mix.
                        w.set(pos, lining(at(seed, pos.m_123341_(), pos.m_123342_(), pos.m_123343_()), dy <= -1));
                    }
                }
            }
        }

        // Detailing runs after carving because it tests for air left by the carve.
        floor(w, seed, cx, cy, cz);
        pedestal(w, cx, cy, cz);
        pillars(w, cx, cy, cz);
        // The same random source is passed on, so changing how many draws one detail makes shifts
        // the placements of the following ones.
        icicles(w, seed, cx, cy, cz, rnd);
        pits(w, cx, cy, cz, rnd);
    }

    /** Floor under open air, rolled per block from a three-way mix. */
    private static void floor(Sink w, long seed, int cx, int cy, int cz) {
        for (int dx = -RX; dx <= RX; dx++) {
            for (int dz = -RZ; dz <= RZ; dz++) {
                BlockPos pos = new BlockPos(cx + dx, cy - 1, cz + dz);
                // Only floor under open air is rerolled, leaving floor beneath pillars or walls as
                // lined.
                if (!w.get(pos.m_7494_()).m_60795_()) continue;
                double r = (dx * dx) / (double) (RX * RX) + (dz * dz) / (double) (RZ * RZ);
                if (r > 0.85) continue;
                // Out of ten: five of one block, three of another, two of a third.
                int roll = at(seed, pos.m_123341_(), pos.m_123342_(), pos.m_123343_()).m_188503_(10);
                w.set(pos, roll < 5 ? Blocks.f_50127_.m_49966_()
                        : roll < 8 ? Blocks.f_50354_.m_49966_()
                        : Blocks.f_50568_.m_49966_());
            }
        }
    }

    /** A ringed court around the cryo chamber block, with plates on its four
     *  sides and posts on its corners. */
    private static void pedestal(Sink w, int cx, int cy, int cz) {
        // The court, cleared above its outer ring.
        for (int dx = -4; dx <= 4; dx++)
            for (int dz = -4; dz <= 4; dz++) {
                double d = Math.sqrt(dx * dx + dz * dz);
                if (d > 4.2) continue;
                BlockPos floor = new BlockPos(cx + dx, cy - 1, cz + dz);
                w.set(floor, d < 2.2 ? Blocks.f_50568_.m_49966_()
                        : d < 3.3 ? Blocks.f_50354_.m_49966_()
                        : Blocks.f_50127_.m_49966_());
                // The outer ring is cleared one block up so the court is open around its edge.
                if (d >= 2.8 && d < 4.2) w.set(floor.m_7494_(), Blocks.f_50016_.m_49966_());
            }
        BlockPos core = new BlockPos(cx, cy, cz);
        w.set(core.m_7495_(), Blocks.f_50075_.m_49966_());
        w.set(core, ModContent.CRYO_CHAMBER.get().m_49966_());
        // Four plates around the chamber, clear above.
        for (Direction d : Direction.Plane.HORIZONTAL) {
            w.set(core.m_121945_(d), Blocks.f_50354_.m_49966_());
            w.set(core.m_121945_(d).m_7494_(), Blocks.f_50016_.m_49966_());
        }
        // Corner posts two blocks high.
        for (Direction d : Direction.Plane.HORIZONTAL) {
            // Stepping once in a direction and once clockwise of it reaches a diagonal corner of
            // the plates.
            BlockPos post = core.m_121945_(d).m_121945_(d.m_122427_());
            w.set(post, Blocks.f_50568_.m_49966_());
            w.set(post.m_7494_(), Blocks.f_50354_.m_49966_());
        }
    }

    /** Four pillars, one per quadrant, each with a lit cap. */
    private static void pillars(Sink w, int cx, int cy, int cz) {
        // Pillar offsets sit at about six tenths of each radius, inside the floor and clear of the
        // pedestal court.
        int[][] at = {{6, 5}, {-6, 5}, {6, -5}, {-6, -5}};
        for (int[] o : at) {
            BlockPos base = new BlockPos(cx + o[0], cy, cz + o[1]);
            int h = 4;
            for (int y = 0; y < h; y++)
                w.set(base.m_6630_(y), y == 0 ? Blocks.f_50568_.m_49966_()
                        : Blocks.f_50354_.m_49966_());
            w.set(base.m_6630_(h), Blocks.f_50386_.m_49966_());
            w.set(base.m_6630_(h + 1), Blocks.f_50568_.m_49966_());
        }
    }

    /** Icicles down from the roof and stalagmites up from the floor, rolled per
     *  column, plus six lights set into the roof. */
    private static void icicles(Sink w, long seed, int cx, int cy, int cz, RandomSource rnd) {
        for (int dx = -RX; dx <= RX; dx++) {
            for (int dz = -RZ; dz <= RZ; dz++) {
                double r = (dx * dx) / (double) (RX * RX) + (dz * dz) / (double) (RZ * RZ);
                if (r > 0.9) continue; // not the wall ring
                // Keep the pedestal and the shaft landing open.
                if (Math.abs(dx) < 4 && Math.abs(dz) < 4) continue;
                // The shaft landing sits at SHAFT_DX along X.
                if (Math.abs(dx - SHAFT_DX) <= 2 && Math.abs(dz) <= 2) continue;

                // Seeding by column only, with y fixed at 0, makes a column roll the same result
                // whatever the chamber height.
                RandomSource col = at(seed, cx + dx, 0, cz + dz);
                boolean hang = col.m_188503_(7) == 0;
                // Hanging is about one in seven; standing is one in nine of the rest.
                boolean stand = !hang && col.m_188503_(9) == 0;
                int len = 1 + col.m_188503_(4);

                if (hang) {
                    BlockPos top = null;
                    for (int dy = HEIGHT + 2; dy >= 1; dy--) {
                        BlockPos p = new BlockPos(cx + dx, cy + dy, cz + dz);
                        // The first air block beneath a solid one, searched from the top, is the
                        // underside of the roof.
                        if (w.get(p).m_60795_() && !w.get(p.m_7494_()).m_60795_()) { top = p; break; }
                    }
                    if (top == null) continue;
                    for (int i = 0; i < len; i++) {
                        BlockPos p = top.m_6625_(i);
                        // An icicle stops early at any non-air block, so it never cuts into the
                        // floor or into another feature.
                        if (!w.get(p).m_60795_()) break;
                        w.set(p, i == len - 1 ? Blocks.f_50568_.m_49966_()
                                : Blocks.f_50354_.m_49966_());
                    }
                } else if (stand) {
                    BlockPos base = new BlockPos(cx + dx, cy, cz + dz);
                    if (!w.get(base).m_60795_()) continue;
                    // Stalagmites are capped at three blocks while icicles reach four.
                    len = Math.min(len, 3);
                    for (int i = 0; i < len; i++)
                        w.set(base.m_6630_(i), i == len - 1 ? Blocks.f_50568_.m_49966_()
                                : Blocks.f_50354_.m_49966_());
                }
            }
        }

        // Roof lights: each replaces the roof block over the first air found
        // going down.
        for (int i = 0; i < 6; i++) {
            double a = rnd.m_188500_() * 6.28;
            double d = 0.45 + rnd.m_188500_() * 0.4;
            int x = cx + (int) (Math.cos(a) * RX * d);
            int z = cz + (int) (Math.sin(a) * RZ * d);
            for (int dy = HEIGHT + 1; dy >= 2; dy--) {
                BlockPos p = new BlockPos(x, cy + dy, z);
                if (w.get(p).m_60795_() && !w.get(p.m_7494_()).m_60795_()) {
                    w.set(p.m_7494_(), Blocks.f_50386_.m_49966_());
                    break;
                }
            }
        }
    }

    /** Three small patches sunk into the floor, kept clear of the shaft landing. */
    private static void pits(Sink w, int cx, int cy, int cz, RandomSource rnd) {
        for (int i = 0; i < 3; i++) {
            double a = rnd.m_188500_() * 6.28;
            int x = cx + (int) (Math.cos(a) * RX * 0.6);
            int z = cz + (int) (Math.sin(a) * RZ * 0.6);
            for (int dx = -1; dx <= 1; dx++)
                for (int dz = -1; dz <= 1; dz++) {
                    // Each corner of the three-by-three patch is dropped on a coin flip, rounding
                    // its shape.
                    boolean skip = Math.abs(dx) + Math.abs(dz) == 2 && rnd.m_188499_();
                    if (skip) continue;
                    BlockPos p = new BlockPos(x + dx, cy - 1, z + dz);
                    if (Math.abs(p.m_123341_() - cx - SHAFT_DX) <= 2 && Math.abs(p.m_123343_() - cz) <= 2) continue;
                    if (!w.get(p.m_7494_()).m_60795_()) continue;
                    w.set(p, Blocks.f_152499_.m_49966_());
                    w.set(p.m_7495_(), Blocks.f_50354_.m_49966_());
                }
        }
    }

    // ---- entrance ----

    /** A straight tunnel three wide and four high, from 8 to 20 blocks out from
     *  the centre in the given direction. */
    private static void entrance(Sink w, BlockPos c, Direction dir) {
        long seed = c.m_121878_();
        int cx = c.m_123341_(), cy = c.m_123342_(), cz = c.m_123343_();
        Direction side = dir.m_122427_();

        for (int i = 8; i <= 20; i++) {
            for (int s = -1; s <= 1; s++) {
                for (int h = -1; h <= 3; h++) {
                    BlockPos p = new BlockPos(cx, cy, cz)
                            .m_5484_(dir, i).m_5484_(side, s).m_6630_(h);
                    RandomSource r = at(seed, p.m_123341_(), p.m_123342_(), p.m_123343_());
                    if (h == -1) {
                        w.set(p, r.m_188503_(3) == 0 ? Blocks.f_50568_.m_49966_() : Blocks.f_50354_.m_49966_());
                    } else {
                        w.set(p, h == 3 && Math.abs(s) == 1 ? lining(r, false)
                                : Blocks.f_50016_.m_49966_());
                    }
                }
            }
        }
    }

    // ---- vault shaft ----

    /** The vault shaft: a two-by-two hole from the chamber up to the surface,
     *  walled once clear of the chamber roof, with a landing at its foot, a
     *  capped hood over its mouth, a spire above and four feet around it. */
    private static void access(Sink w, BlockPos c, int surfaceY) {
        long seed = c.m_121878_();
        int cx = c.m_123341_(), cy = c.m_123342_(), cz = c.m_123343_();
        int sx = cx + SHAFT_DX, sz = cz;
        BlockState packed = Blocks.f_50354_.m_49966_();
        BlockState blue = Blocks.f_50568_.m_49966_();
        BlockState air = Blocks.f_50016_.m_49966_();

        // The shaft: hollow core, with a wall ring from cy + 8 upward.
        for (int ox = -1; ox <= 2; ox++) for (int oz = -1; oz <= 2; oz++) {
            int x = sx + ox, z = sz + oz;
            // The hollow starts at cy + 3 and continues to two below the surface, meeting the
            // hood's bottom layer at surfaceY - 1.
            for (int y = cy + 3; y <= surfaceY - 2; y++) {
                if (ox >= 0 && ox <= 1 && oz >= 0 && oz <= 1) w.set(new BlockPos(x, y, z), air);
                else if (y >= cy + 8) w.set(new BlockPos(x, y, z), packed);
            }
        }

        // The landing at the foot of the shaft, with clear headroom above it.
        for (int x = sx; x <= sx + 1; x++)
            for (int z = sz; z <= sz + 1; z++) {
                // The landing is carried out after the shaft and is laid one below the floor level
                // with clearance up to cy + 2.
                w.set(new BlockPos(x, cy - 1, z), Blocks.f_49990_.m_49966_());
                for (int y = cy; y <= cy + 2; y++)
                    w.set(new BlockPos(x, y, z), air);
            }

        // The hood over the mouth: open core, speckled walls, a solid cap at
        // surfaceY + 5, and a striped column on the core up to surfaceY + 9.
        for (int x = sx - 1; x <= sx + 2; x++)
            for (int z = sz - 1; z <= sz + 2; z++) {
                boolean inner = x >= sx && x <= sx + 1 && z >= sz && z <= sz + 1;
                w.set(new BlockPos(x, surfaceY - 1, z), inner ? blue : packed);
                for (int l = 0; l <= 5; l++) {
                    BlockPos p = new BlockPos(x, surfaceY + l, z);
                    if (l == 5) {
                        w.set(p, packed);
                    } else {
                        // Per-block noise speckles about a quarter of the hood walls with the
                        // second block.
                        w.set(p, inner ? air : at(seed, x, surfaceY + l, z).m_188503_(4) == 0 ? blue : packed);
                    }
                }
                if (inner)
                    for (int l = 6; l <= 9; l++)
                        w.set(new BlockPos(x, surfaceY + l, z), l % 2 == 0 ? blue : packed);
            }

        // The spire.
        for (int l = 10; l <= 14; l++)
            w.set(new BlockPos(sx, surfaceY + l, sz), l >= 13 ? blue : packed);

        // Four feet at different heights, so it stands rather than sits.
        int[][] feet = {{-2, -2, 4}, {3, -2, 5}, {-2, 3, 3}, {3, 3, 6}};
        for (int[] f : feet)
            for (int l = -1; l < f[2]; l++)
                w.set(new BlockPos(sx + f[0], surfaceY + l, sz + f[1]),
                        l >= f[2] - 2 ? blue : packed);
    }

    /** Wall lining rolled per block; the floor band uses a smaller mix. */
    private static BlockState lining(RandomSource rnd, boolean floor) {
        int r = rnd.m_188503_(floor ? 4 : 10);
        if (floor) return r < 2 ? Blocks.f_50354_.m_49966_()
                : r == 2 ? Blocks.f_50069_.m_49966_()
                : Blocks.f_50127_.m_49966_();
        return r < 4 ? Blocks.f_50354_.m_49966_()
                : r < 6 ? Blocks.f_50069_.m_49966_()
                : r < 8 ? Blocks.f_50354_.m_49966_()
                : r == 8 ? Blocks.f_50568_.m_49966_()
                : Blocks.f_50127_.m_49966_();
    }

    private CryoCave() {}
}
