package dev.dorredex.origin;

import dev.dorredex.config.VVConfig;
import dev.dorredex.network.ModNetwork;
import dev.dorredex.power.PlayerPower;
import dev.dorredex.power.PowerType;
import dev.dorredex.progression.AdvancementHooks;
import dev.dorredex.vfx.PowerVfx;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/**
 * What happens to a player after the accelerator fires: the knockout, the
 * power roll and the delayed awakening.
 */
public final class AcceleratorAftermath {
    public static final int KNOCKOUT_TICKS = 100;

    private AcceleratorAftermath() {}

    /** Applies heavy slowness, darkness and blindness, then tells the client to show the knockout. */
    public static void knockOut(ServerPlayer player, int ticks) {
        // Each effect outlasts the knockout by a few ticks, and the client screen by the most
        // (ticks + 40), so the overlay stays up after slowness and blindness wear off; with ticks
        // 100 that is 110, 120 and 140.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, ticks + 10, 55, false, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, ticks + 20, 0, false, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, ticks + 10, 0, false, false, false));
        ModNetwork.sendKnockout(player, true, ticks + 40);
    }

    /** Picks a random powered mode, or VIBE when rolling is disabled in the config. */
    public static PowerType roll(RandomSource random) {
        if (!VVConfig.ACCELERATOR_ROLL.get()) return PowerType.VIBE;
        // The pool never holds SPEEDSTER or NONE, so a roll yields one of these four, each with
        // one chance in four.
        PowerType[] pool = {PowerType.VIBE, PowerType.SIREN, PowerType.PYRO, PowerType.WEATHER};
        return pool[random.m_188503_(pool.length)];
    }

    /** Completion: grant the pending power and perform the awakening once its time has come. */
    public static void tick(ServerPlayer player, PlayerPower data) {
        PowerType power = data.pendingPower();
        // The pending power stays set until the world time reaches pendingAt, so this runs once
        // per player tick and acts only on the first tick at or past that time.
        if (power == PowerType.NONE || player.m_9236_().m_46467_() < data.pendingAt()) return;
        // Cleared before assigning so a failed assign cannot repeat the awakening on every later
        // tick.
        data.clearPending();

        // Only a speedster awakening ends the client knockout here; other powers leave it to
        // expire on its own timer.
        boolean speed = power == PowerType.SPEEDSTER;
        if (data.assign(power, "accelerator", false)) {
            player.m_5661_(Component.m_237110_(
                    speed ? "message.dorredex.accelerator_wake" : "message.dorredex.accelerator_awakening",
                    Component.m_237115_("power.dorredex." + power.name().toLowerCase(Locale.ROOT)))
                    .m_130940_(speed ? ChatFormatting.GOLD : ChatFormatting.LIGHT_PURPLE), false);
            AdvancementHooks.powerGained(player);
            PowerVfx.sonicBoom(player);
            ModNetwork.sendSonicBoom(player);
        }
        if (speed) ModNetwork.sendKnockout(player, false, 0);
        ModNetwork.sync(player);
    }
}
