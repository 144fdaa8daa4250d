/*
 * Three player abilities scaled by data.level(): a forward cone that can break glass, a close
 * radial shove, and a wide scan that marks living things. Each gathers living entities in the
 * player's bounding box grown by the radius, then drops those outside the true distance, so the
 * box only narrows the search. Effects are applied before particles and sounds, and every method
 * returns true. The only shared state is the two constant dust colours.
 */
package dev.dorredex.server;

import dev.dorredex.power.PlayerPower;
import dev.dorredex.vfx.Fx;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.Tags;

import org.joml.Vector3f;

/**
 * The three Siren powers. Params are all read off the achieved level.
 */
public final class SirenPowers {

    /**
     * Violet dust, RGB in 0..1 at size 1.4; used by all three powers, and alone by Echo to mark
     * what it finds.
     */
    private static final DustParticleOptions VIOLET =
        new DustParticleOptions(new Vector3f(0.72f, 0.45f, 1.0f), 1.4f);
    /**
     * Lighter accent dust mixed in with VIOLET: every third Scream mote and the even Pulse rings.
     */
    private static final DustParticleOptions PINK =
        new DustParticleOptions(new Vector3f(1.0f, 0.55f, 0.85f), 1.1f);

    /** Level from which Scream shatters glass. */
    private static final int SHATTER_LEVEL = 5;

    private SirenPowers() {}

    // ------------------------------------------------------------------ Scream

    /** A forward cone. Damages and knocks back, and breaks glass when mob
     *  griefing is on and the level is high enough. */
    public static boolean scream(ServerPlayer p, PlayerPower data) {
        ServerLevel level = p.m_284548_();
        Vec3 eye = p.m_146892_();
        Vec3 look = p.m_20154_();
        // Grows half a block per level and stops at 20 from level 20; level 4 gives 12.
        double range = Math.min(20, 10 + data.level() * 0.5);
        boolean shatter = level.m_46469_().m_46207_(GameRules.f_46132_)
            && data.level() >= SHATTER_LEVEL;

        // Walk the ray to find how far the wall passes through.
        double reach = range;
        // Steps one block at a time out to floor(range); reach ends at the first step whose block
        // has a collision shape, so a wall at step 3 gives reach 3 and nothing past it is hit or
        // drawn.
        for (int i = 1; i <= range; i++) {
            BlockPos at = BlockPos.m_274446_(eye.m_82549_(look.m_82490_(i)));
            BlockState bs = level.m_8055_(at);
            // Same as shatter && (glass or pane). Broken glass continues the walk and so never
            // limits reach; glass with negative hardness falls through to the solid check.
            if (shatter && bs.m_204336_(Tags.Blocks.GLASS) || (shatter && bs.m_204336_(Tags.Blocks.GLASS_PANES))) {
                if (bs.m_60800_(level, at) >= 0) {
                    level.m_46961_(at, false);
                    continue;
                }
            }
            if (!bs.m_60812_(level, at).m_83281_()) { reach = i; break; }
        }

        // Level 10 gives 7 before falloff.
        float dmg = 3 + data.level() * 0.4f;
        for (LivingEntity e : level.m_6443_(LivingEntity.class,
                p.m_20191_().m_82400_(range), t -> t != p && t.m_6084_())) {
            Vec3 to = e.m_146892_().m_82546_(eye);
            double along = to.m_82553_();
            // Entities up to one block past the wall still count; one whose eye sits on the
            // player's eye is skipped, since its direction cannot be normalised.
            if (along > reach + 1 || along < 0.001) continue;
            if (to.m_82541_().m_82526_(look) < 0.72) continue; // ~44 degree half-angle cone
            if (!p.m_142582_(e)) continue;

            // Halves damage at the edge of range: along 6 of range 12 gives 0.75, so level 10
            // deals 5.25.
            float falloff = (float) (1.0 - along / range * 0.5);
            // Knockback and the marker particle follow only damage that was accepted.
            if (!e.m_6469_(p.m_269291_().m_269285_(p), dmg * falloff)) continue;
            Vec3 push = look.m_82490_(1.3);
            // Takes only the look's horizontal parts times 1.3 with a fixed 0.3 lift, so aiming up
            // or down does not change the vertical shove.
            e.m_5997_(push.f_82479_, 0.3, push.f_82481_);
            // Flags the entity so its changed velocity reaches clients.
            e.f_19864_ = true;
            Fx.send(level, ParticleTypes.f_235902_, e.m_20185_(), e.m_20188_(), e.m_20189_(), 1, 0, 0, 0, 0);
        }

        // The look: a dense forward wall.
        for (double d = 1.5; d <= reach; d += 2.5) {
            // Points every 2.5 blocks from 1.5: reach 12 gives 1.5, 4, 6.5, 9 and 11.5; a reach
            // under 1.5 draws none.
            Vec3 at = eye.m_82549_(look.m_82490_(d)).m_82520_(0, -0.2, 0);
            Fx.send(level, ParticleTypes.f_235902_, at.f_82479_, at.f_82480_, at.f_82481_, 1, 0, 0, 0, 0);
        }
        // Motes at random depths between 1 and reach, scattered 0.3 wider per block of depth; i %
        // 3 makes 16 pink and 30 violet.
        for (int i = 0; i < 46; i++) {
            double t = 1.0 + level.f_46441_.m_188500_() * (reach - 1.0);
            double spread = t * 0.3;
            Vec3 at = eye.m_82549_(look.m_82490_(t)).m_82520_(
                (level.f_46441_.m_188500_() - 0.5) * spread,
                (level.f_46441_.m_188500_() - 0.5) * spread - 0.2,
                (level.f_46441_.m_188500_() - 0.5) * spread);
            Fx.send(level, i % 3 == 0 ? PINK : VIOLET, at.f_82479_, at.f_82480_, at.f_82481_, 1, 0, 0, 0, 0);
        }
        level.m_5594_(null, p.m_20183_(), SoundEvents.f_215771_, SoundSource.PLAYERS, 0.9f, 1.35f);
        return true;
    }

    // ------------------------------------------------------------------- Pulse

    /** Short and close. Nothing shatters, everything is shoved off the
     *  player. */
    public static boolean pulse(ServerPlayer p, PlayerPower data) {
        ServerLevel level = p.m_284548_();
        // Level 10 gives 8; capped at 10 from level 20.
        double radius = Math.min(10, 6 + data.level() * 0.2);
        float dmg = 2.5f + data.level() * 0.3f;
        Vec3 centre = p.m_20182_().m_82520_(0, 1, 0);

        for (LivingEntity e : level.m_6443_(LivingEntity.class,
                p.m_20191_().m_82400_(radius), t -> t != p && t.m_6084_())) {
            // Distance is feet to feet; centre, one block up, is used only for the rings and the
            // burst.
            double along = e.m_20182_().m_82554_(p.m_20182_());
            if (along > radius) continue;

            Vec3 away = e.m_20182_().m_82546_(p.m_20182_()).m_82542_(1, 0, 1);
            // An entity straight above or below has no horizontal direction, so it gets only the
            // 0.35 lift.
            away = away.m_82556_() < 0.0001 ? new Vec3(0, 0, 0) : away.m_82541_();
            // Damage and shove halve at the edge: along 4 of radius 8 gives 0.75, a horizontal
            // push of 1.125.
            double falloff = 1.0 - along / radius * 0.5;

            // The result is not checked, so the shove and both effects apply even if the damage is
            // refused.
            e.m_6469_(p.m_269291_().m_269285_(p), dmg * (float) falloff);
            e.m_5997_(away.f_82479_ * 1.5 * falloff, 0.35, away.f_82481_ * 1.5 * falloff);
            e.f_19864_ = true;
            // 40 ticks at amplifier 1 here, then 80 ticks at amplifier 0 for the second effect.
            e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 1));
            e.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 80, 0));
        }

        // Four evenly spaced rings out to the radius (radius 8 gives 2, 4, 6, 8) with 26, 32, 38
        // and 44 points, so wider rings get more points; even rings are pink.
        for (int ring = 1; ring <= 4; ring++) {
            double r = radius * ring / 4.0;
            for (int i = 0; i < 20 + ring * 6; i++) {
                double a = i * Math.PI * 2 / (20 + ring * 6);
                Fx.send(level, ring % 2 == 0 ? PINK : VIOLET,
                    centre.f_82479_ + Math.cos(a) * r, centre.f_82480_ - 0.4, centre.f_82481_ + Math.sin(a) * r,
                    1, 0, 0, 0, 0);
            }
        }
        Fx.send(level, ParticleTypes.f_235902_, centre.f_82479_, centre.f_82480_, centre.f_82481_, 1, 0, 0, 0, 0);
        level.m_5594_(null, p.m_20183_(), SoundEvents.f_215772_, SoundSource.PLAYERS, 1.0f, 1.3f);
        level.m_5594_(null, p.m_20183_(), SoundEvents.f_215771_, SoundSource.PLAYERS, 0.8f, 1.0f);
        return true;
    }

    // -------------------------------------------------------------------- Echo

    /** Reveals and marks nearby living things; it breaks nothing and hurts
     *  nothing. */
    public static boolean echo(ServerPlayer p, PlayerPower data) {
        ServerLevel level = p.m_284548_();
        // Level 10 gives 29; capped at 40 from level 32.
        double radius = Math.min(40, 24 + data.level() * 0.5);
        int found = 0;
        for (LivingEntity e : level.m_6443_(LivingEntity.class,
                p.m_20191_().m_82400_(radius), t -> t != p && t.m_6084_())) {
            // Box corners lie beyond the radius, so this keeps a sphere; each kept entity gets a
            // 200-tick effect with no particles or icon and is counted in found.
            if (e.m_20182_().m_82554_(p.m_20182_()) > radius) continue;
            // Read through everything, including walls.
            e.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 200, 0, false, false, false));
            // Six motes at the entity's mid-height, spread 0.3, 0.4, 0.3.
            Fx.send(level, VIOLET, e.m_20185_(), e.m_20186_() + e.m_20206_() / 2, e.m_20189_(), 6, 0.3, 0.4, 0.3, 0);
            found++;
        }
        // One unbroken violet ring near the feet says the listening is started.
        Vec3 c = p.m_20182_().m_82520_(0, 1, 0);
        // 48 points at radius 3, 0.4 above the feet.
        for (int i = 0; i < 48; i++) {
            double a = i * Math.PI * 2 / 48;
            Fx.send(level, VIOLET, c.f_82479_ + Math.cos(a) * 3, c.f_82480_ - 0.6, c.f_82481_ + Math.sin(a) * 3,
                1, 0, 0, 0, 0);
        }
        level.m_5594_(null, p.m_20183_(), SoundEvents.f_144212_, SoundSource.PLAYERS, 1.2f, 0.7f);
        level.m_5594_(null, p.m_20183_(), SoundEvents.f_276532_, SoundSource.PLAYERS, 1.2f, 0.5f);
        // found fills the action-bar message; a count of zero is still shown.
        p.m_5661_(Component.m_237110_("message.dorredex.siren_echo", found)
            .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
        return true;
    }
}
