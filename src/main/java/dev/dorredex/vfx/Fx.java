package dev.dorredex.vfx;

import dev.dorredex.client.FxClient;
import dev.dorredex.config.VVConfig;
import dev.dorredex.network.ModNetwork;
import dev.dorredex.network.ModNetwork.FxPacket;
import dev.dorredex.power.TrailColor;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

import org.joml.Vector3f;

/**
 * Server-side logic makes particles appear through {@link #send}, which ships an
 * {@link FxPacket} describing a shape index, a packed color, a position, a count,
 * a spread and a speed.
 *
 * <p><b>Density.</b> The requested {@code count} is capped at 80 and then multiplied
 * by the configured {@code VFX_DENSITY} before sending; any positive count still
 * yields at least one particle.
 *
 * <p><b>Delivery.</b> Packets are sent with {@link PacketDistributor#NEAR} to players
 * within {@link #RANGE} blocks of the effect in the same dimension.
 */
public final class Fx {
    private Fx() {}

    // -- shape indices shared with the client --------------------------------
    public static final int DOT    = 0;  // generic fallback
    public static final int STREAK = 1;  // fast-moving dust, electric sparks
    public static final int STAR   = 2;  // end rod, totem, hearts
    public static final int PUFF   = 3;  // clouds, poof, smoke, ash
    public static final int EMBER  = 4;  // flames, lava
    public static final int FLAKE  = 5;  // snowflakes, snowballs
    public static final int DROP   = 6;  // splashes, bubbles
    public static final int MOTE   = 7;  // portals, enchant, spores
    public static final int FLASH  = 8;  // explosions, flashes
    public static final int RING   = 9;  // sonic boom
    public static final int BOLT   = 10; // lightning between two endpoints
    public static final int DEBRIS = 11; // block particles

    /** Radius in blocks within which players receive effect packets. */
    private static final double RANGE = 64.0;

    /**
     * Sends a count-scaled effect to nearby clients. Returns the requested
     * {@code count} unchanged.
     *
     * @return the {@code count} argument, unchanged
     */
    public static int send(ServerLevel level, ParticleOptions particle,
                           double x, double y, double z,
                           int count, double dx, double dy, double dz, double speed) {
        // Zero or negative counts stay 0 and still send a packet; the zero count rides along with
        // position, shape and color.
        int n = 0;
        if (count > 0) {
            // The cap of 80 applies before density, so with density 0.5 a count of 200 becomes 80
            // * 0.5 = 40 particles.
            double scaled = Math.min(count, 80) * VVConfig.VFX_DENSITY.get();
            // A positive count never rounds down to nothing: with density 0.005 a count of 10
            // gives 0.05, which would round to 0 but is raised to 1.
            n = Math.max(1, (int) Math.round(scaled));
        }

        broadcast(level, describe(particle, x, y, z, n, dx, dy, dz, speed));
        // Callers get back the count they asked for, not the density-scaled number that went out.
        return count;
    }

    /**
     * Draws a lightning bolt from one point to another. The end point is carried
     * in the packet's spread fields, letting the shape-indexed {@link FxPacket}
     * carry two points without a dedicated wire format.
     */
    public static void bolt(ServerLevel level, Vec3 start, Vec3 end, TrailColor color) {
        // The end point rides in the spread fields; the client must read dx, dy, dz as a second
        // position for BOLT only.
        FxPacket pkt = new FxPacket(
                (byte) BOLT, pack(color.red(), color.green(), color.blue()),
                (float) start.f_82479_, (float) start.f_82480_, (float) start.f_82481_,
                (short) 1,
                (float) end.f_82479_, (float) end.f_82480_, (float) end.f_82481_,
                0f, 1.0f);
        broadcast(level, pkt);
    }

    /**
     * Emits a particle purely on the client, from common code. No packet is sent;
     * nothing happens when called on a server-side level. The server calls
     * {@link #send} instead.
     */
    public static void local(Level level, ParticleOptions particle,
                             double x, double y, double z,
                             double vx, double vy, double vz) {
        // Server-side levels return here, so this path never touches the network.
        if (!level.f_46443_) return;
        // Dust options carry their own color; other unknown types default to white.
        FxClient.spawn(describe(particle, x, y, z, 0, vx, vy, vz, 1.0));
    }

    /**
     * Picks one shape and color for any particle type: dust keeps its own color
     * and scale, other types are matched by their registry path.
     */
    private static FxPacket describe(ParticleOptions particle,
                                     double x, double y, double z, int n,
                                     double dx, double dy, double dz, double speed) {
        int shape = DOT;
        float r = 1f, g = 1f, b = 1f, sz = 1f;

        if (particle instanceof DustParticleOptions dust) {
            // fast dust, or dust given a velocity on a local spawn -> streak; otherwise a dot.
            boolean moving = speed > 0.03 || (Math.abs(dx) + Math.abs(dy) + Math.abs(dz) > 0.03 && n <= 0);
            shape = moving ? STREAK : DOT;
            Vector3f c = dust.m_252837_();
            r = c.x(); g = c.y(); b = c.z();
            // Dust scale is floored at 0.5 so very small dust still shows up.
            sz = Math.max(0.5f, dust.m_175813_());
        } else {
            // matched by registry path.
            String key = BuiltInRegistries.f_257034_.m_7981_(particle.m_6012_()).m_135815_();
            switch (key) {
                case "end_rod" -> { shape = STAR;   r = 1f;    g = 0.96f; b = 0.8f; }
                case "electric_spark" -> { shape = STREAK; r = 0.62f; g = 0.85f; b = 1f; }
                case "cloud" -> { shape = PUFF; r = 0.93f; g = 0.95f; b = 1f; }
                case "poof" -> { shape = PUFF; r = 0.9f; g = 0.9f; b = 0.9f; }
                case "smoke"   -> { shape = PUFF; r = 0.22f; g = 0.22f; b = 0.24f; }
                case "ash" -> { shape = PUFF; r = 0.45f; g = 0.45f; b = 0.47f; sz = 0.6f; }
                case "white_ash" -> { shape = PUFF; r = 0.85f; g = 0.85f; b = 0.85f; sz = 0.6f; }
                case "flame", "small_flame" -> { shape = EMBER; r = 1f; g = 0.55f; b = 0.12f; }
                case "lava" -> { shape = EMBER; r = 1f; g = 0.35f; b = 0.05f; sz = 1.4f; }
                case "explosion", "explosion_emitter", "flash" -> { shape = FLASH; r = 1f; g = 0.88f; b = 0.62f; }
                case "sonic_boom" -> { shape = RING; r = 0.85f; g = 0.95f; b = 1f; }
                case "snowflake", "item_snowball" -> { shape = FLAKE; r = 0.82f; g = 0.94f; b = 1f; }
                case "splash", "bubble_pop" -> { shape = DROP; r = 0.45f; g = 0.72f; b = 1f; }
                case "portal", "reverse_portal" -> { shape = MOTE; r = 0.66f; g = 0.26f; b = 1f; }
                case "enchant" -> { shape = MOTE; r = 0.6f; g = 0.95f; b = 1f; }
                case "totem_of_undying" -> { shape = STAR; r = 0.55f; g = 1f; b = 0.35f; }
                case "heart", "damage_indicator" -> { shape = STAR; r = 1f; g = 0.2f; b = 0.25f; }
                case "crimson_spore" -> { shape = MOTE; r = 0.75f; g = 0.08f; b = 0.12f; }
                case "block" -> { shape = DEBRIS; r = 0.45f; g = 0.4f; b = 0.36f; }
                default -> { shape = DOT; }
            }
        }

        return new FxPacket((byte) shape, pack(r, g, b),
                (float) x, (float) y, (float) z, (short) n,
                (float) dx, (float) dy, (float) dz, (float) speed, sz);
    }

    /** Quantizes a normalized float color to a 24-bit integer for the wire. */
    private static int pack(float r, float g, float b) {
        // Each channel is clamped to 0..1 before scaling, so 1.2 packs as 255 and -0.1 as 0; 0.5
        // rounds to 128.
        int ri = Math.round(Math.max(0f, Math.min(1f, r)) * 255) ;
        int gi = Math.round(Math.max(0f, Math.min(1f, g)) * 255);
        int bi = Math.round(Math.max(0f, Math.min(1f, b)) * 255);
        // Red takes the high byte, so (1, 0.5, 0) packs to 0xFF8000.
        return (ri << 16) | (gi << 8) | bi;
    }

    private static void broadcast(ServerLevel level, FxPacket packet) {
        // Targets are picked around the packet's own position, after its float conversion, and
        // only in this level's dimension.
        ModNetwork.CHANNEL.send(
                PacketDistributor.NEAR.with(() ->
                        new PacketDistributor.TargetPoint(
                                packet.x(), packet.y(), packet.z(),
                                RANGE, level.m_46472_())),
                packet);
    }
}
