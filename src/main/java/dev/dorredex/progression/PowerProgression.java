/*
 * Turns experience gains into level-ups and announces what each level-up unlocks for the player's
 * power. award applies the optional intellect bonus, passes the amount to the player data and,
 * when that returns a positive value, calls levelUp with the level read before the grant. levelUp
 * sends a message, plays a sound and effect, checks the unlock thresholds for the player's power
 * against the old and new levels, and then syncs the player.
 */
package dev.dorredex.progression;

import dev.dorredex.config.VVConfig;
import dev.dorredex.network.ModNetwork;
import dev.dorredex.power.PlayerPower;
import dev.dorredex.power.PowerType;
import dev.dorredex.vfx.PowerVfx;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

public final class PowerProgression {
    public static void award(ServerPlayer player, PlayerPower data, int amount) {
        // The level must be read before grantExperience runs, because levelUp needs it to tell
        // which thresholds this gain crossed.
        int old = data.level();
        if (data.intellect() && amount > 0) {
            // Only positive gains get the bonus. For example, with 10 XP and a bonus of 0.25, 10 ×
            // 1.25 = 12.5 rounds to 13.
            amount = (int) Math.round(amount * (1.0 + VVConfig.INTELLECT_XP_BONUS.get().doubleValue()));
        }
        // levelUp runs only when the grant returns a positive value. A zero or negative return
        // skips every message and the sync.
        if (data.grantExperience(amount) > 0) {
            levelUp(player, data, old);
        }
    }

    /**
     * oldLevel is the level before the gain. Because every check compares it with the current
     * level, a single call can announce several unlocks at once when a gain skips levels.
     */
    public static void levelUp(ServerPlayer player, PlayerPower data, int oldLevel) {
        int level = data.level();
        player.m_5661_(Component.m_237110_("message.dorredex.level_up", level).m_130940_(ChatFormatting.GOLD), true);
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 0.6f, 1.2f);
        PowerVfx.levelUp(player);
        // Uses the same before/after test as crossed, so the advancement is granted only on the
        // call that first reaches level 5.
        if (oldLevel < 5 && level >= 5) {
            AdvancementHooks.levelFive(player);
        }
        if (data.power() == PowerType.SPEEDSTER) {
            // The speed unlock message fires only when the level change raises the tier, and it
            // shows the new tier.
            if (PlayerPower.tierForLevel(level) > PlayerPower.tierForLevel(oldLevel)) {
                unlock(player, Component.m_237110_("message.dorredex.unlock_speed", PlayerPower.tierForLevel(level)));
            }
            // Each toggle is checked before its threshold; when a feature is disabled, it is never
            // announced, even when its configured level is crossed.
            if (VVConfig.ENABLE_WATER_RUNNING.get() && crossed(oldLevel, level, VVConfig.WATER_RUNNING_LEVEL.get())) {
                unlock(player, Component.m_237110_("message.dorredex.unlock_water", VVConfig.WATER_RUNNING_SETTING.get()));
            }
            if (VVConfig.ENABLE_WALL_RUNNING.get() && crossed(oldLevel, level, VVConfig.WALL_RUNNING_LEVEL.get())) {
                unlock(player, Component.m_237110_("message.dorredex.unlock_wall", VVConfig.WALL_RUNNING_SETTING.get()));
            }
            if (VVConfig.ENABLE_PHASING.get() && crossed(oldLevel, level, VVConfig.PHASING_LEVEL.get())) {
                unlock(player, Component.m_237115_("message.dorredex.unlock_phase"));
            }
        }
        if (data.power() == PowerType.VIBE) {
            // Vibe unlocks have no toggles and depend only on their configured levels.
            if (crossed(oldLevel, level, VVConfig.VIBE_SENSE_LEVEL.get())) {
                unlock(player, Component.m_237115_("message.dorredex.unlock_vibe_sense"));
            }
            if (crossed(oldLevel, level, VVConfig.VIBING_LEVEL.get())) {
                unlock(player, Component.m_237115_("message.dorredex.unlock_vibing"));
            }
            if (crossed(oldLevel, level, VVConfig.VIBE_PORTAL_LEVEL.get())) {
                unlock(player, Component.m_237115_("message.dorredex.unlock_vibe_breach"));
            }
        }
        if (data.power() == PowerType.SIREN) {
            // Levels 2 and 5 are fixed while the echo level comes from config, so config changes
            // cannot move the fixed ones.
            if (crossed(oldLevel, level, 2)) {
                unlock(player, Component.m_237115_("message.dorredex.unlock_siren_pulse"));
            }
            if (crossed(oldLevel, level, 5)) {
                unlock(player, Component.m_237115_("message.dorredex.unlock_siren_glass"));
            }
            if (crossed(oldLevel, level, VVConfig.SIREN_ECHO_LEVEL.get())) {
                unlock(player, Component.m_237115_("message.dorredex.unlock_siren_echo"));
            }
        }
        if (data.power() == PowerType.PYRO) {
            if (crossed(oldLevel, level, 2)) {
                unlock(player, Component.m_237115_("message.dorredex.unlock_pyro_nova"));
            }
            if (crossed(oldLevel, level, VVConfig.PYRO_DASH_LEVEL.get())) {
                unlock(player, Component.m_237115_("message.dorredex.unlock_pyro_dash"));
            }
            if (crossed(oldLevel, level, VVConfig.FIRESTORM_LEVEL.get())) {
                unlock(player, Component.m_237115_("message.dorredex.unlock_firestorm"));
            }
        }
        if (data.power() == PowerType.WEATHER) {
            if (crossed(oldLevel, level, 2)) {
                unlock(player, Component.m_237115_("message.dorredex.unlock_weather_gale"));
            }
            if (crossed(oldLevel, level, VVConfig.WEATHER_TSUNAMI_LEVEL.get())) {
                unlock(player, Component.m_237115_("message.dorredex.unlock_weather_tsunami"));
            }
            if (crossed(oldLevel, level, VVConfig.WEATHER_STORM_LEVEL.get())) {
                unlock(player, Component.m_237115_("message.dorredex.unlock_weather_storm"));
            }
        }
        if (data.power() == PowerType.FROST) {
            if (crossed(oldLevel, level, 2)) {
                unlock(player, Component.m_237115_("message.dorredex.unlock_frost_nova"));
            }
            if (crossed(oldLevel, level, VVConfig.FROST_PATH_LEVEL.get())) {
                unlock(player, Component.m_237115_("message.dorredex.unlock_frost_path"));
            }
            if (crossed(oldLevel, level, VVConfig.FROST_WALL_LEVEL.get())) {
                unlock(player, Component.m_237115_("message.dorredex.unlock_frost_wall"));
            }
            if (crossed(oldLevel, level, VVConfig.FROST_ARMOR_LEVEL.get())) {
                unlock(player, Component.m_237115_("message.dorredex.unlock_frost_armor"));
            }
            // Levels 8 and 10 are fixed for frost, while its path, wall and armour levels come
            // from config.
            if (crossed(oldLevel, level, 8)) {
                unlock(player, Component.m_237115_("message.dorredex.unlock_frost_flash"));
            }
            if (crossed(oldLevel, level, 10)) {
                unlock(player, Component.m_237115_("message.dorredex.unlock_frost_ten"));
            }
        }
        // The sync runs once, after all the power branches, and so also covers powers with no
        // unlocks, such as NONE.
        ModNetwork.sync(player);
    }

    /**
     * True only when required lies in (oldLevel, newLevel]. With old 3 and new 6, a threshold of 5
     * passes, but with old 5 and new 6 it fails, so each unlock is announced once.
     */
    private static boolean crossed(int oldLevel, int newLevel, int required) {
        return oldLevel < required && newLevel >= required;
    }

    private static void unlock(ServerPlayer player, Component text) {
        // Each unlock is wrapped in a shared "unlocked" message and coloured aqua. It passes false
        // as the second argument, while the level-up message passes true.
        player.m_5661_(Component.m_237110_("message.dorredex.unlocked", text).m_130940_(ChatFormatting.AQUA), false);
    }

    private PowerProgression() {}
}
