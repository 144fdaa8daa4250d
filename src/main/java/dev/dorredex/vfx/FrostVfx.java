/*
 * Turns Frost gameplay moments into server-side particle and sound effects, placed around an
 * entity or a given point. The one-shot methods mark events: transforming, reverting, casting,
 * impact, encasing, the start of the eruption, toggles, and armor hits and breaks. The methods
 * described as cadenced loops take a time, progress or step value from the caller and vary their
 * shape with it, so the caller decides how often they run. Shapes come from three shared dust
 * transitions, two block-particle helpers, and the private basis and ring helpers that lay
 * particles on circles; emission itself goes through Fx.send. The class holds no mutable state,
 * and every method is static.
 */
package dev.dorredex.vfx;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustColorTransitionOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Efectos visuales y sonoros centralizados del sistema de Frost: eventos puntuales
 * y loops cadenciados, con formas compuestas (aros, helice del rayo, anillo
 * expansivo, esquirlas radiales) en lugar de puntos sueltos.
 */
public final class FrostVfx {

    /**
     * Bright axis dust that fades from cyan-blue to white at scale 1.15. The ray axis, alternate
     * rings and the armor crystals use it.
     */
    private static final DustColorTransitionOptions BEAM =
        new DustColorTransitionOptions(new Vector3f(0.30F, 0.85F, 1.0F), new Vector3f(1.0F, 1.0F, 1.0F), 1.15F);
    /**
     * Darker, smaller variant. The ray swaps it in on every third sample so the axis shows a
     * banded pulse.
     */
    private static final DustColorTransitionOptions BEAM_DEEP =
        new DustColorTransitionOptions(new Vector3f(0.10F, 0.45F, 1.0F), new Vector3f(0.65F, 0.95F, 1.0F), 0.9F);
    /**
     * Largest dust (scale 1.3), fading from near-white to blue. Most methods use it as the soft
     * counterpart to BEAM or to the other particle type.
     */
    private static final DustColorTransitionOptions MIST =
        new DustColorTransitionOptions(new Vector3f(0.85F, 0.97F, 1.0F), new Vector3f(0.45F, 0.78F, 1.0F), 1.3F);

    /**
     * Builds a new block particle option on each call from a fixed block's state. Most fragment
     * bursts use it, and packedIce supplies the secondary block.
     */
    private static BlockParticleOption blueIce() {
        return new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50568_.m_49966_());
    }

    private static BlockParticleOption packedIce() {
        return new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50354_.m_49966_());
    }

    // ================= TRANSFORMACION =================

    public static void transform(ServerLevel level, Entity player) {
        // The rings, column and sounds below are all anchored to this position; nothing here
        // depends on facing.
        Vec3 feet = player.m_20182_();
        // capas de aro + columna de nieve + copos + cristales
        for (int i = 0; i < 3; i++) {
            // Three horizontal rings stacked at heights 0.1, 0.9 and 1.7, shrinking from radius
            // 1.2 to 1.05 to 0.9. The middle ring (i == 1) uses BEAM and the other two use MIST.
            ring(level, i == 1 ? BEAM : MIST, feet.m_82520_(0.0D, 0.1D + i * 0.8D, 0.0D), new Vec3(0, 1, 0), 1.2D - i * 0.15D, 22);
        }
        Fx.send(level, ParticleTypes.f_123796_, feet.f_82479_, feet.f_82480_ + 0.3D, feet.f_82481_, 40, 0.6D, 0.1D, 0.6D, 0.08D);
        Fx.send(level, ParticleTypes.f_175821_, feet.f_82479_, feet.f_82480_ + 1.0D, feet.f_82481_, 50, 0.6D, 0.9D, 0.6D, 0.1D);
        // Three layered sounds on the players source, all at the feet, passing null as the first
        // argument.
        level.m_6263_(null, feet.f_82479_, feet.f_82480_, feet.f_82481_, SoundEvents.f_144243_, SoundSource.PLAYERS, 1.3F, 0.6F);
        level.m_6263_(null, feet.f_82479_, feet.f_82480_, feet.f_82481_, SoundEvents.f_11983_, SoundSource.PLAYERS, 1.0F, 0.5F);
        level.m_6263_(null, feet.f_82479_, feet.f_82480_, feet.f_82481_, SoundEvents.f_144205_, SoundSource.PLAYERS, 1.4F, 0.7F);
    }

    // Loop cadenciado: cristales que aparecen en los brazos mientras forma.
    public static void armGrow(ServerLevel level, Entity player, double t) {
        // Living entities supply the yaw from their own field; other entities fall back to the
        // generic getter. The value is converted to radians for the trigonometry below.
        double yaw = Math.toRadians(player instanceof LivingEntity living ? living.f_20883_ : player.m_146908_());
        // A horizontal side vector derived from yaw. Multiplied by side = -1 and +1, it puts one
        // point on each side of the body; for example, yaw 0 gives rx = -1 and rz = 0, so the
        // points land 0.37 either side along x.
        double rx = -Math.cos(yaw), rz = -Math.sin(yaw);
        Vec3 base = player.m_20182_();
        // Height climbs with progress: t = 0 puts the crystals 0.75 above the base and t = 1 puts
        // them at 1.45. t is not clamped, so larger values keep rising.
        double y = base.f_82480_ + 0.75D + t * 0.7D;
        for (int side = -1; side <= 1; side += 2) {
            double x = base.f_82479_ + rx * 0.37D * side, z = base.f_82481_ + rz * 0.37D * side;
            Fx.send(level, blueIce(), x, y, z, 6, 0.10D, 0.08D, 0.10D, 0.04D);
            Fx.send(level, ParticleTypes.f_175821_, x, y, z, 3, 0.12D, 0.10D, 0.12D, 0.03D);
            // A count of 0 with a small upward vector in the offset slots, the same pattern used
            // for the directed sparks elsewhere in the class.
            Fx.send(level, ParticleTypes.f_123810_, x, y, z, 0, 0.0D, 0.06D, 0.0D, 0.05D);
        }
        // The closing sound plays only once progress reaches 1, but it repeats on every call made
        // with t at 1 or above.
        if (t >= 1.0D) {
            level.m_6263_(null, base.f_82479_, base.f_82480_, base.f_82481_, SoundEvents.f_144053_, SoundSource.PLAYERS, 1.0F, 0.8F);
        }
    }

    // Loop cadenciado: destellos de nieve en las manos mientras mantiene el aura.
    public static void formAura(ServerLevel level, Entity player, long time) {
        double yaw = Math.toRadians(player instanceof LivingEntity living ? living.f_20883_ : player.m_146908_());
        double rx = -Math.cos(yaw), rz = -Math.sin(yaw);
        Vec3 base = player.m_20182_();
        for (int side = -1; side <= 1; side += 2) {
            // On time values that are multiples of 10 the hands show MIST; otherwise they show the
            // other particle. Each call emits one particle per hand, 0.4 to the side and 0.8 up.
            Fx.send(level, time % 10L == 0L ? MIST : ParticleTypes.f_175821_,
                base.f_82479_ + rx * 0.4D * side, base.f_82480_ + 0.8D, base.f_82481_ + rz * 0.4D * side, 1, 0.1D, 0.1D, 0.1D, 0.01D);
        }
    }

    public static void revert(ServerLevel level, Entity player) {
        // Revert effects are centered one block above the entity position, roughly at the torso,
        // with the cloud dropped 0.5 back toward the feet.
        Vec3 c = player.m_20182_().m_82520_(0.0D, 1.0D, 0.0D);
        Fx.send(level, blueIce(), c.f_82479_, c.f_82480_, c.f_82481_, 36, 0.5D, 0.7D, 0.5D, 0.08D);
        Fx.send(level, ParticleTypes.f_175821_, c.f_82479_, c.f_82480_, c.f_82481_, 30, 0.6D, 0.8D, 0.6D, 0.06D);
        Fx.send(level, ParticleTypes.f_123796_, c.f_82479_, c.f_82480_ - 0.5D, c.f_82481_, 16, 0.4D, 0.3D, 0.4D, 0.03D);
        level.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, SoundEvents.f_11983_, SoundSource.PLAYERS, 0.9F, 1.3F);
        level.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, SoundEvents.f_144200_, SoundSource.PLAYERS, 1.0F, 0.8F);
    }

    // ================= RAYO DE HIELO =================
    // Eje luminoso + helice de copos y niebla + destellos + aro expansivo + nube.

    public static void ray(ServerLevel level, Vec3 start, Vec3 direction, double length) {
        // The direction is passed through m_82541_ before any use, and the same vector is used for
        // stepping along the beam and as particle motion.
        Vec3 d = direction.m_82541_();
        // The two basis vectors place the muzzle burst and the helix around the beam axis.
        Vec3[] basis = basis(d);

        // nube de impulso en la boca del rayo
        step(level, ParticleTypes.f_123796_, start.m_82549_(d.m_82490_(0.3D)), d.m_82490_(0.05D));
        // Eight sparks 45 degrees apart around the axis, each launched outward from a point 0.4
        // along the beam with speed 0.08.
        for (int i = 0; i < 8; i++) {
            double a = Math.PI * 2 * i / 8;
            Vec3 out = basis[0].m_82490_(Math.cos(a)).m_82549_(basis[1].m_82490_(Math.sin(a)));
            Fx.send(level, ParticleTypes.f_175821_, start.f_82479_ + d.f_82479_ * 0.4D, start.f_82480_ + d.f_82480_ * 0.4D, start.f_82481_ + d.f_82481_ * 0.4D, 0,
                out.f_82479_, out.f_82480_, out.f_82481_, 0.08D);
        }

        int n = 0;
        // Samples the beam every 0.45 starting at 0.6, with n counting samples. For example,
        // length 3 gives t = 0.6, 1.05, 1.5, 1.95, 2.4 and 2.85 (six samples, n = 0 to 5). A
        // length under 0.6 produces only the muzzle effects.
        for (double t = 0.6D; t <= length; t += 0.45D, n++) {
            Vec3 c = start.m_82549_(d.m_82490_(t));
            // eje luminoso
            Fx.send(level, n % 3 == 0 ? BEAM_DEEP : BEAM, c.f_82479_, c.f_82480_, c.f_82481_, 1, 0, 0, 0, 0);
            // doble helice
            double angle = t * 2.7D, r = 0.16D + Math.min(0.12D, t * 0.012D);
            // Offset from the axis in the plane of the two basis vectors, at the current helix
            // angle.
            Vec3 o = basis[0].m_82490_(Math.cos(angle) * r).m_82549_(basis[1].m_82490_(Math.sin(angle) * r));
            Fx.send(level, ParticleTypes.f_175821_, c.f_82479_ + o.f_82479_, c.f_82480_ + o.f_82480_, c.f_82481_ + o.f_82481_, 0, d.f_82479_, d.f_82480_, d.f_82481_, 0.01D);
            // MIST sits at the mirrored offset -o, so the two strands stay on opposite sides of
            // the axis and form the double helix.
            Fx.send(level, MIST, c.f_82479_ - o.f_82479_, c.f_82480_ - o.f_82480_, c.f_82481_ - o.f_82481_, 1, 0, 0, 0, 0);
            // Forward streak sparks appear only on even samples, halving their density along the
            // beam.
            if (n % 2 == 0) {
                Fx.send(level, ParticleTypes.f_123810_, c.f_82479_, c.f_82480_, c.f_82481_, 0, d.f_82479_, d.f_82480_, d.f_82481_, 0.035D);
            }
        }
    }

    // ================= IMPACTO DE HIELO =================
    // Fragmentos de hielo por todos lados + esquirlas radiales + aro.

    public static void impact(ServerLevel level, Vec3 point, Vec3 normal) {
        // A normal whose m_82556_ value falls below 0.0001 is replaced with (0,1,0), so basis and
        // ring always get a usable axis even from a degenerate hit.
        Vec3 n = normal.m_82556_() < 0.0001D ? new Vec3(0, 1, 0) : normal.m_82541_();
        Vec3[] basis = basis(n);
        Fx.send(level, blueIce(), point.f_82479_, point.f_82480_, point.f_82481_, 26, 0.25D, 0.25D, 0.25D, 0.12D);
        Fx.send(level, packedIce(), point.f_82479_, point.f_82480_, point.f_82481_, 12, 0.3D, 0.3D, 0.3D, 0.08D);
        Fx.send(level, ParticleTypes.f_175821_, point.f_82479_, point.f_82480_, point.f_82481_, 22, 0.3D, 0.3D, 0.3D, 0.12D);
        // esquirlas radiales alrededor del punto
        for (int i = 0; i < 6; i++) {
            // Six spokes, 60 degrees apart, in the plane given by the impact normal's basis.
            double a = Math.PI * 2 * i / 6;
            Vec3 out = basis[0].m_82490_(Math.cos(a)).m_82549_(basis[1].m_82490_(Math.sin(a)));
            // Each spoke emits three sparks with speeds 0.05, 0.10 and 0.15, so they spread into a
            // short streak rather than one dot.
            for (int k = 1; k <= 3; k++) {
                Fx.send(level, ParticleTypes.f_123810_, point.f_82479_, point.f_82480_, point.f_82481_, 0, out.f_82479_, out.f_82480_, out.f_82481_, 0.05D * k);
            }
        }
        // The ring is pushed 0.05 along the normal, just off the hit surface, with radius 0.7 and
        // 16 points.
        ring(level, MIST, point.m_82549_(n.m_82490_(0.05D)), n, 0.7D, 16);
        level.m_6263_(null, point.f_82479_, point.f_82480_, point.f_82481_, SoundEvents.f_11983_, SoundSource.PLAYERS, 0.55F, 1.6F);
        level.m_6263_(null, point.f_82479_, point.f_82480_, point.f_82481_, SoundEvents.f_144205_, SoundSource.PLAYERS, 0.9F, 1.2F);
    }

    // Sonido corto al lanzar el rayo.
    public static void rayCast(ServerLevel level, Vec3 start) {
        // Sound only, two layered cues; the particles for the beam come from ray.
        level.m_6263_(null, start.f_82479_, start.f_82480_, start.f_82481_, SoundEvents.f_276532_, SoundSource.PLAYERS, 1.1F, 1.8F);
        level.m_6263_(null, start.f_82479_, start.f_82480_, start.f_82481_, SoundEvents.f_144203_, SoundSource.PLAYERS, 0.8F, 1.4F);
    }

    // ================= ENCERRAR =================
    // Capullo de hielo alrededor del objetivo.

    public static void encase(ServerLevel level, Entity target) {
        // The center sits at half the target's height. The spread scales with size: width 0.6 and
        // height 1.8 give w = 0.36 and h = 0.99 around a point 0.9 up.
        Vec3 c = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
        double w = target.m_20205_() * 0.6D, h = target.m_20206_() * 0.55D;
        Fx.send(level, blueIce(), c.f_82479_, c.f_82480_, c.f_82481_, 40, w, h, w, 0.02D);
        Fx.send(level, ParticleTypes.f_175821_, c.f_82479_, c.f_82480_, c.f_82481_, 24, w, h, w, 0.02D);
        level.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, SoundEvents.f_11986_, SoundSource.PLAYERS, 1.0F, 0.6F);
    }

    // ================= ERUPCION DE HIELO =================
    // Estallido inicial + anillo de hielo que se expande por pasos.

    public static void novaStart(ServerLevel level, Vec3 center) {
        // anillo de chispas radiales + nube al inicio
        for (int i = 0; i < 28; i++) {
            // 28 sparks about 12.9 degrees apart, each aimed outward along (cos, 0.05, sin) with
            // speed 0.22, forming a nearly flat burst at 0.3 above the center.
            double a = Math.PI * 2 * i / 28;
            Fx.send(level, ParticleTypes.f_123810_, center.f_82479_, center.f_82480_ + 0.3D, center.f_82481_,
                0, Math.cos(a), 0.05D, Math.sin(a), 0.22D);
        }
        Fx.send(level, ParticleTypes.f_123796_, center.f_82479_, center.f_82480_ + 0.4D, center.f_82481_, 30, 0.3D, 0.1D, 0.3D, 0.12D);
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_11983_, SoundSource.PLAYERS, 1.1F, 0.55F);
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_144242_, SoundSource.PLAYERS, 1.2F, 0.7F);
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_144200_, SoundSource.PLAYERS, 1.2F, 0.5F);
    }

    // Loop cadenciado: anillo de escarcha expandiendose + columnas de cristal y nubes a intervalos.
    public static void novaRing(ServerLevel level, Vec3 center, double radius, int step) {
        // mas puntos cuanto mayor es el radio, con un minimo de 12
        int points = Math.max(12, (int) (radius * 7.0D));
        // points is at least 12 and otherwise radius × 7 truncated. Radius 1 gives 12, radius 2.5
        // gives 17 (from 17.5), and radius 4 gives 28.
        for (int i = 0; i < points; i++) {
            // step × 0.17 rotates the whole pattern a little on each call, so consecutive rings do
            // not repeat the same spots.
            double a = Math.PI * 2 * i / points + step * 0.17D;
            double x = center.f_82479_ + Math.cos(a) * radius;
            double z = center.f_82481_ + Math.sin(a) * radius;
            // Even indices use the particle type and odd indices use MIST.
            Fx.send(level, i % 2 == 0 ? ParticleTypes.f_175821_ : MIST, x, center.f_82480_ + 0.12D, z, 1, 0.05D, 0.02D, 0.05D, 0.01D);
            // Every fourth point gets a crystal column: a block burst plus sparks at heights 0.2,
            // 0.4 and 0.6. With 12 points, that means columns at i = 0, 4 and 8.
            if (i % 4 == 0) {
                Fx.send(level, blueIce(), x, center.f_82480_ + 0.25D, z, 4, 0.08D, 0.25D, 0.08D, 0.16D);
                for (int h = 1; h <= 3; h++) {
                    Fx.send(level, ParticleTypes.f_123810_, x, center.f_82480_ + 0.2D * h, z, 0, 0.0D, 0.16D, 0.0D, 0.05D);
                }
            }
            // Every fifth point releases a cloud drifting slightly outward along its angle. With
            // 12 points, clouds appear at i = 0, 5 and 10.
            if (i % 5 == 0) {
                Fx.send(level, ParticleTypes.f_123796_, x, center.f_82480_ + 0.15D, z, 0, Math.cos(a) * 0.02D, 0.02D, Math.sin(a) * 0.02D, 1.0D);
            }
        }
    }

    // Evento cadenciado: fragmentos y destellos en un bloque de la pared.
    public static void wallBlock(ServerLevel level, Vec3 block, boolean top) {
        // top selects blueIce and other blocks use packedIce, so the top row of the wall looks
        // different.
        Fx.send(level, top ? blueIce() : packedIce(), block.f_82479_, block.f_82480_, block.f_82481_, 8, 0.35D, 0.35D, 0.35D, 0.05D);
        Fx.send(level, ParticleTypes.f_175821_, block.f_82479_, block.f_82480_, block.f_82481_, 5, 0.35D, 0.35D, 0.35D, 0.06D);
        Fx.send(level, ParticleTypes.f_123810_, block.f_82479_, block.f_82480_ + 0.6D, block.f_82481_, 0, 0.0D, 0.1D, 0.0D, 0.06D);
    }

    /**
     * The wall sounds are kept separate from wallBlock, which makes no sound, so the caller
     * chooses where and how often they play.
     */
    public static void wallSound(ServerLevel level, Vec3 at) {
        level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_144053_, SoundSource.PLAYERS, 1.2F, 0.7F);
        level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_11986_, SoundSource.PLAYERS, 0.8F, 0.5F);
    }

    // ================= CAMINO HELADO =================

    public static void pathToggle(ServerLevel level, Vec3 feet, boolean on) {
        // pulso que se expande + anillo que se levanta + destello de hielo
        for (int ringStep = 0; ringStep < 3; ringStep++) {
            // Three rings that widen and lift: radii 0.5, 0.85 and 1.2, point counts 14, 20 and
            // 26, heights 0.1, 0.18 and 0.26. The middle ring is MIST.
            ring(level, ringStep == 1 ? MIST : ParticleTypes.f_175821_, feet.m_82520_(0.0D, 0.1D + ringStep * 0.08D, 0.0D),
                new Vec3(0, 1, 0), 0.5D + ringStep * 0.35D, 14 + ringStep * 6);
        }
        Fx.send(level, ParticleTypes.f_123796_, feet.f_82479_, feet.f_82480_ + 0.2D, feet.f_82481_, 12, 0.4D, 0.05D, 0.4D, 0.05D);
        // on picks both the sound and its pitch, 1.5 when enabling and 0.7 when disabling, so the
        // two toggles sound distinct.
        level.m_6263_(null, feet.f_82479_, feet.f_82480_, feet.f_82481_, on ? SoundEvents.f_144243_ : SoundEvents.f_144204_,
            SoundSource.PLAYERS, 1.0F, on ? 1.5F : 0.7F);
    }

    // Loop cadenciado: rastro de escarcha tras los pies.
    public static void pathTrail(ServerLevel level, Vec3 feet, boolean moving) {
        // Moving triples the frost sparks (3 instead of 1); the MIST layer is emitted either way.
        Fx.send(level, ParticleTypes.f_175821_, feet.f_82479_, feet.f_82480_ + 0.15D, feet.f_82481_, moving ? 3 : 1, 0.4D, 0.05D, 0.4D, 0.01D);
        Fx.send(level, MIST, feet.f_82479_, feet.f_82480_ + 0.08D, feet.f_82481_, 1, 0.35D, 0.02D, 0.35D, 0.0D);
        if (moving) {
            // The cloud puff is added only while moving.
            Fx.send(level, ParticleTypes.f_123796_, feet.f_82479_, feet.f_82480_ + 0.1D, feet.f_82481_, 0, 0.0D, 0.02D, 0.0D, 1.0D);
        }
    }

    // Evento cadenciado: cada bloque que se congela bajo los pies.
    public static void pathIce(ServerLevel level, Vec3 block) {
        // Raised 0.55 above the given block position.
        Fx.send(level, blueIce(), block.f_82479_, block.f_82480_ + 0.55D, block.f_82481_, 3, 0.3D, 0.05D, 0.3D, 0.02D);
    }

    // ================= ARMADURA DE HIELO =================
    // Cristales orbitando alrededor del cuerpo + esquirlas al recibir golpes y al romperse.

    public static void armorToggle(ServerLevel level, Vec3 feet, boolean on) {
        // Enabling draws four rings at heights 0.15, 0.65, 1.15 and 1.65. The radii are 1.05 minus
        // |1.5 - i| × 0.12, giving 0.87, 0.99, 0.99 and 0.87, a barrel shape. Even rings use BEAM.
        if (on) {
            for (int i = 0; i < 4; i++) {
                ring(level, i % 2 == 0 ? BEAM : MIST, feet.m_82520_(0.0D, 0.15D + i * 0.5D, 0.0D),
                    new Vec3(0, 1, 0), 1.05D - Math.abs(1.5D - i) * 0.12D, 18);
            }
            Fx.send(level, blueIce(), feet.f_82479_, feet.f_82480_ + 1.0D, feet.f_82481_, 22, 0.5D, 0.8D, 0.5D, 0.05D);
            level.m_6263_(null, feet.f_82479_, feet.f_82480_, feet.f_82481_, SoundEvents.f_144243_, SoundSource.PLAYERS, 1.2F, 1.0F);
            level.m_6263_(null, feet.f_82479_, feet.f_82480_, feet.f_82481_, SoundEvents.f_11986_, SoundSource.PLAYERS, 1.0F, 0.7F);
        } else {
            // Disabling is lighter: only sparks and a single sound.
            Fx.send(level, ParticleTypes.f_175821_, feet.f_82479_, feet.f_82480_ + 1.0D, feet.f_82481_, 20, 0.5D, 0.8D, 0.5D, 0.06D);
            level.m_6263_(null, feet.f_82479_, feet.f_82480_, feet.f_82481_, SoundEvents.f_144204_, SoundSource.PLAYERS, 1.0F, 0.6F);
        }
    }

    // Loop cadenciado: cristales orbitando alrededor del cuerpo (mas vida = mas cristales).
    public static void armorAura(ServerLevel level, Vec3 feet, long time, float health01) {
        // Crystal count is 3 plus health01 × 3, rounded. For example, 0 gives 3, 0.5 gives 5
        // (round of 1.5 is 2), and 1 gives 6. The value is not clamped.
        int crystals = 3 + Math.round(health01 * 3.0F);
        for (int i = 0; i < crystals; i++) {
            // Crystals share one orbit that advances 0.22 radians per time unit and are spaced
            // evenly around it at radius 0.85.
            double a = time * 0.22D + Math.PI * 2 * i / crystals;
            // i % 3 picks one of three tiers (0.35, 0.9 or 1.45). A sine with per-crystal phase i
            // bobs each crystal ±0.12.
            double h = 0.35D + (i % 3) * 0.55D + Math.sin(time * 0.12D + i) * 0.12D;
            Fx.send(level, i % 2 == 0 ? BEAM : MIST,
                feet.f_82479_ + Math.cos(a) * 0.85D, feet.f_82480_ + h, feet.f_82481_ + Math.sin(a) * 0.85D,
                1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
        // Extra sparks appear only on time values that are multiples of 8.
        if (time % 8L == 0L) {
            Fx.send(level, ParticleTypes.f_175821_, feet.f_82479_, feet.f_82480_ + 1.0D, feet.f_82481_, 2, 0.55D, 0.8D, 0.55D, 0.01D);
        }
    }

    public static void armorHit(ServerLevel level, Entity wearer) {
        // A hit bursts at 0.6 of the wearer's height, a little above the middle.
        Vec3 c = wearer.m_20182_().m_82520_(0.0D, wearer.m_20206_() * 0.6D, 0.0D);
        Fx.send(level, blueIce(), c.f_82479_, c.f_82480_, c.f_82481_, 14, 0.35D, 0.4D, 0.35D, 0.1D);
        Fx.send(level, ParticleTypes.f_175821_, c.f_82479_, c.f_82480_, c.f_82481_, 10, 0.4D, 0.4D, 0.4D, 0.08D);
        level.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, SoundEvents.f_144245_, SoundSource.PLAYERS, 1.1F, 1.3F);
    }

    public static void armorShatter(ServerLevel level, Entity wearer) {
        // The shatter is centered at half height; the bursts below are the largest counts in the
        // class.
        Vec3 c = wearer.m_20182_().m_82520_(0.0D, wearer.m_20206_() * 0.5D, 0.0D);
        Fx.send(level, blueIce(), c.f_82479_, c.f_82480_, c.f_82481_, 80, 0.55D, 0.8D, 0.55D, 0.22D);
        Fx.send(level, packedIce(), c.f_82479_, c.f_82480_, c.f_82481_, 40, 0.6D, 0.8D, 0.6D, 0.15D);
        Fx.send(level, ParticleTypes.f_175821_, c.f_82479_, c.f_82480_, c.f_82481_, 50, 0.7D, 0.9D, 0.7D, 0.18D);
        Fx.send(level, ParticleTypes.f_123810_, c.f_82479_, c.f_82480_, c.f_82481_, 24, 0.5D, 0.8D, 0.5D, 0.3D);
        for (int i = 0; i < 3; i++) {
            // Rings at -0.6, 0 and +0.6 around the center, widening from 1.0 to 1.5 to 2.0. The
            // middle ring uses BEAM.
            ring(level, i == 1 ? BEAM : MIST, c.m_82520_(0.0D, -0.6D + i * 0.6D, 0.0D), new Vec3(0, 1, 0), 1.0D + i * 0.5D, 20);
        }
        // The same sound event plays twice, at pitches 0.7 and 1.4, layered with a third sound.
        level.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, SoundEvents.f_11983_, SoundSource.PLAYERS, 1.6F, 0.7F);
        level.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, SoundEvents.f_144242_, SoundSource.PLAYERS, 1.4F, 0.6F);
        level.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, SoundEvents.f_11983_, SoundSource.PLAYERS, 1.2F, 1.4F);
    }

    // ================= helpers de geometria =================

    private static void step(ServerLevel level, ParticleOptions particle, Vec3 at, Vec3 velocity) {
        // Passes a count of 0 with the velocity in the offset slots and 1.0 as the last value, the
        // form ray uses for its directed puff.
        Fx.send(level, particle, at.f_82479_, at.f_82480_, at.f_82481_, 0, velocity.f_82479_, velocity.f_82480_, velocity.f_82481_, 1.0D);
    }

    private static Vec3[] basis(Vec3 normal) {
        // The input is passed through m_82541_ first, so callers may pass an unnormalized normal.
        Vec3 n = normal.m_82541_();
        // When the y component is 0.95 or more in magnitude, a uses the fixed axis (1,0,0) instead
        // of being built from (0,1,0). The upward normals used by every horizontal ring take this
        // branch.
        Vec3 a = Math.abs(n.f_82480_) < 0.95D ? n.m_82537_(new Vec3(0, 1, 0)).m_82541_() : new Vec3(1, 0, 0);
        // b is built from n and a; ring and ray combine the pair as cos·a + sin·b, so each circle
        // lies in the plane they span.
        Vec3 b = n.m_82537_(a).m_82541_();
        return new Vec3[] {a, b};
    }

    private static void ring(ServerLevel level, ParticleOptions particle, Vec3 center, Vec3 normal, double radius, int count) {
        // Each ring computes its own basis from the normal it receives.
        Vec3[] basis = basis(normal);
        for (int i = 0; i < count; i++) {
            // count points are spaced evenly around the circle. For example, count 22 places them
            // about 16.4 degrees apart; a count of 0 emits nothing.
            double a = Math.PI * 2 * i / count;
            Vec3 p = center.m_82549_(basis[0].m_82490_(Math.cos(a) * radius)).m_82549_(basis[1].m_82490_(Math.sin(a) * radius));
            Fx.send(level, particle, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0, 0, 0, 0);
        }
    }

    /**
     * A private constructor, since the class only offers static methods.
     */
    private FrostVfx() {}
}
