package dev.dorredex.power;

import dev.dorredex.config.VVConfig;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.biome.Biome;

/** Short, refreshed potion effects granted passively by each power. */
public final class Passives {
    /**
     * Called repeatedly; every effect lasts 60 ticks (3 seconds) as ambient with no particles or
     * icon, so it lapses soon after the power or condition goes away.
     */
    public static void apply(ServerPlayer player, PlayerPower data) {
        if (data.power() == PowerType.FROST) {
            // Frost Form regenerates only where the biome is cold enough to snow.
            if (data.frostForm()) {
                // The biome is looked up at the player's block position, the same position the
                // snow check below tests.
                Biome biome = player.m_9236_().m_204166_(player.m_20183_()).m_203334_();
                if (biome.m_198906_(player.m_20183_())) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 60, 0, true, false, false));
                }
            }
            return;
        }
        if (data.power() == PowerType.PYRO) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 60, 0, true, false, false));
            return;
        }
        if (data.power() == PowerType.WEATHER) {
            // Only while it is raining at the player's position.
            if (player.m_9236_().m_46758_(player.m_20183_())) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 60, 0, true, false, false));
            }
            return;
        }
        if (data.power() != PowerType.SPEEDSTER) return;
        if (!VVConfig.SPEEDSTER_PASSIVES.get()) return;
        // Scale by progression level, not by the active speed setting.
        int tier = data.level() >= data.maxLevel() ? 2 : data.level() >= 10 ? 1 : 0;
        // Amplifier 1 is only reached at tier 2; lower tiers share amplifier 0.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 60, tier == 2 ? 1 : 0, true, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 60, tier, true, false, false));
    }

    private Passives() {
    }
}
