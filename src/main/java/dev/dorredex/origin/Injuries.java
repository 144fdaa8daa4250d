/*
 * Tracks timed injuries to five limbs and a timed coma, stored as expiry game times in
 * PlayerPower. injure, injureRandom and coma set those expiries and tell the player, heal clears
 * them all, and tick must run for each player to expire finished timers and reapply the effects of
 * the injuries that are still active. Arm and leg counts raise effect amplifiers, while the head
 * injury applies a periodic effect.
 */
package dev.dorredex.origin;

import dev.dorredex.config.VVConfig;
import dev.dorredex.network.ModNetwork;
import dev.dorredex.power.PlayerPower;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/**
 * Limb injuries and coma. Each injured body part applies its own impairment until it heals
 * on its own after the configured time.
 */
public final class Injuries {

    /**
     * Limb indices; they index NAMES and the per-limb expiry times in PlayerPower, so the order
     * must match both.
     */
    public static final int LEFT_ARM = 0;
    public static final int RIGHT_ARM = 1;
    public static final int LEFT_LEG = 2;
    public static final int RIGHT_LEG = 3;
    public static final int HEAD = 4;

    private static final String[] NAMES = {"left_arm", "right_arm", "left_leg", "right_leg", "head"};

    public static Component name(int limb) {
        return Component.m_237115_("injury.dorredex." + NAMES[limb]);
    }

    public static void injure(ServerPlayer player, PlayerPower data, int limb) {
        long now = player.m_9236_().m_46467_();
        // Minutes become ticks at 20 per second, e.g. 5 minutes sets the expiry 6000 ticks after
        // now.
        data.setInjuredUntil(limb, now + VVConfig.INJURY_MINUTES.get() * 60L * 20L);
        player.m_5661_(Component.m_237110_("message.dorredex.injured",
                name(limb), VVConfig.INJURY_MINUTES.get())
                .m_130940_(ChatFormatting.RED), false);
    }

    /** Injures up to {@code count} distinct, randomly chosen limbs. */
    public static void injureRandom(ServerPlayer player, PlayerPower data, int count) {
        // A repeated draw is skipped rather than redrawn, so fewer than count limbs may be
        // injured, and never more than five.
        boolean[] taken = new boolean[5];
        for (int i = 0; i < count; i++) {
            int limb = player.m_217043_().m_188503_(5);
            if (taken[limb]) {
                continue;
            }
            taken[limb] = true;
            injure(player, data, limb);
        }
    }

    public static void coma(ServerPlayer player, PlayerPower data) {
        // The coma expiry is set in ticks, e.g. 30 seconds gives now + 600.
        data.setComaUntil(player.m_9236_().m_46467_() + VVConfig.COMA_SECONDS.get() * 20L);
        AcceleratorAftermath.knockOut(player, 60);
        player.m_5661_(Component.m_237115_("message.dorredex.coma_start")
                .m_130940_(ChatFormatting.DARK_PURPLE), false);
    }

    /** Cures a coma and clears every injured limb, telling the player if anything was healed. */
    public static void heal(ServerPlayer player, PlayerPower data) {
        // Whether anything was active is read before healInjuries clears it, so the message and
        // knockout update are sent only when a coma or an injury was set.
        boolean any = data.comaUntil() > 0;
        for (int i = 0; i < 5; i++) {
            any |= data.injuredUntil(i) > 0;
        }
        data.healInjuries();
        if (any) {
            ModNetwork.sendKnockout(player, false, 0);
            player.m_5661_(Component.m_237115_("message.dorredex.healed")
                    .m_130940_(ChatFormatting.GREEN), true);
        }
    }

    public static void tick(ServerPlayer player, PlayerPower data) {
        long now = player.m_9236_().m_46467_();

        // ---- coma ----
        if (data.comaUntil() > 0) {
            // While the coma lasts the knockout is refreshed on every tick; once it ends,
            // comaUntil is reset to 0 so this branch runs only once.
            if (data.coma(now)) {
                AcceleratorAftermath.knockOut(player, 60); // keep the player knocked out until the coma ends
            } else {
                data.setComaUntil(0);
                ModNetwork.sendKnockout(player, false, 0);
                player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 1200, 0));
                player.m_5661_(Component.m_237115_("message.dorredex.coma_wake")
                        .m_130940_(ChatFormatting.GRAY), false);
                // An injury added here has an expiry in the future, so the limb loop below already
                // counts it in the same tick.
                if (player.m_217043_().m_188500_() < 0.5) {
                    // waking up may leave a limb injured
                    injureRandom(player, data, 1);
                }
            }
        }

        int arms = 0;
        int legs = 0;
        for (int limb = 0; limb < 5; limb++) {
            long until = data.injuredUntil(limb);
            if (until <= 0) {
                continue;
            }
            // Expired limbs are reset to 0 so the healed message is sent only once.
            if (until <= now) {
                data.setInjuredUntil(limb, 0);
                player.m_5661_(Component.m_237110_(
                        "message.dorredex.limb_healed", name(limb))
                        .m_130940_(ChatFormatting.GREEN), true);
                continue;
            }
            switch (limb) {
                case LEFT_ARM, RIGHT_ARM -> arms++;
                case LEFT_LEG, RIGHT_LEG -> legs++;
                default -> {
                    // the head is handled below
                }
            }
        }

        // ---- impairment while the broken limbs last ----
        if (arms > 0) {
            // Amplifier is the injured count minus one: one arm gives level 0, both arms level 1;
            // the 40-tick duration is refreshed every tick, so the effect lasts until shortly
            // after the last limb heals.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 40, arms - 1, true, false, false));
        }
        if (data.injured(RIGHT_ARM, now)) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 40, 0, true, false, false));
        }
        if (legs > 0) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, legs - 1, true, false, false));
        }
        // The head effect is applied only on ticks where f_19797_ is a multiple of 400, lasting
        // 120 ticks each time.
        if (data.injured(HEAD, now) && player.f_19797_ % 400 == 0) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 120, 0, true, false, false));
        }
    }

    private Injuries() {}
}
