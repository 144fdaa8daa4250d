/*
 * Checks a square block structure around a core position, reports or builds what is missing, and
 * runs its charge, shutdown and detonation effects. Two static maps hold shared state: PROJECTIONS
 * keeps one hologram per player and is refreshed from the server tick, and BEAMS keeps the two
 * orbiting beam entities of each core. A charge calls chargeTick with a rising tick count, and
 * each call moves the beams through moveBeams. The charge ends in shutDown or detonate, and both
 * remove the beams first. detonate then wrecks the structure, runs aftermath, and only after that
 * damages and pushes the living entities around it.
 */
package dev.dorredex.origin;

import dev.dorredex.config.VVConfig;
import dev.dorredex.content.AcceleratorBeamEntity;
import dev.dorredex.content.ModContent;
import dev.dorredex.content.NeuralAmplifierBlock;
import dev.dorredex.network.ModNetwork;
import dev.dorredex.power.PlayerPower;
import dev.dorredex.power.PowerCapability;
import dev.dorredex.power.PowerType;
import dev.dorredex.progression.AdvancementHooks;
import dev.dorredex.vfx.Fx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/** The Accelerator: a player-built structure around a core. Checks and
 *  shows what is missing, drives the charge (orbiting beams, sounds,
 *  progress messages) and handles shutdown and detonation. */
public final class AcceleratorRitual {

    // ── geometry ─────────────────────────────────────────────────────────────

    public static final int RING = 7;          // outer wall half-size
    /**
     * Chebyshev radius of the inner room walls; at the roof layer every ring from ROOM out to RING
     * must be plated, while the cells strictly inside ROOM are left open.
     */
    public static final int ROOM = 3;          // interior half-size
    /**
     * Half-side of the square beam path; radius 5 lies between ROOM and RING, in a band of cells
     * that missing() never checks at wall height.
     */
    public static final int BEAM = 5;          // orbit half-size of the beams
    /**
     * Past this tick count chargeTick switches to alarm mode, and percent() has reached 90 at
     * exactly this tick.
     */
    public static final int WARNING_START = 240;   // error alarm kicks in here
    /**
     * Full charge length: chargeTick divides by it for its 0..1 progress, and percent() spreads
     * the last 10% over ticks 241..400 without ever showing 100.
     */
    public static final int CHARGE_TICKS = 400;

    /** A missing/wrong block: where, and what kind. 0 tinted glass, 1
     *  plating, 2 redstone block. */
    public record Need(BlockPos pos, int kind) {}

    private static final int[] DUST_RGB = {0x8C4DE6, 0xFF8026, 0xFF1A1A, 0xFFFFFF};
    /**
     * Indexed by Need.kind; showHologram counts the needs per index and joins these labels into
     * its summary message.
     */
    private static final String[] NAMES = {"tinted glass", "plating or iron", "redstone block", "lightning rod"};

    /**
     * Custom plating and one vanilla block always count. Copper-named blocks must pass a name
     * filter and then the state's full-block test at pos.
     */
    private static boolean isPlating(ServerLevel level, BlockPos pos, BlockState state) {
        if (state.m_60713_(ModContent.ACCELERATOR_PLATING.get())
                || state.m_60713_(Blocks.f_50075_)) return true;
        // Any full copper block also counts; ores, raw blocks and rods don't.
        String path = ForgeRegistries.BLOCKS.getKey(state.m_60734_()).m_135815_();
        // Example: "copper_ore" is rejected by "ore" and "raw_copper_block" by "raw";
        // "cut_copper_slab" passes the name filter, so the state test alone decides.
        if (path.contains("copper") && !path.contains("ore") && !path.contains("raw")
                && !path.contains("rod"))
            return state.m_60838_(level, pos);

        return false;
    }

    /** What the structure is still missing: plated floor with a redstone
     *  block under the core, plated outer wall, tinted-glass room walls with
     *  a plated top, and a plated roof outside the room. */
    public static List<Need> missing(ServerLevel level, BlockPos core) {
        // Scans 15 by 15 columns over 5 layers (1125 cells) in dx, dz, dy order, and the list
        // keeps that order. Each cell is added at most once, so an empty list means the shell is
        // complete. The core cell itself is not checked here.
        List<Need> out = new ArrayList<>();
        for (int dx = -RING; dx <= RING; dx++)
            for (int dz = -RING; dz <= RING; dz++) {
                // Example: offset (7, -3) gives r = 7 (outer wall), (3, 2) gives r = 3 (room
                // wall), and (5, 0) gives r = 5, which is not checked at wall height.
                int r = Math.max(Math.abs(dx), Math.abs(dz)); // chebyshev ring
                // Layer -1 is the floor, layers 0 to 2 are the walls, and layer 3 is the roof.
                for (int dy = -1; dy <= 3; dy++) {
                    BlockPos p = core.m_7918_(dx, dy, dz);
                    BlockState st = level.m_8055_(p);
                    if (dy == -1) {
                        // The centre floor cell under the core must be a redstone block (kind 2);
                        // the other 224 floor cells must be plating.
                        if (dx == 0 && dz == 0) {
                            if (!st.m_60713_(Blocks.f_50330_)) out.add(new Need(p, 2));
                        } else if (!isPlating(level, p, st)) out.add(new Need(p, 1));
                    } else if (dy <= 2) {
                        // The outer wall is plated on all three wall layers.
                        if (r == RING) {
                            if (!isPlating(level, p, st)) out.add(new Need(p, 1));
                        } else if (r == ROOM) {
                            // Room walls need tinted glass on layers 0 and 1 and plating on layer
                            // 2, which forms their top.
                            if (dy < 2) {
                                if (!st.m_60713_(Blocks.f_152498_)) out.add(new Need(p, 0));
                            } else if (!isPlating(level, p, st)) out.add(new Need(p, 1));
                        }
                    } else if (r >= ROOM && !isPlating(level, p, st)) {
                        out.add(new Need(p, 1));
                    }
                }
            }
        return out;
    }

    /** Builds the whole structure: clears the space above the floor, places
     *  the core, then fills every missing block with its default material. */
    public static void build(ServerLevel level, BlockPos core) {
        // Flag 2 updates clients without neighbour updates; the clear loop and the fill loop both
        // use it.
        int flag = 2;
        // Clears layers 0 to 4, one more than missing() checks. The floor at -1 is not cleared, so
        // existing floor blocks are replaced only when missing() rejects them.
        for (int dx = -RING; dx <= RING; dx++)
            for (int dz = -RING; dz <= RING; dz++)
                for (int dy = 0; dy <= 4; dy++)
                    level.m_7731_(core.m_7918_(dx, dy, dz), Blocks.f_50016_.m_49966_(), flag);
        // The core goes in after the clearing, which would otherwise remove it, and uses flag 3 so
        // neighbours are notified as well.
        level.m_7731_(core, ModContent.ACCELERATOR_CORE.get().m_49966_(), 3);
        // With layers 0 to 3 now empty, every wall and roof cell comes back as missing; kind 1
        // defaults to the custom plating, not to another accepted block.
        for (Need n : missing(level, core)) {
            BlockState state = switch (n.kind()) {
                case 0 -> Blocks.f_152498_.m_49966_();
                case 2 -> Blocks.f_50330_.m_49966_();
                default -> ModContent.ACCELERATOR_PLATING.get().m_49966_();
            };
            level.m_7731_(n.pos(), state, 2);
        }
    }

    // ── fuel ─────────────────────────────────────────────────────────────────

    private static final Item[] FUELS = {
            Items.f_151049_,
            Items.f_42451_,
            Items.f_42534_,
            Items.f_42417_,
            Items.f_151052_,
            Items.f_42416_,
            Items.f_42415_,
            Items.f_42616_
    };

    /**
     * Clamps the config index into 0..7; for example, -3 picks the first fuel and 12 picks the
     * last.
     */
    public static Item fuel() {
        return FUELS[Math.max(0, Math.min(FUELS.length - 1, VVConfig.ACCELERATOR_FUEL.get()))];
    }

    // ── holograms ────────────────────────────────────────────────────────────

    private record Projection(String dimension, BlockPos core, long until) {}
    /**
     * Keyed by player UUID, so showing a second core replaces the first projection instead of
     * adding one.
     */
    private static final Map<UUID, Projection> PROJECTIONS = new HashMap<>();

    /**
     * missing() never looks at the core cell, so this separately requires the core block to be at
     * the position; the && skips the 1125-cell scan when it is absent.
     */
    public static boolean validStructure(ServerLevel level, BlockPos core) {
        return level.m_8055_(core).m_60713_(ModContent.ACCELERATOR_CORE.get())
                && missing(level, core).isEmpty();
    }

    /** Scan for a complete structure near a point, top layer first.
     *  Returns null if none is found. */
    public static BlockPos findCore(ServerLevel level, BlockPos center,
            int horizontal, int below, int above) {
        // Returns the first complete structure, scanning from the highest layer down and, within a
        // layer, lowest dx then dz first. Example: horizontal 2, below 1, above 1 gives 5 * 5 * 3
        // = 75 candidates.
        for (int dy = above; dy >= -below; dy--)
            for (int dx = -horizontal; dx <= horizontal; dx++)
                for (int dz = -horizontal; dz <= horizontal; dz++) {
                    BlockPos candidate = center.m_7918_(dx, dy, dz);
                    if (validStructure(level, candidate)) return candidate;
                }
        return null;
    }

    /** Toggle the missing-block hologram for one core. A repeated request
     *  for the same core hides it again. */
    public static void showHologram(ServerPlayer player, BlockPos core) {
        Projection existing = PROJECTIONS.get(player.m_20148_());
        // Toggle rule: a repeat request for the same core clears the hologram, while a request for
        // a different core falls through and replaces it.
        if (existing != null && existing.core().equals(core)) {
            PROJECTIONS.remove(player.m_20148_());
            // Empty position and kind arrays are sent wherever a hologram is dropped.
            ModNetwork.sendHologram(player, new long[0], new byte[0]);
            player.m_5661_(Component.m_237115_("message.dorredex.accelerator_hologram_off")
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }

        // For a complete structure nothing is stored, and an earlier projection, even one for
        // another core, is dropped and cleared only if one existed.
        List<Need> need = missing(player.m_284548_(), core);
        if (need.isEmpty()) {
            if (PROJECTIONS.remove(player.m_20148_()) != null)
                ModNetwork.sendHologram(player, new long[0], new byte[0]);
            player.m_5661_(Component.m_237115_("message.dorredex.accelerator_ready")
                    .m_130940_(ChatFormatting.AQUA), true);
            return;
        }

        // Stores the dimension id as a string, because tickHolograms compares it with the player's
        // current dimension.
        PROJECTIONS.put(player.m_20148_(),
                new Projection(player.m_284548_().m_46472_().m_135782_().toString(),
                        core.m_7949_(), Long.MAX_VALUE));
        // Example: counts {12, 30, 1, 0} produce "12 tinted glass, 30 plating or iron, 1 redstone
        // block" with a total of 43; kinds with a count of zero are left out.
        int[] counts = new int[4];
        for (Need n : need) counts[n.kind()]++;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++)
            if (counts[i] > 0) sb.append(sb.length() > 0 ? ", " : "").append(counts[i])
                    .append(' ').append(NAMES[i]);
        player.m_5661_(Component.m_237110_("message.dorredex.accelerator_missing",
                need.size(), sb.toString()).m_130940_(ChatFormatting.YELLOW), true);
        sendHologram(player, need);
    }

    /**
     * Builds parallel arrays in which index i holds the packed position and the kind of the same
     * need, in the order missing() produced.
     */
    private static void sendHologram(ServerPlayer player, List<Need> need) {
        long[] pos = new long[need.size()];
        byte[] kinds = new byte[need.size()];
        for (int i = 0; i < pos.length; i++) {
            pos[i] = need.get(i).pos().m_121878_();
            kinds[i] = (byte) need.get(i).kind();
        }
        ModNetwork.sendHologram(player, pos, kinds);
    }

    /** Every 10 ticks, refresh each active hologram from the server's view
     *  of the structure, and clear it once the core is gone or the
     *  structure is complete. */
    public static void tickHolograms(MinecraftServer server) {
        // Runs on every tenth server tick, by the server's tick counter, and returns at once when
        // no projection exists.
        if (PROJECTIONS.isEmpty() || server.m_129921_() % 10 != 0) return;
        var it = PROJECTIONS.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
            Projection p = entry.getValue();
            // A player who is no longer on the server loses their entry.
            if (player == null) {
                it.remove();
                continue;
            }
            ServerLevel pl = player.m_284548_();
            // A player in another dimension keeps the entry but gets no update until they return.
            if (!pl.m_46472_().m_135782_().toString().equals(p.dimension())) continue;
            if (!pl.m_8055_(p.core()).m_60713_(ModContent.ACCELERATOR_CORE.get())) {
                // The core counts as gone only when its chunk is loaded; otherwise a missing core
                // block cannot be told apart from an unloaded one.
                if (pl.m_46749_(p.core())) {
                    it.remove();
                    ModNetwork.sendHologram(player, new long[0], new byte[0]);
                } // else: chunk unloaded — keep until it can be sampled again
                continue;
            }
            // The distance is compared squared: 130 blocks away gives 16900 > 16384, so the
            // hologram is not refreshed, but the entry stays.
            if (player.m_20183_().m_123331_(p.core()) > 128.0 * 128.0) continue;
            List<Need> need = missing(player.m_284548_(), p.core());
            // Completion is handled as in showHologram: the entry is removed, the client is
            // cleared, and the ready message is shown.
            if (need.isEmpty()) {
                it.remove();
                ModNetwork.sendHologram(player, new long[0], new byte[0]);
                player.m_5661_(Component.m_237115_("message.dorredex.accelerator_ready")
                        .m_130940_(ChatFormatting.AQUA), true);
            } else {
                sendHologram(player, need);
            }
        }
    }

    // ── charging ─────────────────────────────────────────────────────────────

    /** The two beam entities of each core, tracked by UUID; a beam that
     *  is gone or dead gets respawned. */
    private static final Map<String, UUID[]> BEAMS = new HashMap<>();
    /**
     * Colour per beam slot: index 0 goes to the forward beam and index 1 to the reverse one.
     */
    private static final int[] BEAM_COLORS = {0xFFE27A, 0x7AD8FF};

    /**
     * Puts the dimension id before the packed position, so the same coordinates in two dimensions
     * get separate beam pairs.
     */
    private static String beamKey(ServerLevel level, BlockPos core) {
        return level.m_46472_().m_135782_() + "|" + core.m_121878_();
    }

    /** Move both beams around the ring, in opposite directions and
     *  starting on opposite sides. */
    private static void moveBeams(ServerLevel level, BlockPos core, double turns) {
        String key = beamKey(level, core);
        // The two-slot array is created on the first tick of a core; a null slot means that beam
        // has not been spawned yet.
        UUID[] ids = BEAMS.computeIfAbsent(key, k -> new UUID[2]);
        for (int i = 0; i < 2; i++) {
            Entity e = ids[i] == null ? null : level.m_8791_(ids[i]);
            // A UUID that no longer resolves in this level, or that resolves to a dead entity, is
            // replaced by a fresh beam whose UUID is stored in the slot.
            if (e == null || !e.m_6084_()) {
                AcceleratorBeamEntity beam = ModContent.ACCELERATOR_BEAM.get().m_20615_(level);
                // If creation fails, the slot stays as it was and the next call tries again.
                if (beam == null) continue;
                beam.setColor(BEAM_COLORS[i]);
                level.m_7967_(beam);
                ids[i] = beam.m_20148_();
                e = beam;
            }
            // Beam 1 runs backwards and starts half a lap ahead. At turns 0, beam 0 sits at corner
            // (-5, -5) and beam 1 at the opposite corner (5, 5), both 1 block above the core.
            Vec3 p = ringPoint(core, i == 0 ? turns : -turns + 0.5, 1.0);
            e.m_6034_(p.f_82479_, p.f_82480_, p.f_82481_);
        }
    }

    /**
     * Removes the map entry before anything else, then discards only the beams the level can still
     * find by UUID.
     */
    public static void clearBeams(ServerLevel level, BlockPos core) {
        UUID[] ids = BEAMS.remove(beamKey(level, core));
        if (ids == null) return;
        for (UUID id : ids) {
            if (id == null) continue;
            Entity e = level.m_8791_(id);
            if (e != null) e.m_146870_();
        }
    }

    /**
     * Example: tick 120 gives 45, tick 240 gives 90, tick 320 gives 90 + 10 * 80 / 160 = 95, and
     * tick 400 would give 100 but is capped at 99.
     */
    public static int percent(int ticks) {
        return ticks <= WARNING_START
                ? (int) (90.0 * ticks / WARNING_START)
                : Math.min(99,
                        90 + (int) (10.0 * (ticks - WARNING_START)
                                / (CHARGE_TICKS - WARNING_START)));
    }


    /** A point on the square ring around the core, arc-length
     *  parameterised: s in turns, one full lap per 1.0, so an offset of
     *  0.5 lands on the opposite side. */
    private static Vec3 ringPoint(BlockPos core, double s, double height) {
        // Wraps s into [0, 1) even when it is negative; for example, -0.25 becomes 0.75, which is
        // why the reverse beam works.
        s -= Math.floor(s);
        // Each quarter lap is one side of the square, and f is the fraction along that side.
        double side = Math.floor(s * 4.0);
        double f = s * 4.0 - side;
        // Example: s = 0.375 gives side 1 and f = 0.5, so x = 5 and z = -5 + 0.5 * 10 = 0, the
        // middle of the +x side.
        double r = BEAM, span = 2.0 * r;
        double x, z;
        switch ((int) side) {
            case 0 -> { x = -r + f * span; z = -r; }
            case 1 -> { x = r; z = -r + f * span; }
            case 2 -> { x = r - f * span; z = r; }
            default -> { x = -r; z = r - f * span; }
        }
        // The 0.5 offsets centre the square on the core block rather than on its corner.
        return new Vec3(core.m_123341_() + 0.5 + x, core.m_123342_() + height,
                core.m_123343_() + 0.5 + z);
    }

    public static void chargeTick(ServerLevel level, BlockPos core, int ticks) {
        // t runs from 0 at the start to 1 at CHARGE_TICKS. With turns = 26 * t * t, the beams make
        // 6.5 laps by halfway and 26 by the end, with speed growing linearly.
        double t = ticks / (double) CHARGE_TICKS;
        // quadratic acceleration of the beams over the charge
        double turns = 26.0 * t * t;
        moveBeams(level, core, turns);

        // Every 8 ticks; the pitch climbs from 0.5 to 2.0 over the charge.
        if (ticks % 8 == 0) // pitch rises with the charge
            level.m_5594_(null, core, SoundEvents.f_11737_, SoundSource.BLOCKS,
                    3f, 0.5f + 1.5f * (float) t);
        // Every 20 ticks; the pitch climbs from 0.6 to 1.6.
        if (ticks % 20 == 0) // slower pulse underneath
            level.m_5594_(null, core, SoundEvents.f_11768_, SoundSource.BLOCKS,
                    3f, 0.6f + (float) t);

        boolean alarm = ticks > WARNING_START;
        // The particle count grows by integer division: tick 300 gives 6 + 10 = 16 and tick 400
        // gives 32.
        if (alarm) // particles above the core, growing during the alarm
            Fx.send(level, ParticleTypes.f_175830_, core.m_123341_() + 0.5,
                    core.m_123342_() + 2, core.m_123343_() + 0.5,
                    6 + (ticks - WARNING_START) / 6, 0.8, 0.8, 0.8, 0.4);

        // The message period is 10 ticks until tick 340 and 5 ticks after it; tick 340 itself
        // still uses 10.
        int period = alarm ? (ticks > 340 ? 5 : 10) : 10;
        if (ticks % period == 0) {
            int pct = percent(ticks);
            // The flag alternates with each period: tick 250 gives 10 / 10 = 1 (off) and tick 260
            // gives 2 (on); with period 5, tick 345 gives 21 (off) and tick 350 gives 22 (on).
            boolean on = alarm && (ticks - WARNING_START) / period % 2 == 0;
            if (alarm) {
                level.m_5594_(null, core, SoundEvents.f_12170_.get(), SoundSource.BLOCKS,
                        4f, on ? 1.9f : 1.4f);
                level.m_5594_(null, core, SoundEvents.f_11738_, SoundSource.BLOCKS,
                        1.5f, 1.8f);
            }
            // In alarm mode, the error and shutdown messages alternate in red and yellow; before
            // that, the plain charging message is shown.
            Component msg = alarm
                    ? Component.m_237110_(on ? "message.dorredex.accelerator_error"
                            : "message.dorredex.accelerator_shutdown", pct)
                            .m_130944_(on ? ChatFormatting.RED : ChatFormatting.YELLOW,
                                    ChatFormatting.BOLD)
                    : Component.m_237110_("message.dorredex.accelerator_charging", pct)
                            .m_130940_(ChatFormatting.AQUA);
            // Sent to the action bar of living players within 23 blocks horizontally and 12
            // vertically of the core block.
            for (ServerPlayer p : level.m_6443_(ServerPlayer.class,
                    new AABB(core).m_82377_(23, 12, 23), x -> x.m_6084_()))
                p.m_5661_(msg, true);
        }
    }

    /** Interrupted mid-charge: remove the beams, play the shutdown effects
     *  and tell nearby players who shut it down. */
    public static void shutDown(ServerLevel level, BlockPos core, ServerPlayer by) {
        // The beams are cleared first, so a later chargeTick for this core would spawn a new pair.
        clearBeams(level, core);
        Fx.send(level, ParticleTypes.f_123762_, core.m_123341_() + 0.5, core.m_123342_() + 1,
                core.m_123343_() + 0.5, 40, 0.6, 0.6, 0.6, 0.05);
        level.m_5594_(null, core, SoundEvents.f_11738_, SoundSource.BLOCKS, 3f, 0.6f);
        // The message names the player who shut the core down, so by must not be null.
        Component msg = Component.m_237110_("message.dorredex.accelerator_shutdown_done",
                by.m_5446_()).m_130940_(ChatFormatting.GREEN);
        for (ServerPlayer p : level.m_6443_(ServerPlayer.class,
                new AABB(core).m_82377_(23, 12, 23), x -> x.m_6084_()))
            p.m_5661_(msg, true);
    }

    // ── detonation ───────────────────────────────────────────────────────────
    // Everything below runs only on detonation.

    private static double blast() { return VVConfig.ACCELERATOR_BLAST.get(); }

    /** Blocks that belong to the structure and may be consumed by the wreck. */
    private static boolean isStructureBlock(ServerLevel level, BlockPos p, BlockState st) {
        // Same plating rule as missing(), plus tinted glass, redstone blocks and the core.
        return isPlating(level, p, st)
                || st.m_60713_(Blocks.f_152498_)            // tinted glass
                || st.m_60713_(Blocks.f_50330_)             // redstone block
                || st.m_60713_(ModContent.ACCELERATOR_CORE.get());
    }

    /** Break the structure: the core and the block below it always go;
     *  other structure blocks are removed with a 75% chance, and surviving
     *  plating mostly turns into ruined plating. */
    private static void wreck(ServerLevel level, BlockPos core) {
        // Walks the same 15 by 15 by 5 volume that missing() checks.
        RandomSource rng = level.m_213780_();
        for (int dx = -RING; dx <= RING; dx++)
            for (int dz = -RING; dz <= RING; dz++)
                for (int dy = -1; dy <= 3; dy++) {
                    BlockPos p = core.m_7918_(dx, dy, dz);
                    BlockState st = level.m_8055_(p);
                    // Air and any block outside the structure set survive, even inside the volume.
                    if (st.m_60795_() || !isStructureBlock(level, p, st)) continue;
                    // The core and the redstone block under it are always removed, without a roll.
                    boolean coreCell = dx == 0 && dz == 0 && dy <= 0;
                    if (coreCell) {
                        level.m_7731_(p, Blocks.f_50016_.m_49966_(), 2);
                        continue;
                    }
                    // After this 75% removal, surviving plating becomes ruined plating 90% of the
                    // time. That turns 22.5% of plating into ruined plating and leaves 2.5%
                    // intact, while glass and redstone blocks survive 25% of the time.
                    if (rng.m_188501_() < 0.75f) {
                        level.m_7731_(p, Blocks.f_50016_.m_49966_(), 2);
                        continue;
                    }
                    if (isPlating(level, p, st) && rng.m_188501_() < 0.9f)
                        level.m_7731_(p, ModContent.RUINED_PLATING.get().m_49966_(), 2);
                }
    }

    /**
     * Runs in this order: beams, particles, sounds, client blast packets, core kills, wreck,
     * aftermath, lightning pick, and then area damage, so wreck and aftermath run before living
     * entities are damaged.
     */
    public static void detonate(ServerLevel level, BlockPos core) {
        clearBeams(level, core);
        double cx = core.m_123341_() + 0.5, cy = core.m_123342_() + 1, cz = core.m_123343_() + 0.5;
        Vec3 centre = new Vec3(cx, cy, cz);
        RandomSource rng = level.m_213780_();

        // 1. particles
        for (int i = 0; i < 18; i++)
            Fx.send(level, ParticleTypes.f_123812_,
                    cx + (rng.m_188500_() - 0.5) * 18, cy + rng.m_188500_() * 5,
                    cz + (rng.m_188500_() - 0.5) * 18, 1, 0, 0, 0, 0);
        Fx.send(level, ParticleTypes.f_123747_, cx, cy + 2, cz, 12, 6, 2, 6, 0);
        Fx.send(level, ParticleTypes.f_175830_, cx, cy, cz, 900, 12, 3, 12, 1.2);
        Fx.send(level, ParticleTypes.f_123810_, cx, cy, cz, 200, 3, 3, 3, 1.0);

        // 2. sounds
        level.m_5594_(null, core, SoundEvents.f_11913_, SoundSource.BLOCKS, 16f, 0.5f);
        level.m_5594_(null, core, SoundEvents.f_11913_, SoundSource.BLOCKS, 16f, 0.7f);
        level.m_5594_(null, core, SoundEvents.f_12090_, SoundSource.BLOCKS, 16f, 0.6f);
        // 3. client-side blast effect and sonic boom within 160 blocks
        for (ServerPlayer player : level.m_6907_()) {
            // Compared squared against 160 * 160, which avoids a square root.
            if (player.m_20238_(centre) < 25600) {
                ModNetwork.sendBlast(player, cx, cy, cz, (float) blast());
                ModNetwork.sendSonicBoom(player);
            }
        }

        // 4. players right at the core are killed; announce the deaths.
        for (ServerPlayer player : level.m_6443_(ServerPlayer.class,
                new AABB(core).m_82377_(3, 3, 3), x -> x.m_6084_())) {
            Component name = player.m_5446_();
            // Players within 3 blocks take 10000 damage. The death is announced to the whole
            // server only if the player is no longer alive, using the name captured before the
            // hit.
            player.m_6469_(level.m_269111_().m_269036_(null, null), 10_000F);
            if (!player.m_6084_())
                level.m_7654_().m_6846_().m_240416_(Component.m_237110_(
                        "message.dorredex.accelerator_dead", name)
                        .m_130940_(ChatFormatting.DARK_RED), false);
        }

        wreck(level, core);

        aftermath(level, core);

        // Thunder selects which configured chance is passed to BlastExposure.apply.
        double chance = (level.m_46470_()
                ? VVConfig.THUNDER_LIGHTNING_CHANCE.get()
                : VVConfig.LIGHTNING_CHANCE.get());
        long now = level.m_46467_();
        // 5. during thunder, one exposed player without a power is struck
        ServerPlayer struck = null;
        // Only during thunder: the candidates are alive, not creative, not spectators, within the
        // exposure distance, and have no current or pending power. One of them is picked uniformly
        // at random.
        if (level.m_46470_()) {
            List<ServerPlayer> candidates = new ArrayList<>();
            for (ServerPlayer p : level.m_6907_()) {
                PlayerPower pd = PowerCapability.get(p);
                if (p.m_6084_() && !p.m_7500_() && !p.m_5833_()
                        && p.m_20182_().m_82554_(centre)
                                <= VVConfig.ACCELERATOR_EXPOSURE.get()
                        && pd.power() == PowerType.NONE
                        && pd.pendingPower() == PowerType.NONE)
                    candidates.add(p);
            }
            if (!candidates.isEmpty()) struck = candidates.get(rng.m_188503_(candidates.size()));
        }
        // The box is inflated by the blast radius, and the exact spherical check follows in the
        // loop.
        for (LivingEntity e : level.m_6443_(LivingEntity.class,
                new AABB(core).m_82400_(blast()), x -> x.m_6084_())) {
            // Creative players are skipped entirely: no damage, no push and no exposure.
            if (e instanceof ServerPlayer sp && sp.m_7500_()) continue;
            double d = e.m_20182_().m_82554_(centre);
            if (d > blast()) continue;
            // Example with blast 20: d = 10 gives falloff 0.5, damage 24 * 0.25 = 6, push 1.4 and
            // lift 0.4; d = 18 gives falloff 0.1 and damage 0.24, below 0.5, so only the push of
            // 0.52 applies.
            float falloff = (float) (1.0 - d / blast());       // linear 1→0
            float damage = 24F * falloff * falloff;
            if (damage > 0.5F) e.m_6469_(level.m_269111_().m_269036_(null, null), damage);
            // horizontal push outward from the centre, plus a little lift
            Vec3 push = e.m_20182_().m_82546_(centre).m_82542_(1, 0, 1);
            // An entity almost straight above or below the centre has no horizontal direction and
            // gets no push at all.
            if (push.m_82556_() > 1.0E-4) {
                push = push.m_82541_().m_82490_(2.2 * falloff + 0.3);
                e.m_20256_(e.m_20184_().m_82520_(push.f_82479_, 0.7 * falloff + 0.15, push.f_82481_));
                e.f_19864_ = true;
            }
            // Only hostile mobs still alive after the damage are mutated, and only when mutation
            // is enabled.
            if (e instanceof Mob mob && mob.m_6084_() && mob instanceof Enemy && VVConfig.ACCELERATOR_MUTATE.get())
                MutantZones.mutate(mob);
            // Players within the exposure distance are handled here: the chosen struck player gets
            // the storm strike, and every other one goes through BlastExposure.apply.
            if (e instanceof ServerPlayer player && player.m_6084_() && !(d > VVConfig.ACCELERATOR_EXPOSURE.get())) {
                if (player == struck)
                    BlastExposure.stormStrike(level, player, PowerCapability.get(player));
                else
                    BlastExposure.apply(level, player, PowerCapability.get(player), chance, now);
            }
        }
    }

    /**
     * Also callable on its own; detonate calls it after the wreck.
     */
    public static void aftermath(ServerLevel level, BlockPos core) {
        // terrain damage, if enabled
        if (VVConfig.ACCELERATOR_TERRAIN.get())
            Devastation.start(level, core,
                    VVConfig.ACCELERATOR_CRATER.get(),
                    VVConfig.ACCELERATOR_BURN.get(),
                    VVConfig.ACCELERATOR_CRATER_DEPTH.get());
        // charge every neural amplifier in loaded chunks within range
        int radius = VVConfig.AMPLIFIER_CHARGE_RADIUS.get();
        // Scans (2r + 1)² * 33 positions; for example, radius 32 means 139,425 lookups.
        for (BlockPos p : BlockPos.m_121940_(core.m_7918_(-radius, -16, -radius),
                core.m_7918_(radius, 16, radius))) {
            // The chunk-presence test on chunk coordinates (x >> 4, z >> 4) comes first, so
            // unloaded chunks are skipped instead of read.
            if (!level.m_7232_(p.m_123341_() >> 4, p.m_123343_() >> 4)
                    || !level.m_8055_(p).m_60713_(ModContent.NEURAL_AMPLIFIER.get()))
                continue;
            // The positions handed out by the iteration are a reused mutable cursor, so an
            // immutable copy is passed on.
            NeuralAmplifierBlock.charge(level, p.m_7949_());
        }
        // advancement milestone for nearby players
        for (ServerPlayer player : level.m_6443_(ServerPlayer.class,
                new AABB(core).m_82377_(40, 20, 40), x -> x.m_6084_()))
            AdvancementHooks.milestone(player, "accelerator_fired");
        // leave a mutant zone around the core
        if (VVConfig.ACCELERATOR_MUTATE.get())
            MutantZones.add(level, core, Math.max(24, VVConfig.ACCELERATOR_BURN.get()));
    }

    /**
     * Has only static members, so no instances are created.
     */
    private AcceleratorRitual() {}
}
