/*
 * Immutable description of one power ability, together with the gate that fires it. activate
 * checks power ownership, unlock, level, the per-ability cooldown and player state, then runs the
 * executor. Only when the executor succeeds does it stamp the cooldown and award progression XP.
 */
package dev.dorredex.ability;

import dev.dorredex.config.VVConfig;
import dev.dorredex.power.PlayerPower;
import dev.dorredex.power.PowerType;
import dev.dorredex.progression.PowerProgression;

import java.util.function.IntSupplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * minimumLevel and cooldownTicks are suppliers, so config-backed values are read at each
 * activation rather than fixed at registration.
 */
public record AbilityDefinition(ResourceLocation id, PowerType owner, AbilitySlot slot,
                                IntSupplier minimumLevel, int effort, IntSupplier cooldownTicks,
                                Executor executor) {

    public boolean activate(ServerPlayer player, PlayerPower data) {
        long now = player.m_9236_().m_46467_();
        // Any failing check returns false before the executor runs, so a blocked attempt costs no
        // cooldown and earns no XP; the cooldown key is the id's string form.
        if (data.power() != owner
                || !data.unlocked()
                || data.level() < minimumLevel.getAsInt()
                || data.cooldown(id.toString()) > now
                || player.m_5833_()
                || !player.m_6084_()
                || data.vibing()
                || data.coma(now)) {
            return false;
        }
        if (!executor.execute(player, data)) {
            return false;
        }
        data.setCooldown(id.toString(), now + cooldownTicks.getAsInt());
        // effort / 3 is integer division done before Math.max: effort 20 gives 6 and effort 1
        // gives 0, raised to 1. With a multiplier of 1.5, 6 becomes 9.
        PowerProgression.award(player, data, (int) Math.round(Math.max(1, effort / 3)
                * VVConfig.ABILITY_XP_MULTIPLIER.get().doubleValue()));
        return true;
    }

    @FunctionalInterface
    public interface Executor {
        /**
         * Returns whether the ability took effect; false leaves cooldown and XP untouched.
         */
        boolean execute(ServerPlayer player, PlayerPower data);
    }
}
