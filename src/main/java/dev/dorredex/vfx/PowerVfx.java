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
    private static final DustParticleOptions VIBE_CYAN =
            dust(0.10F, 0.95F, 1.00F, 1.05F);
    private static final DustParticleOptions VIBE_VIOLET =
            dust(0.62F, 0.14F, 1.00F, 1.00F);

    private PowerVfx() {
    }

    /** Sparks just behind the player, opposite to the horizontal movement. */
    public static void frictionSparks(ServerPlayer player, int setting, TrailColor color) {
        ServerLevel level = player.serverLevel();
        Vec3 velocity = player.getDeltaMovement();
        // The vertical part of the motion is dropped, so sparks trail along the ground rather than
        // above or below.
        Vec3 backward = new Vec3(-velocity.x, 0.0, -velocity.z);
        // Below a squared speed of 1e-4 the backward offset is zero, so a standing player gets
        // sparks at the feet instead of a normalize of a near-zero vector.
        backward = backward.lengthSqr() > 1.0E-4 ? backward.normalize() : Vec3.ZERO;
        // The offset is 0.25 blocks behind the player and 0.05 up, keeping sparks just above the
        // ground.
        Vec3 consistPos = player.position().add(backward.scale(0.25)).add(0.0, 0.05, 0.0);
        Fx.send(level, color.primary, consistPos.x, consistPos.y, consistPos.z,
                1, 0.1, 0.02, 0.1, 0.06);
    }

    public static void sonicBoom(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        Vec3 feet = player.position();
        Vec3 chestPos = feet.add(0.0, 1.0, 0.0);
        Fx.send(level, ParticleTypes.SONIC_BOOM, chestPos.x, chestPos.y, chestPos.z, 1, 0.0, 0.0, 0.0, 0.0);
        for (int shell = 1; shell <= 4; shell++) {
            // Shells grow with height and radius: shell 4 sits 1.2 above the feet with radius 5.2
            // and 44 points.
            horizontalRing(level, ParticleTypes.CLOUD,
                    feet.add(0.0, 0.2 + shell * 0.25, 0.0), 1.3 * shell, 20 + shell * 6);
        }
        Vec3 heading = player.getDeltaMovement();
        Vec3 horizontal = new Vec3(heading.x, 0.0, heading.z);
        // The forward ring is skipped when horizontal speed is tiny, since its plane normal would
        // be undefined.
        if (horizontal.lengthSqr() > 1.0E-4) {
            ring(level, ParticleTypes.END_ROD, chestPos, horizontal.normalize(), 2.4, 28);
        }
    }

    /** Splash ripple on the water surface under a running player. */
    public static void waterRun(ServerLevel level, double x, double surfaceY, double z) {
        Fx.send(level, ParticleTypes.SPLASH, x, surfaceY + 0.05, z,
                6, 0.25, 0.02, 0.25, 0.12);
        Fx.send(level, ParticleTypes.BUBBLE_POP, x, surfaceY + 0.02, z,
                2, 0.2, 0.0, 0.2, 0.02);
    }

    public static void levelUp(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        Vec3 feet = player.position();
        horizontalRing(level, ParticleTypes.END_ROD, feet.add(0.0, 0.1, 0.0), 1.0, 16);
        horizontalRing(level, ParticleTypes.END_ROD, feet.add(0.0, 1.0, 0.0), 0.8, 12);
        Fx.send(level, ParticleTypes.TOTEM_OF_UNDYING,
                feet.x, feet.y + 1.0, feet.z, 14, 0.4, 0.8, 0.4, 0.25);
    }

    /** Two rings, sparks and a flash around the middle of the hit entity. */
    public static void speedImpact(ServerLevel level, Entity target, Vec3 direction, TrailColor color) {
        Vec3 contact = target.position().add(0.0, target.getBbHeight() * 0.5, 0.0);
        ring(level, color.primary, contact, direction, 0.75, 14);
        ring(level, color.secondary, contact, direction, 1.10, 18);
        Fx.send(level, ParticleTypes.ELECTRIC_SPARK, contact.x, contact.y, contact.z,
                22, 0.45, 0.55, 0.45, 0.20);
        Fx.send(level, ParticleTypes.FLASH, contact.x, contact.y, contact.z,
                1, 0.0, 0.0, 0.0, 0.0);
    }

    public static void vibeBlast(ServerLevel level, Vec3 origin, Vec3 direction, double range) {
        Vec3 forward = direction.normalize();
        for (int step = 1; step <= 8; step++) {
            // Rings are spaced evenly out to the full range; step 8 lands exactly at origin +
            // range.
            Vec3 center = origin.add(forward.scale(range * step / 8.0));
            // Even steps take cyan and odd steps violet, so the colors alternate along the beam.
            DustParticleOptions dust = step % 2 == 0 ? VIBE_CYAN : VIBE_VIOLET;
            ring(level, dust, center, forward, 0.22 + step * 0.055, 8);
        }
    }

    public static void vibeContact(ServerLevel level, Entity target, Vec3 direction) {
        Vec3 contact = target.position().add(0.0, target.getBbHeight() * 0.5, 0.0);
        ring(level, VIBE_CYAN, contact, direction, 0.7, 12);
        Fx.send(level, ParticleTypes.SONIC_BOOM, contact.x, contact.y, contact.z,
                1, 0.0, 0.0, 0.0, 0.0);
    }

    public static void breachPortal(ServerLevel level, Vec3 feet, boolean arrival) {
        for (int ring = 0; ring < 8; ring++) {
            Vec3 center = feet.add(0.0, 0.15 + ring * 0.24, 0.0);
            // The sine runs 0..pi over rings 0..7, so the column bulges in the middle and is 0.68
            // at both ends.
            double radius = 0.68 + Math.sin(ring * Math.PI / 7.0) * 0.22;
            DustParticleOptions dust = ring % 2 == 0 ? VIBE_CYAN : VIBE_VIOLET;
            horizontalRing(level, dust, center, radius, 12);
        }
        Fx.send(level, arrival ? ParticleTypes.REVERSE_PORTAL : ParticleTypes.PORTAL,
                feet.x, feet.y + 1.0, feet.z, 28, 0.45, 0.85, 0.45, 0.12);
    }

    private static void ring(ServerLevel level, ParticleOptions particle, Vec3 center, Vec3 normal,
                             double radius, int points) {
        Vec3 axis = normal.normalize();
        // When the normal is near vertical, crossing with straight up degenerates, so world X
        // stands in as the first in-plane axis.
        Vec3 helper = Math.abs(axis.y) < 0.9
                ? axis.cross(new Vec3(0.0, 1.0, 0.0)).normalize() : new Vec3(1.0, 0.0, 0.0);
        // The second axis is perpendicular to both the normal and the first, giving a circle in
        // the plane facing the normal.
        Vec3 secondary = axis.cross(helper).normalize();
        for (int point = 0; point < points; point++) {
            // The angle stops short of 2*pi, so the first point is never drawn twice.
            double angle = Math.PI * 2.0 * point / points;
            Vec3 offset = helper.scale(Math.cos(angle) * radius)
                    .add(secondary.scale(Math.sin(angle) * radius));
            particle(level, particle, center.add(offset));
        }
    }

    private static void horizontalRing(ServerLevel level, ParticleOptions particle, Vec3 center,
                                       double radius, int points) {
        for (int point = 0; point < points; point++) {
            double angle = Math.PI * 2.0 * point / points;
            particle(level, particle,
                    center.add(Math.cos(angle) * radius, 0.0, Math.sin(angle) * radius));
        }
    }

    private static void particle(ServerLevel level, ParticleOptions particle, Vec3 position) {
        // Every ring point is a separate send with count 1 and no spread, so each ring point costs
        // one packet.
        Fx.send(level, particle, position.x, position.y, position.z, 1, 0.0, 0.0, 0.0, 0.0);
    }

    private static DustParticleOptions dust(float red, float green, float blue, float scale) {
        return new DustParticleOptions(new Vector3f(red, green, blue), scale);
    }
}
