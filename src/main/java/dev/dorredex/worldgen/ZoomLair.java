package dev.dorredex.worldgen;

import dev.dorredex.content.ModContent;
import dev.dorredex.content.ZoomEntity;
import dev.dorredex.origin.CryoCave;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/** The Zoom Lair: a rock mountain over a concrete hall with rails, a tunnel,
 *  a passage, loot chests and a Zoom. Placed from a template or built by hand
 *  through a sink.
 *
 *  <p>Every hand-built block depends only on its world position, so builds
 *  clipped to single chunks join seamlessly. */
public final class ZoomLair {
    public static final ResourceLocation LOOT = new ResourceLocation("dorredex", "chests/zoom_lair");

    /** Footprint radius of the mountain. */
    public static final int R = 24;
    /** Peak height above the floor plane. */
    public static final int H = 26;
    public static final int HALL_X = 9;
    public static final int HALL_Z = 11;
    public static final int HALL_H = 10;

    public static final ResourceLocation TEMPLATE =
            new ResourceLocation("dorredex", "zoom_lair");
    /** Size of the template. */
    public static final int SX = 45, SY = 35, SZ = 48;
    /** Offset from the template origin to the build centre. */
    public static final int TX = SX - 1 - 22;
    public static final int TY = 6;
    public static final int TZ = 21;

    private ZoomLair() {
    }

    /** Places the template around {@code centre}, clipped to {@code clip} when
     *  given. Returns false when there is no template. */
    public static boolean place(ServerLevelAccessor level, StructureTemplate template,
                                BlockPos centre, RandomSource random, BoundingBox clip) {
        // A missing template reports false so callers can fall back to the hand build.
        if (template == null) {
            return false;
        }
        StructurePlaceSettings settings = new StructurePlaceSettings()
                .m_74392_(true)
                .m_230324_(random);
        if (clip != null) {
            settings.m_74381_(clip);
        }
        BlockPos origin = centre.m_7918_(-TX, -TY, -TZ);
        // Flag 2 sends block updates to clients without neighbour updates.
        template.m_230328_(level, origin, origin, settings, random, 2);
        return true;
    }

    /** Cached template with red-concrete markers turned to air and air above
     *  each column's highest solid block dropped. */
    private static StructureTemplate processed;

    /**
     * Synchronized so concurrent first calls do not process twice; later calls return the cache,
     * including a cached raw fallback.
     */
    public static synchronized StructureTemplate template(MinecraftServer server) {
        if (processed != null) {
            return processed;
        }
        StructureTemplate raw = server.m_236738_().m_230407_(TEMPLATE).orElse(null);
        // A missing template is not cached, so it is looked up again on every call.
        if (raw == null) {
            return null;
        }
        try {
            CompoundTag tag = raw.m_74618_(new CompoundTag());
            ListTag palette = tag.m_128437_("palette", 10);
            boolean[] isAir = new boolean[palette.size()];
            for (int i = 0; i < isAir.length; i++) {
                String n = palette.m_128728_(i).m_128461_("Name");
                isAir[i] = n.equals("minecraft:air") || n.equals("minecraft:cave_air") || n.equals("minecraft:void_air");
            }
            ListTag blocks = tag.m_128437_("blocks", 10);
            // Red concrete marks cells to clear: point them at the first air
            // palette entry, if there is one.
            int airIndex = -1;
            for (int i = 0; i < isAir.length; i++) {
                if (isAir[i]) {
                    airIndex = i;
                    break;
                }
            }
            // With no air entry in the palette, markers are left as red concrete.
            if (airIndex >= 0) {
                for (int i = 0; i < blocks.size(); i++) {
                    CompoundTag b = blocks.m_128728_(i);
                    if (palette.m_128728_(b.m_128451_("state")).m_128461_("Name").equals("minecraft:red_concrete")) {
                        b.m_128405_("state", airIndex);
                    }
                }
            }
            // Keep an air cell only at or below its column's highest solid
            // block, so the template never clears open space above itself.
            Map<Long, Integer> top = new HashMap<>();
            for (int i = 0; i < blocks.size(); i++) {
                CompoundTag b = blocks.m_128728_(i);
                if (isAir[b.m_128451_("state")]) {
                    continue;
                }
                ListTag pos = b.m_128437_("pos", 3);
                // Column key: x in the high 32 bits, z in the low 32; the mask stops negative z
                // from overwriting x by sign extension.
                top.merge(((long) pos.m_128763_(0) << 32) | (pos.m_128763_(2) & 0xFFFFFFFFL),
                        pos.m_128763_(1), Math::max);
            }
            ListTag kept = new ListTag();
            for (int i = 0; i < blocks.size(); i++) {
                CompoundTag b = blocks.m_128728_(i);
                if (isAir[b.m_128451_("state")]) {
                    ListTag pos = b.m_128437_("pos", 3);
                    // Columns with no solid block default to -1, so all their air is dropped.
                    int max = top.getOrDefault(((long) pos.m_128763_(0) << 32) | (pos.m_128763_(2) & 0xFFFFFFFFL), -1);
                    if (pos.m_128763_(1) > max) {
                        continue; // above its column's highest solid block: drop
                    }
                }
                kept.add(b);
            }
            tag.m_128365_("blocks", kept);
            StructureTemplate t = new StructureTemplate();
            t.m_246595_(BuiltInRegistries.f_256975_.m_255303_(), tag);
            processed = t;
        } catch (Exception e) {
            // Any failure while rewriting falls back to the unprocessed template, markers
            // included.
            processed = raw;
        }
        return processed;
    }

    /** A sink reading and writing a live level directly. */
    public static CryoCave.Sink of(ServerLevel level) {
        return new CryoCave.Sink() {
            @Override
            public BlockState get(BlockPos pos) {
                return level.m_8055_(pos);
            }

            @Override
            public void set(BlockPos pos, BlockState state) {
                level.m_7731_(pos, state, 2);
            }
        };
    }

    /**
     * Deterministic per position with no world seed, so every chunk build agrees on each block;
     * result is never negative.
     */
    private static int hash(int x, int y, int z) {
        long h = (x * 341873128712L) ^ (y * 132897987541L) ^ (z * 42317861L) ^ 0x5A0F1AL;
        h ^= h >>> 29;
        h *= 0xBF58476D1CE4E5B9L;
        h ^= h >>> 32;
        return (int) (h & 0x7FFFFFFF);
    }

    private static BlockState rock(int n) {
        // Out of 20: 11 of one rock, 4, 2, 1, 1, 1 of the others.
        int r = n % 20;
        return (r < 11 ? Blocks.f_50069_
                : r < 15 ? Blocks.f_50334_
                : r < 17 ? Blocks.f_152496_
                : r < 18 ? Blocks.f_50652_
                : r < 19 ? Blocks.f_50079_
                : Blocks.f_152550_).m_49966_();
    }

    private static BlockState concrete(int n) {
        // Out of 10: 5, 2, 2, 1.
        int r = n % 10;
        return (r < 5 ? Blocks.f_50222_
                : r < 7 ? Blocks.f_50224_
                : r < 9 ? Blocks.f_50223_
                : Blocks.f_50334_).m_49966_();
    }

    /** Mountain height above the floor plane at offset (dx, dz): a rounded
     *  cone of radius R and peak H, roughened by noise over 3x3 cells. */
    private static int mountainHeight(int dx, int dz, int x, int z) {
        double d = Math.sqrt((double) dx * dx + (double) dz * dz) / R;
        if (d >= 1.0) {
            return 0;
        }
        double h = H * Math.pow(1.0 - d * d, 0.8);
        // Dividing by 3 groups cells into 3x3 blocks with one shared offset of -2..+2; negative
        // coordinates round toward zero, so the cells around 0 are wider.
        h += (hash(x / 3, 0, z / 3) % 5) - 2; // chunky relief
        // Noise can push the edge below zero; clamped so such columns are skipped by build.
        return (int) Math.max(0, Math.round(h));
    }

    /** Z offset from the centre where {@link #finish} spawns the Zoom. */
    public static final int ZOOM_DZ = -6;
    /** Chest spots as [dx, dz] from the centre; chests east of the centre face
     *  west, the others east. */
    private static final int[][] CHESTS = {{-8, 9}, {8, 9}, {-8, -9}, {8, -9}};

    /** Builds the lair around {@code centre}, the hall floor level. */
    public static void build(CryoCave.Sink w, BlockPos centre, int unused) {
        int cx = centre.m_123341_();
        int y0 = centre.m_123342_();
        int cz = centre.m_123343_();
        BlockState air = Blocks.f_50016_.m_49966_();

        // Mountain: rock columns from six below the floor up to the cone.
        for (int dx = -R; dx <= R; dx++) {
            for (int dz = -R; dz <= R; dz++) {
                int x = cx + dx;
                int z = cz + dz;
                int top = ZoomLair.mountainHeight(dx, dz, x, z);
                if (top <= 0) {
                    continue;
                }
                for (int y = y0 - 6; y <= y0 + top; y++) {
                    w.set(new BlockPos(x, y, z), rock(ZoomLair.hash(x, y, z)));
                }
            }
        }

        // Hall: concrete shell on every side around an air cavity.
        for (int dx = -(HALL_X + 1); dx <= HALL_X + 1; dx++) {
            for (int dz = -(HALL_Z + 1); dz <= HALL_Z + 1; dz++) {
                for (int dy = -1; dy <= HALL_H + 1; dy++) {
                    int x = cx + dx;
                    int y = y0 + dy;
                    int z = cz + dz;
                    boolean inside = Math.abs(dx) <= HALL_X && Math.abs(dz) <= HALL_Z
                            && dy >= 0 && dy <= HALL_H;
                    w.set(new BlockPos(x, y, z), inside ? air : ZoomLair.concrete(ZoomLair.hash(x, y, z)));
                }
            }
        }

        // Floor: a separate strip down the middle, concrete elsewhere, with
        // scattered patches and some clutter on top.
        for (int dx = -HALL_X; dx <= HALL_X; dx++) {
            for (int dz = -HALL_Z; dz <= HALL_Z; dz++) {
                int x = cx + dx;
                int z = cz + dz;
                BlockState floor = Math.abs(dx) <= 2
                        ? Blocks.f_50387_.m_49966_()
                        : concrete(ZoomLair.hash(x, 0, z) + 3);
                // About one floor cell in 17 is replaced, including on the centre strip.
                if (ZoomLair.hash(x, 1, z) % 17 == 0) {
                    floor = Blocks.f_152544_.m_49966_();
                }
                w.set(new BlockPos(x, y0 - 1, z), floor);
                if (ZoomLair.hash(x, 2, z) % 11 == 0 && Math.abs(dx) > 2) {
                    w.set(new BlockPos(x, y0, z), Blocks.f_152543_.m_49966_());
                }
            }
        }
        // Rails down the centre line, and two bogies.
        for (int dz = -HALL_Z + 1; dz <= HALL_Z - 1; dz++) {
            w.set(new BlockPos(cx, y0, cz + dz), Blocks.f_50156_.m_49966_());
        }
        ZoomLair.bogie(w, cx + 4, y0, cz + 4);
        ZoomLair.bogie(w, cx - 7, y0, cz - 4);

        // Six 2x2 posts in two rows, capped top and bottom.
        for (int[] p : new int[][]{{-HALL_X + 3, -HALL_Z + 3}, {HALL_X - 4, -HALL_Z + 3},
                {-HALL_X + 3, 0}, {HALL_X - 4, 0},
                {-HALL_X + 3, HALL_Z - 4}, {HALL_X - 4, HALL_Z - 4}}) {
            for (int dy = 0; dy < HALL_H; dy++) {
                for (int a = 0; a < 2; a++) {
                    for (int b = 0; b < 2; b++) {
                        BlockState post = (dy == 0 || dy == HALL_H - 1)
                                ? Blocks.f_50225_.m_49966_()
                                : Blocks.f_50222_.m_49966_();
                        w.set(new BlockPos(cx + p[0] + a, y0 + dy, cz + p[1] + b), post);
                    }
                }
            }
        }
        // Ceiling girders.
        BlockState girderX = Blocks.f_50000_.m_49966_()
                .m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.X);
        BlockState girderZ = Blocks.f_50000_.m_49966_()
                .m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.Z);
        for (int bz : new int[]{-HALL_Z + 2, -(HALL_Z / 3), HALL_Z / 3, HALL_Z - 2}) {
            for (int dx = -HALL_X; dx <= HALL_X; dx++) {
                w.set(new BlockPos(cx + dx, y0 + HALL_H, cz + bz), girderX);
            }
        }
        for (int dz = -HALL_Z; dz <= HALL_Z; dz++) {
            w.set(new BlockPos(cx, y0 + HALL_H, cz + dz), girderZ);
        }
        // Ceiling pendants: chains, about half of them ending in a lantern.
        for (int dx = -HALL_X + 1; dx <= HALL_X - 1; dx++) {
            for (int dz = -HALL_Z + 1; dz <= HALL_Z - 1; dz++) {
                int x = cx + dx;
                int z = cz + dz;
                int h = ZoomLair.hash(x, 3, z);
                if (h % 29 == 0) {
                    // Length 3 to 6; the lantern hangs one below the last chain.
                    int len = 3 + (h / 29) % 4;
                    for (int i = 0; i < len; i++) {
                        w.set(new BlockPos(x, y0 + HALL_H - 1 - i, z), Blocks.f_50184_.m_49966_());
                    }
                    if ((h / 7) % 2 == 0) {
                        w.set(new BlockPos(x, y0 + HALL_H - 1 - len, z),
                                Blocks.f_50681_.m_49966_().m_61124_(LanternBlock.f_153459_, true));
                    }
                }
            }
        }
        // Wall torches along the long walls.
        for (int dz : new int[]{-HALL_Z + 3, 0, HALL_Z - 3}) {
            w.set(new BlockPos(cx - HALL_X, y0 + 3, cz + dz),
                    Blocks.f_50082_.m_49966_().m_61124_(WallTorchBlock.f_58119_, Direction.EAST));
            w.set(new BlockPos(cx + HALL_X, y0 + 3, cz + dz),
                    Blocks.f_50082_.m_49966_().m_61124_(WallTorchBlock.f_58119_, Direction.WEST));
        }

        // A low bench with a two-high post and a lantern, and a step in front.
        for (int a = 0; a < 3; a++) {
            w.set(new BlockPos(cx - 6 + a, y0, cz - 2), Blocks.f_50399_.m_49966_());
        }
        w.set(new BlockPos(cx - 6, y0 + 1, cz - 2), Blocks.f_50505_.m_49966_());
        w.set(new BlockPos(cx - 6, y0 + 2, cz - 2), Blocks.f_50505_.m_49966_());
        w.set(new BlockPos(cx - 4, y0 + 1, cz - 2), Blocks.f_50681_.m_49966_());
        w.set(new BlockPos(cx - 6 + 1, y0, cz - 1),
                Blocks.f_50269_.m_49966_().m_61124_(StairBlock.f_56841_, Direction.NORTH));

        // A panel along the inside of the east wall.
        for (int dz = -5; dz <= 5; dz++) {
            for (int dy = 0; dy < 4; dy++) {
                w.set(new BlockPos(cx + HALL_X - 1, y0 + dy, cz + dz), Blocks.f_50183_.m_49966_());
            }
        }

        // Tunnel south from the hall: 5 wide, 6 high, concrete all round.
        for (int dz = HALL_Z + 1; dz <= HALL_Z + 15; dz++) {
            for (int dx = -3; dx <= 3; dx++) {
                for (int dy = -1; dy <= 7; dy++) {
                    int x = cx + dx;
                    int y = y0 + dy;
                    int z = cz + dz;
                    boolean open = Math.abs(dx) <= 2 && dy >= 0 && dy <= 5;
                    // The nested test reduces to: air where open, concrete on the side walls,
                    // floor and roof.
                    w.set(new BlockPos(x, y, z), open ? air
                            : (dy < 0) ? concrete(hash(x, y, z))
                            : ((dy <= 5 && Math.abs(dx) != 3) ? air : concrete(hash(x, y, z))));
                }
            }
        }
        // Repaves the tunnel floor with a different hash seed than the shell pass, so it is not
        // the same mix.
        for (int dz = HALL_Z + 1; dz <= HALL_Z + 15; dz++) {
            for (int dx = -3; dx <= 3; dx++) {
                w.set(new BlockPos(cx + dx, y0 - 1, cz + dz), concrete(hash(cx + dx, 5, cz + dz)));
            }
        }
        // Crates either side of the tunnel mouth.
        for (int s : new int[]{-1, 1}) {
            for (int a = 0; a < 3; a++) {
                w.set(new BlockPos(cx + s * (4 + a), y0, cz + HALL_Z - 3),
                        Blocks.f_50611_.m_49966_());
                if (a == 1) {
                    // Worked: for a = 1 this is 5 blocks out, the middle crate.
                    w.set(new BlockPos(cx + s * (3 + a + (3 - 2)), y0 + 1, cz + HALL_Z - 3),
                            Blocks.f_50504_.m_49966_());
                }
            }
        }

        // Passage north from the hall: 5 wide, 5 high, concrete all round.
        for (int dz = -(HALL_Z + 1); dz >= -(HALL_Z + 8); dz--) {
            for (int dx = -3; dx <= 3; dx++) {
                for (int dy = -1; dy <= 6; dy++) {
                    int x = cx + dx;
                    int y = y0 + dy;
                    int z = cz + dz;
                    boolean open = Math.abs(dx) <= 2 && dy >= 0 && dy <= 4;
                    w.set(new BlockPos(x, y, z), open ? air : concrete(hash(x, y, z)));
                }
            }
        }
        // Lintel over the passage mouth.
        for (int dx = -3; dx <= 3; dx++) {
            w.set(new BlockPos(cx + dx, y0 + 5, cz - HALL_Z), Blocks.f_50291_.m_49966_());
            w.set(new BlockPos(cx + dx, y0 + 6, cz - HALL_Z), Blocks.f_50288_.m_49966_());
            w.set(new BlockPos(cx + dx, y0 + 7, cz - HALL_Z), Blocks.f_50291_.m_49966_());
        }
        // Posts either side of the passage mouth.
        for (int dy = 0; dy <= 4; dy++) {
            w.set(new BlockPos(cx - 3, y0 + dy, cz - HALL_Z), Blocks.f_50291_.m_49966_());
            w.set(new BlockPos(cx + 3, y0 + dy, cz - HALL_Z), Blocks.f_50291_.m_49966_());
        }
        // A hanging chain inside the passage.
        for (int dy = 0; dy < 4; dy++) {
            w.set(new BlockPos(cx, y0 + 1 + dy, cz - HALL_Z - 3), Blocks.f_50184_.m_49966_());
        }
    }

    private static void bogie(CryoCave.Sink w, int x, int y, int z) {
        for (int a = 0; a < 4; a++) {
            for (int b = 0; b < 2; b++) {
                w.set(new BlockPos(x + a, y, z + b), Blocks.f_152598_.m_49966_());
            }
        }
        for (int a = 0; a < 4; a++) {
            w.set(new BlockPos(x + a, y + 1, z), Blocks.f_50183_.m_49966_());
        }
        w.set(new BlockPos(x, y, z - 1), Blocks.f_50730_.m_49966_());
        w.set(new BlockPos(x + 3, y, z - 1), Blocks.f_50730_.m_49966_());
        w.set(new BlockPos(x, y, z + 2), Blocks.f_50730_.m_49966_());
        w.set(new BlockPos(x + 3, y, z + 2), Blocks.f_50730_.m_49966_());
    }

    /** Post-pass: when {@code chests} is set, places the loot chests; then
     *  spawns a persistent Zoom. Only positions accepted by {@code inside} are
     *  touched. */
    public static void finish(ServerLevelAccessor level, RandomSource random, BlockPos centre,
                              Predicate<BlockPos> inside, boolean chests) {
        if (chests) {
            for (int[] c : CHESTS) {
                BlockPos p = centre.m_7918_(c[0], 0, c[1]);
                if (inside.test(p)) {
                    // Chests at positive dx face west, toward the centre line.
                    Direction facing = (c[0] > 0) ? Direction.WEST : Direction.EAST;
                    level.m_7731_(p, Blocks.f_50087_.m_49966_().m_61124_(ChestBlock.f_51478_, facing), 2);
                    // Loot is only attached here; the hand build places no chests.
                    RandomizableContainerBlockEntity.m_222766_(level, random, p, LOOT);
                }
            }
        }
        BlockPos zp = centre.m_7918_(0, 0, ZOOM_DZ);
        // The Zoom spawns only in the caller's accepted area, so a clipped caller spawns it at
        // most once if clips do not overlap.
        if (inside.test(zp)) {
            ZoomEntity zoom = ModContent.ZOOM.get().m_20615_(level.m_6018_());
            if (zoom != null) {
                zoom.m_7678_(zp.m_123341_() + 0.5, zp.m_123342_(), zp.m_123343_() + 0.5, 0.0F, 0.0F);
                // Made persistent so it does not despawn.
                zoom.m_21530_();
                level.m_47205_(zoom);
            }
        }
    }
}
