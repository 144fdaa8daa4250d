/*
 * Builds composite power effects out of plain Fx.send calls: some effects send one burst at a
 * point, others lay out rings of single-particle sends through ring or horizontalRing, both of
 * which go through particle. Each ring point is its own packet, so a ring of 20 points sends 20
 * packets. Fx's density scaling turns a count of 1 into at least one particle, so rings never lose
 * points. The two dust constants are shared by the vibe and breach effects, which alternate them
 * by step parity.
 */
package dev.dorredex.vfx;

import dev.dorredex.power.TrailColor;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** Specialized DorreDex effects built from the shape packets sent by {@link Fx}. */
public final class PowerVfx {
    /**
     * Cyan dust shared by vibeBlast, vibeContact and breachPortal; built once and reused for every
     * ring point.
     */
    private static final DustParticleOptions VIBE_CYAN =
            dust(0.10F, 0.95F, 1.00F, 1.05F);
    private static final DustParticleOptions VIBE_VIOLET =
            dust(0.62F, 0.14F, 1.00F, 1.00F);

    private PowerVfx() {
    }

    /** Sparks just behind the player, opposite to the horizontal movement. */
    public static void frictionSparks(ServerPlayer player, int setting, TrailColor color) {
        ServerLevel level = player.m_284548_();
        Vec3 velocity = player.m_20184_();
        Vec3 backward = new Vec3(-velocity.f_82479_, 0.0, -velocity.f_82481_);
        // The vector is normalized only when its squared length is above 1.0E-4, which keeps a
        // nearly standing player from normalizing a near-zero vector. The sparks then sit 0.25
        // blocks behind the player, or at the player's position.
        backward = backward.m_82556_() > 1.0E-4 ? backward.m_82541_() : Vec3.f_82478_;
        Vec3 sparkPos = player.m_20182_().m_82549_(backward.m_82490_(0.25)).m_82520_(0.0, 0.05, 0.0);
        Fx.send(level, color.primary, sparkPos.f_82479_, sparkPos.f_82480_, sparkPos.f_82481_,
                1, 0.1, 0.02, 0.1, 0.06);
    }

    public static void sonicBoom(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Vec3 feet = player.m_20182_();
        Vec3 chestPos = feet.m_82520_(0.0, 1.0, 0.0);
        Fx.send(level, ParticleTypes.f_235902_, chestPos.f_82479_, chestPos.f_82480_, chestPos.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        // Four stacked rings: shell s sits at 0.2 + 0.25s above the feet, with radius 1.3s and 20
        // + 6s points. That gives heights 0.45 to 1.2, radii 1.3 to 5.2, and 26 + 32 + 38 + 44 =
        // 140 single-particle packets.
        for (int shell = 1; shell <= 4; shell++) {
            horizontalRing(level, ParticleTypes.f_123796_,
                    feet.m_82520_(0.0, 0.2 + shell * 0.25, 0.0), 1.3 * shell, 20 + shell * 6);
        }
        Vec3 heading = player.m_20184_();
        Vec3 horizontal = new Vec3(heading.f_82479_, 0.0, heading.f_82481_);
        // The vertical ring is drawn only when there is horizontal motion, because ring normalizes
        // its normal and needs a non-zero direction.
        if (horizontal.m_82556_() > 1.0E-4) {
            ring(level, ParticleTypes.f_123810_, chestPos, horizontal.m_82541_(), 2.4, 28);
        }
    }

    /** Splash ripple on the water surface under a running player. */
    public static void waterRun(ServerLevel level, double x, double surfaceY, double z) {
        Fx.send(level, ParticleTypes.f_123769_, x, surfaceY + 0.05, z,
                6, 0.25, 0.02, 0.25, 0.12);
        Fx.send(level, ParticleTypes.f_123772_, x, surfaceY + 0.02, z,
                2, 0.2, 0.0, 0.2, 0.02);
    }

    public static void levelUp(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Vec3 feet = player.m_20182_();
        // Two level rings: 16 points at radius 1.0 by the feet, and 12 points at radius 0.8 one
        // block up. A 14-count burst follows at chest height.
        horizontalRing(level, ParticleTypes.f_123810_, feet.m_82520_(0.0, 0.1, 0.0), 1.0, 16);
        horizontalRing(level, ParticleTypes.f_123810_, feet.m_82520_(0.0, 1.0, 0.0), 0.8, 12);
        Fx.send(level, ParticleTypes.f_123767_,
                feet.f_82479_, feet.f_82480_ + 1.0, feet.f_82481_, 14, 0.4, 0.8, 0.4, 0.25);
    }

    /** Two rings, sparks and a flash around the middle of the hit entity. */
    public static void speedImpact(ServerLevel level, Entity target, Vec3 direction, TrailColor color) {
        Vec3 contact = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
        // Concentric rings facing along direction: primary color inside at 0.75, secondary outside
        // at 1.10. A zero direction fails inside ring's normalization.
        ring(level, color.primary, contact, direction, 0.75, 14);
        ring(level, color.secondary, contact, direction, 1.10, 18);
        Fx.send(level, ParticleTypes.f_175830_, contact.f_82479_, contact.f_82480_, contact.f_82481_,
                22, 0.45, 0.55, 0.45, 0.20);
        Fx.send(level, ParticleTypes.f_123747_, contact.f_82479_, contact.f_82480_, contact.f_82481_,
                1, 0.0, 0.0, 0.0, 0.0);
    }

    public static void vibeBlast(ServerLevel level, Vec3 origin, Vec3 direction, double range) {
        Vec3 forward = direction.m_82541_();
        // Eight rings spaced range/8 apart along forward. Radius grows from 0.275 at step 1 to
        // 0.66 at step 8. Example: range 8 places one ring per block, odd steps violet and even
        // steps cyan.
        for (int step = 1; step <= 8; step++) {
            Vec3 center = origin.m_82549_(forward.m_82490_(range * step / 8.0));
            DustParticleOptions dust = step % 2 == 0 ? VIBE_CYAN : VIBE_VIOLET;
            ring(level, dust, center, forward, 0.22 + step * 0.055, 8);
        }
    }

    public static void vibeContact(ServerLevel level, Entity target, Vec3 direction) {
        Vec3 contact = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
        ring(level, VIBE_CYAN, contact, direction, 0.7, 12);
        Fx.send(level, ParticleTypes.f_235902_, contact.f_82479_, contact.f_82480_, contact.f_82481_,
                1, 0.0, 0.0, 0.0, 0.0);
    }

    public static void breachPortal(ServerLevel level, Vec3 feet, boolean arrival) {
        for (int ring = 0; ring < 8; ring++) {
            Vec3 center = feet.m_82520_(0.0, 0.15 + ring * 0.24, 0.0);
            // The radius bulges in the middle of the column: rings 0 and 7 get 0.68, and rings 3
            // and 4 get about 0.894 because sin(3π/7) is about 0.975. Heights run from 0.15 to
            // 1.83.
            double radius = 0.68 + Math.sin(ring * Math.PI / 7.0) * 0.22;
            DustParticleOptions dust = ring % 2 == 0 ? VIBE_CYAN : VIBE_VIOLET;
            horizontalRing(level, dust, center, radius, 12);
        }
        // The particle type of the 28-count burst depends on arrival, so arriving and departing
        // look different.
        Fx.send(level, arrival ? ParticleTypes.f_123789_ : ParticleTypes.f_123760_,
                feet.f_82479_, feet.f_82480_ + 1.0, feet.f_82481_, 28, 0.45, 0.85, 0.45, 0.12);
    }

    /**
     * Derives two in-plane axes from the normal and places points at cos·helper + sin·secondary.
     * When the normal is nearly vertical (|y| ≥ 0.9), a fixed x-axis helper is used instead.
     * points must be positive, or no points are placed.
     */
    private static void ring(ServerLevel level, ParticleOptions particle, Vec3 center, Vec3 normal,
                             double radius, int points) {
        Vec3 axis = normal.m_82541_();
        Vec3 helper = Math.abs(axis.f_82480_) < 0.9
                ? axis.m_82537_(new Vec3(0.0, 1.0, 0.0)).m_82541_() : new Vec3(1.0, 0.0, 0.0);
        Vec3 secondary = axis.m_82537_(helper).m_82541_();
        for (int point = 0; point < points; point++) {
            double angle = Math.PI * 2.0 * point / points;
            Vec3 offset = helper.m_82490_(Math.cos(angle) * radius)
                    .m_82549_(secondary.m_82490_(Math.sin(angle) * radius));
            particle(level, particle, center.m_82549_(offset));
        }
    }

    private static void horizontalRing(ServerLevel level, ParticleOptions particle, Vec3 center,
                                       double radius, int points) {
        // Points are spaced 2π/points apart in the x/z plane at a fixed height. Example: 16 points
        // gives 22.5° steps.
        for (int point = 0; point < points; point++) {
            double angle = Math.PI * 2.0 * point / points;
            particle(level, particle,
                    center.m_82520_(Math.cos(angle) * radius, 0.0, Math.sin(angle) * radius));
        }
    }

    /**
     * Zero spread and speed keep dust rendered as a stationary dot shape in Fx.describe.
     */
    private static void particle(ServerLevel level, ParticleOptions particle, Vec3 position) {
        Fx.send(level, particle, position.f_82479_, position.f_82480_, position.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
    }

    private static DustParticleOptions dust(float red, float green, float blue, float scale) {
        return new DustParticleOptions(new Vector3f(red, green, blue), scale);
    }
}
