/*
 * Holds every tunable setting as a static rule object whose get() reads one of two stores, picked
 * once per name at construction: the server's game rules when VISIBLE has the name, otherwise an
 * entry on the shared ADVANCED config builder. Static fields initialize in source order, so
 * VISIBLE and ADVANCED sit above the rule fields, and the static block builds ADVANCED_SPEC only
 * after every rule has added its entry. setServer supplies the server that game-rule reads go
 * through; without it, game-rule settings report their defaults. A separate builder yields
 * CLIENT_SPEC, and bpsFor maps a speed setting to its blocks-per-second rule.
 */
package dev.dorredex.config;

import java.util.Set;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Mod settings, split into two stores:
 *
 * <ul>
 *   <li><b>Game rules</b>: settings whose names are in {@link #VISIBLE}, editable in-game via {@code /gamerule}.
 *       They fall back to the default until the server and its overworld are available.
 *   <li><b>Advanced config</b> ({@link #ADVANCED_SPEC}): every other setting, read from the config file.
 * </ul>
 *
 * Client-only display settings live in {@link #CLIENT_SPEC}.
 */
public final class VVConfig {

    /** The running server, used to resolve game-rule values. */
    private static volatile MinecraftServer server;

    /**
     * Stores the server for later game-rule lookups; the field is volatile, so a value written
     * here is seen by threads that call get() afterwards. Passing null makes every game-rule
     * setting fall back to its default, because rules() then returns null.
     */
    public static void setServer(MinecraftServer value) {
        server = value;
    }

    /**
     * Reads the volatile field once into a local, so the null check and the calls after it all use
     * the same server even if setServer runs meanwhile. Returns s.m_129900_() only when the server
     * is set and m_129880_(Level.f_46428_) is non-null; otherwise it returns null, which every
     * getter treats as "use the default".
     */
    private static GameRules rules() {
        MinecraftServer s = server;
        return s != null && s.m_129880_(Level.f_46428_) != null ? s.m_129900_() : null;
    }

    // -----------------------------------------------------------------------------------------
    // Game-rule backed (vanilla-style world rules, set with /gamerule)
    // -----------------------------------------------------------------------------------------

    /**
     * Setting names registered as game rules. Every other setting goes in the advanced config.
     */
    private static final Set<String> VISIBLE = Set.of(
            "vvVelocity9",
            "vvSpeedForce",
            "vvMaxLevel",
            "vvLevelsPerSetting",
            "vvAbilityXpMultiplier",
            "vvVillainStrength",
            "vvWildBreachMinutes",
            "vvWaterRunning",
            "vvWallRunning",
            "vvPhasing",
            "vvPhasingLevel",
            "vvRampUp",
            "vvAcceleratorAffectChance",
            "vvAcceleratorSpeedsterChance",
            "vvAcceleratorTerrainDamage",
            "vvAcceleratorMutates",
            "vvAcceleratorBlastRadius",
            "vvCryoSuccessChance",
            "vvReagentNeedsStorm",
            "vvExposureDeathPercent",
            "vvComaSeconds",
            "vvMutantZoneMinutes",
            "vvDarkMatterShardChance",
            "vvSpeedsterPassives",
            "vvFrictionBurn"
    );

    /** Builder for the advanced config settings. */
    private static final ForgeConfigSpec.Builder ADVANCED =
            new ForgeConfigSpec.Builder().comment("Advanced Velocity Verse settings (the ones not kept as game rules). Restart the game or world after editing.");
    /**
     * Assigned in the static block after every rule has added its entry to ADVANCED. Building it
     * earlier would leave the later rules out of the spec.
     */
    public static ForgeConfigSpec ADVANCED_SPEC;

    /**
     * An integer setting. Registers as a vanilla {@link GameRules.Key} when VISIBLE has {@code name}, otherwise
     * defines an advanced config value. {@link #get()} clamps game-rule values to the range on each call; the
     * config spec range-checks advanced values.
     */
    public static final class IntRule {
        /**
         * Non-null only for a game-rule setting; the constructor sets exactly one of key and file.
         */
        private final GameRules.Key<GameRules.IntegerValue> key;
        /**
         * Non-null only for an advanced setting; get() checks this field first to choose the
         * store.
         */
        private final ForgeConfigSpec.IntValue file;
        private final int def;
        /**
         * The bounds serve both stores: the config spec checks advanced values against them, and
         * get() clamps game-rule values to them.
         */
        private final int min;
        private final int max;

        /**
         * Each construction registers into exactly one store. VISIBLE and ADVANCED must already be
         * initialized when this runs, which holds because they are declared above every rule
         * field.
         */
        IntRule(String name, int def, int min, int max) {
            this.def = def;
            this.min = min;
            this.max = max;
            boolean shown = VISIBLE.contains(name);
            // The game rule is created under MISC with def as its starting value; min and max are
            // not passed to it, so the range is applied only on read.
            this.key = shown ? GameRules.m_46189_(name, GameRules.Category.MISC, GameRules.IntegerValue.m_46312_(def)) : null;
            this.file = shown ? null : ADVANCED.defineInRange(name, def, min, max);
        }

        /**
         * For an advanced setting, returns the config value, or def if the config cannot be read
         * yet. For a game-rule setting, reads the current rule, or def when no rules are
         * available, then clamps. For ORIGIN_RANGE (3..64), a value of 100 would return 64 and a
         * value of 0 would return 3.
         */
        public Integer get() {
            if (file != null) {
                try {
                    return file.get();
                } catch (IllegalStateException e) {
                    return def; // config not loaded yet, fall back to the default
                }
            }
            // Read through rules() on every call rather than cached, so a /gamerule change takes
            // effect on the next get().
            GameRules r = rules();
            int v = r == null ? def : r.m_46215_(key);
            // /gamerule enforces no range, so clamp here.
            return Math.max(min, Math.min(max, v));
        }
    }

    /**
     * A decimal setting. As a game rule it is stored as an integer number of {@code scale} units (e.g. chance 1.0
     * stored as 1000 with scale 1000), since game rules only hold integers.
     */
    public static final class DoubleRule {
        /**
         * Holds the scaled integer form of the value; the rule starts at def times scale, rounded.
         */
        private final GameRules.Key<GameRules.IntegerValue> key;
        private final ForgeConfigSpec.DoubleValue file;
        /**
         * Units per 1.0 of the real value; a game-rule value can only move in steps of 1/scale.
         */
        private final int scale;
        private final double def;
        private final double min;
        private final double max;

        /**
         * Math.round rather than a plain cast keeps the stored default from losing a unit when def
         * * scale lands just below a whole number in floating point.
         */
        DoubleRule(String name, double def, double min, double max, int scale) {
            this.def = def;
            this.min = min;
            this.max = max;
            this.scale = scale;
            boolean shown = VISIBLE.contains(name);
            this.key = shown ? GameRules.m_46189_(name, GameRules.Category.MISC,
                    GameRules.IntegerValue.m_46312_((int) Math.round(def * scale))) : null;
            // Advanced decimal settings keep full double precision in the file; scale only shapes
            // the game-rule form.
            this.file = shown ? null : ADVANCED.defineInRange(name, def, min, max);
        }

        /**
         * Uses the same store choice and fallbacks as IntRule.get(), with the game-rule integer
         * turned back into a decimal before the clamp.
         */
        public Double get() {
            if (file != null) {
                try {
                    return file.get();
                } catch (IllegalStateException e) {
                    return def;
                }
            }
            GameRules r = rules();
            // The cast to double before dividing avoids integer division, which would turn 300 /
            // 1000 into 0; with it, a stored 300 at scale 1000 reads as 0.3. The clamp then
            // applies the real-valued bounds, so VILLAIN_STRENGTH (0.1..10.0) stored as 0 reads as
            // 0.1.
            double v = r == null ? def : (double) r.m_46215_(key) / scale;
            // /gamerule enforces no range, so clamp here.
            return Math.max(min, Math.min(max, v));
        }
    }

    /** A boolean setting. */
    public static final class BoolRule {
        private final GameRules.Key<GameRules.BooleanValue> key;
        private final ForgeConfigSpec.BooleanValue file;
        private final boolean def;

        /**
         * Advanced booleans use define rather than defineInRange, since there is no range to
         * check.
         */
        BoolRule(String name, boolean def) {
            this.def = def;
            boolean shown = VISIBLE.contains(name);
            this.key = shown ? GameRules.m_46189_(name, GameRules.Category.MISC, GameRules.BooleanValue.m_46250_(def)) : null;
            this.file = shown ? null : ADVANCED.define(name, def);
        }

        /**
         * No clamp is needed, because a boolean can only be true or false. Returns def when the
         * config is unreadable or no game rules are available.
         */
        public Boolean get() {
            if (file != null) {
                try {
                    return file.get();
                } catch (IllegalStateException e) {
                    return def;
                }
            }
            GameRules r = rules();
            return r == null ? def : r.m_46207_(key);
        }
    }

    /**
     * Each rule below is constructed during class initialization, and its name decides the store.
     * "vvOriginRange" is not in VISIBLE, so this is an advanced config value bounded 3..64.
     */
    public static final IntRule ORIGIN_RANGE = new IntRule("vvOriginRange", 12, 3, 64);
    public static final IntRule ORIGIN_COOLDOWN_SECONDS = new IntRule("vvMachineCooldownSeconds", 120, 5, 3600);
    public static final IntRule ACCELERATOR_FUEL = new IntRule("vvAcceleratorFuel", 0, 0, 7);
    public static final IntRule SOUND_BARRIER_SECONDS = new IntRule("vvSoundBarrierSeconds", 5, 1, 60);
    /** Feat XP bonuses: breaking the sound barrier, and per 100 m of water running. 0 disables a bonus. */
    public static final IntRule FEAT_XP_BARRIER = new IntRule("vvFeatXpBarrier", 150, 0, 100000);
    public static final IntRule FEAT_XP_WATER = new IntRule("vvFeatXpWaterPer100m", 25, 0, 100000);
    public static final IntRule RAMP_SECONDS = new IntRule("vvRampSecondsPerSetting", 3, 1, 30);
    public static final IntRule RAMP_FREE_LEVEL = new IntRule("vvRampFreeLevel", 5, 1, 50);
    public static final IntRule BARRIER_BONUS_PERCENT = new IntRule("vvSoundBarrierBonusPercent", 10, 0, 100);
    /**
     * "vvMaxLevel" is in VISIBLE, so this is a game rule starting at 20 and read back clamped to
     * 5..50.
     */
    public static final IntRule MAX_LEVEL = new IntRule("vvMaxLevel", 20, 5, 50);
    public static final IntRule XP_BASE = new IntRule("vvXpBase", 120, 10, 100000);
    /**
     * The 1..8 range matches the eight entries of SPEED_BPS, which bpsFor indexes by speed
     * setting.
     */
    public static final IntRule SPEED_TIERS = new IntRule("vvSpeedSettings", 6, 1, 8);
    /**
     * Registered under "vvLevelsPerSetting", which VISIBLE lists, so this is a game rule clamped
     * to 1..10.
     */
    public static final IntRule LEVELS_PER_TIER = new IntRule("vvLevelsPerSetting", 3, 1, 10);
    public static final IntRule WATER_RUNNING_LEVEL = new IntRule("vvWaterRunningLevel", 6, 1, 50);
    public static final IntRule WATER_RUN_MIN_BPS = new IntRule("vvWaterRunMinBps", 40, 0, 200);
    public static final IntRule WATER_RUNNING_SETTING = new IntRule("vvWaterRunningSetting", 3, 1, 8);
    public static final IntRule WALL_RUNNING_LEVEL = new IntRule("vvWallRunningLevel", 8, 1, 50);
    public static final IntRule WALL_RUNNING_SETTING = new IntRule("vvWallRunningSetting", 2, 1, 8);
    /**
     * A visible decimal rule: the default 1.0 is stored as 1000, and each unit of the game rule is
     * 0.001 of chance.
     */
    public static final DoubleRule ORIGIN_SUCCESS_CHANCE = new DoubleRule("vvAcceleratorAffectChance", 1.0, 0.0, 1.0, 1000);
    public static final DoubleRule LIGHTNING_CHANCE = new DoubleRule("vvAcceleratorSpeedsterChance", 0.0, 0.0, 1.0, 1000);
    /**
     * Its name is not in VISIBLE, so it reads from the config file as a double, and its scale
     * plays no part in its value.
     */
    public static final DoubleRule THUNDER_LIGHTNING_CHANCE = new DoubleRule("vvAcceleratorSpeedsterChanceThunder", 0.0, 0.0, 1.0, 1000);
    /**
     * The visible default 0.3 becomes 300 at scale 1000; setting the rule to 450 reads back as
     * 0.45.
     */
    public static final DoubleRule CRYO_SUCCESS_CHANCE = new DoubleRule("vvCryoSuccessChance", 0.3, 0.0, 1.0, 1000);
    public static final BoolRule REAGENT_NEEDS_STORM = new BoolRule("vvReagentNeedsStorm", true);
    public static final BoolRule SPEED_FORCE = new BoolRule("vvSpeedForce", true);
    public static final BoolRule VELOCITY9 = new BoolRule("vvVelocity9", true);
    public static final IntRule SPEED_FORCE_LEVEL = new IntRule("vvSpeedForceLevel", 15, 1, 50);
    public static final IntRule SPEED_FORCE_SCALE = new IntRule("vvSpeedForceScale", 10, 1, 100);
    public static final IntRule SPEED_FORCE_COOLDOWN = new IntRule("vvSpeedForceCooldownSeconds", 60, 0, 3600);
    public static final IntRule ACCELERATOR_EXPOSURE = new IntRule("vvAcceleratorExposureRadius", 50, 5, 400);
    /** Accelerator exposure outcome percentages. */
    public static final IntRule EXPOSURE_DEATH = new IntRule("vvExposureDeathPercent", 5, 0, 100);
    /**
     * Like EXPOSURE_DEATH, these are each bounded 0..100 on their own; nothing in this class ties
     * the three percentages to one another.
     */
    public static final IntRule EXPOSURE_POWER = new IntRule("vvExposurePowerPercent", 20, 0, 100);
    public static final IntRule EXPOSURE_COMA = new IntRule("vvExposureComaPercent", 30, 0, 100);
    public static final IntRule COMA_SECONDS = new IntRule("vvComaSeconds", 120, 10, 3600);
    public static final IntRule INJURY_MINUTES = new IntRule("vvInjuryMinutes", 10, 1, 240);
    /** Accelerator blast radii and crater depth, in blocks. */
    public static final IntRule ACCELERATOR_BLAST = new IntRule("vvAcceleratorBlastRadius", 110, 20, 400);
    public static final IntRule ACCELERATOR_CRATER = new IntRule("vvAcceleratorCraterRadius", 22, 0, 80);
    public static final IntRule ACCELERATOR_BURN = new IntRule("vvAcceleratorBurnRadius", 64, 0, 160);
    public static final IntRule ACCELERATOR_CRATER_DEPTH = new IntRule("vvAcceleratorCraterDepth", 10, 1, 40);
    public static final BoolRule ACCELERATOR_TERRAIN = new BoolRule("vvAcceleratorTerrainDamage", true);
    public static final BoolRule ACCELERATOR_MUTATE = new BoolRule("vvAcceleratorMutates", true);
    public static final IntRule MUTANT_ZONE_MINUTES = new IntRule("vvMutantZoneMinutes", 30, 0, 600);
    public static final IntRule MUTANT_MAX = new IntRule("vvMutantZoneMax", 10, 1, 40);
    /**
     * Visible at scale 1000: stored as 300 by default, and any stored value above 1000 reads back
     * as 1.0 after clamping.
     */
    public static final DoubleRule SHARD_CHANCE = new DoubleRule("vvDarkMatterShardChance", 0.3, 0.0, 1.0, 1000);
    public static final DoubleRule INTELLECT_XP_BONUS = new DoubleRule("vvIntellectXpBonus", 0.5, 0.0, 5.0, 1000);
    public static final IntRule AMPLIFIER_CHARGE_RADIUS = new IntRule("vvAmplifierChargeRadius", 60, 8, 200);
    public static final BoolRule ACCELERATOR_ROLL = new BoolRule("vvAcceleratorRoll", true);

    // Per-ability levels and cooldowns.
    public static final DoubleRule SIREN_SCREAM_COOLDOWN = new DoubleRule("vvSirenScreamCooldownSeconds", 3.0, 0.0, 120.0, 1000);
    public static final DoubleRule SIREN_PULSE_COOLDOWN = new DoubleRule("vvSirenPulseCooldownSeconds", 10.0, 0.0, 300.0, 1000);
    public static final IntRule SIREN_ECHO_LEVEL = new IntRule("vvSirenEchoLevel", 6, 1, 50);
    public static final DoubleRule SIREN_ECHO_COOLDOWN = new DoubleRule("vvSirenEchoCooldownSeconds", 30.0, 0.0, 600.0, 1000);
    public static final DoubleRule PYRO_BLAST_COOLDOWN = new DoubleRule("vvPyroBlastCooldownSeconds", 2.0, 0.0, 120.0, 1000);
    public static final DoubleRule PYRO_NOVA_COOLDOWN = new DoubleRule("vvPyroNovaCooldownSeconds", 10.0, 0.0, 300.0, 1000);
    public static final IntRule PYRO_DASH_LEVEL = new IntRule("vvPyroDashLevel", 4, 1, 50);
    public static final DoubleRule PYRO_DASH_COOLDOWN = new DoubleRule("vvPyroDashCooldownSeconds", 8.0, 0.0, 300.0, 1000);
    public static final IntRule FIRESTORM_LEVEL = new IntRule("vvFirestormLevel", 6, 1, 50);
    public static final IntRule FIRESTORM_SECONDS = new IntRule("vvFirestormSeconds", 120, 10, 3600);
    public static final IntRule FIRESTORM_COOLDOWN = new IntRule("vvFirestormCooldownSeconds", 60, 0, 3600);
    public static final DoubleRule WEATHER_BOLT_COOLDOWN = new DoubleRule("vvWeatherBoltCooldownSeconds", 5.0, 0.0, 120.0, 1000);
    public static final DoubleRule WEATHER_GALE_COOLDOWN = new DoubleRule("vvWeatherGaleCooldownSeconds", 8.0, 0.0, 300.0, 1000);
    public static final IntRule WEATHER_TSUNAMI_LEVEL = new IntRule("vvWeatherTsunamiLevel", 10, 1, 50);
    public static final DoubleRule WEATHER_TSUNAMI_COOLDOWN = new DoubleRule("vvWeatherTsunamiCooldownSeconds", 90.0, 0.0, 3600.0, 1000);
    public static final IntRule WEATHER_STORM_LEVEL = new IntRule("vvWeatherStormLevel", 5, 1, 50);
    public static final DoubleRule WEATHER_STORM_COOLDOWN = new DoubleRule("vvWeatherStormCooldownSeconds", 60.0, 0.0, 3600.0, 1000);
    public static final IntRule NEGATIVE_DRAIN_LEVEL = new IntRule("vvNegativeDrainLevel", 5, 1, 50);
    public static final IntRule NEGATIVE_DRAIN_RADIUS = new IntRule("vvNegativeDrainRadius", 8, 2, 32);
    /** Minutes before a wild breach, or 0 to disable it. */
    public static final IntRule WILD_BREACH_MINUTES = new IntRule("vvWildBreachMinutes", 20, 0, 600);
    /**
     * Visible at scale 1000: the default 1.0 is stored as 1000, and any stored value under 100 is
     * clamped up to 0.1 on read.
     */
    public static final DoubleRule VILLAIN_STRENGTH = new DoubleRule("vvVillainStrength", 1.0, 0.1, 10.0, 1000);
    public static final IntRule VILLAIN_XP = new IntRule("vvVillainXp", 80, 0, 5000);

    public static final IntRule VIBING_LEVEL = new IntRule("vvVibingLevel", 6, 1, 50);
    public static final IntRule VIBING_SECONDS = new IntRule("vvVibingSeconds", 10, 3, 30);
    public static final IntRule VIBING_RADIUS = new IntRule("vvVibingRadius", 24, 6, 48);
    public static final IntRule VIBING_COOLDOWN = new IntRule("vvVibingCooldownSeconds", 30, 0, 600);
    public static final IntRule VIBE_PORTAL_LEVEL = new IntRule("vvVibeBreachLevel", 4, 1, 50);
    public static final IntRule VIBE_PORTAL_SECONDS = new IntRule("vvVibeBreachSeconds", 30, 5, 600);
    public static final DoubleRule VIBE_PORTAL_COOLDOWN = new DoubleRule("vvVibeBreachCooldownSeconds", 15.0, 0.0, 600.0, 1000);
    public static final IntRule VIBE_PORTAL_MAX_DISTANCE = new IntRule("vvVibeBreachMaxDistance", 0, 0, 30_000_000);

    public static final IntRule VIBE_SENSE_LEVEL = new IntRule("vvVibeSenseLevel", 3, 1, 50);
    public static final IntRule VIBE_SENSE_RADIUS = new IntRule("vvVibeSenseRadius", 32, 4, 128);

    public static final IntRule FROST_FORM_SECONDS = new IntRule("vvFrostFormSeconds", 300, 10, 3600);
    public static final IntRule FROST_FORM_COOLDOWN = new IntRule("vvFrostFormCooldownSeconds", 60, 0, 3600);
    public static final IntRule FROST_RAY_RANGE = new IntRule("vvFrostRayRange", 32, 8, 96);
    public static final DoubleRule FROST_RAY_DAMAGE = new DoubleRule("vvFrostRayDamage", 5.0, 0.0, 60.0, 1000);
    public static final DoubleRule FROST_RAY_COOLDOWN = new DoubleRule("vvFrostRayCooldownSeconds", 1.2, 0.0, 120.0, 1000);
    public static final DoubleRule FROST_NOVA_RADIUS = new DoubleRule("vvFrostNovaRadius", 6.0, 2.0, 24.0, 1000);
    public static final DoubleRule FROST_NOVA_DAMAGE = new DoubleRule("vvFrostNovaDamage", 4.0, 0.0, 60.0, 1000);
    public static final DoubleRule FROST_NOVA_COOLDOWN = new DoubleRule("vvFrostNovaCooldownSeconds", 8.0, 0.0, 300.0, 1000);
    public static final IntRule FROST_WALL_LEVEL = new IntRule("vvFrostWallLevel", 4, 1, 50);
    public static final IntRule FROST_WALL_SECONDS = new IntRule("vvFrostWallSeconds", 20, 3, 300);
    public static final DoubleRule FROST_WALL_COOLDOWN = new DoubleRule("vvFrostWallCooldownSeconds", 12.0, 0.0, 300.0, 1000);
    public static final IntRule FROST_PATH_LEVEL = new IntRule("vvFrostPathLevel", 3, 1, 50);
    public static final IntRule FROST_PATH_SECONDS = new IntRule("vvFrostPathSeconds", 4, 1, 60);
    public static final IntRule FROST_ARMOR_LEVEL = new IntRule("vvFrostArmorLevel", 5, 1, 50);
    public static final IntRule FROST_ARMOR_HEALTH = new IntRule("vvFrostArmorHealth", 24, 4, 400);
    public static final IntRule FROST_ARMOR_RECHARGE = new IntRule("vvFrostArmorRechargeSeconds", 30, 1, 600);
    public static final IntRule CRYO_FOG_SECONDS = new IntRule("vvCryoFogSeconds", 40, 5, 600);
    public static final IntRule CRYO_ROOT_DELAY_SECONDS = new IntRule("vvCryoRootDelaySeconds", 3, 0, 60);

    // Speed physics, XP and visuals.
    public static final DoubleRule SOUND_BARRIER_BPS = new DoubleRule("vvSoundBarrierBps", 75.0, 10.0, 250.0, 1);
    /**
     * Scale 10000 would let the game-rule form carry four decimals (0.998 as 9980); as an advanced
     * setting, the file keeps the exact double.
     */
    public static final DoubleRule AIR_RETENTION = new DoubleRule("vvAirSpeedRetention", 0.998, 0.0, 1.0, 10000);
    public static final DoubleRule MOMENTUM = new DoubleRule("vvMomentum", 1.0, 0.0, 1.0, 1000);
    /**
     * The scale is 100000 so that 0.002 maps to 200, a finer step than the 2 it would be at scale
     * 1000.
     */
    public static final DoubleRule HUNGER_PER_METER = new DoubleRule("vvHungerPerMeter", 0.002, 0.0, 0.1, 100000);
    public static final DoubleRule XP_EXPONENT = new DoubleRule("vvXpExponent", 1.5, 0.5, 3.0, 1000);
    public static final DoubleRule XP_PER_METER = new DoubleRule("vvKineticXpPerMeter", 0.4, 0.01, 20.0, 1000);
    public static final DoubleRule ABILITY_XP_MULTIPLIER = new DoubleRule("vvAbilityXpMultiplier", 1.0, 0.0, 20.0, 1000);
    public static final DoubleRule VFX_DENSITY = new DoubleRule("vvVfxDensity", 1.0, 0.25, 1.0, 1000);
    public static final BoolRule ALLOW_TEMPORARY_ICE = new BoolRule("vvTemporaryIcePath", true);
    public static final BoolRule RAMP_ENABLED = new BoolRule("vvRampUp", true);
    public static final BoolRule ENABLE_FRICTION_SPARKS = new BoolRule("vvFrictionSparks", true);
    public static final BoolRule ENABLE_WATER_RUNNING = new BoolRule("vvWaterRunning", true);
    public static final BoolRule ENABLE_WALL_RUNNING = new BoolRule("vvWallRunning", true);
    public static final BoolRule ENABLE_PHASING = new BoolRule("vvPhasing", true);
    /**
     * "vvPhasingLevel" is in VISIBLE, so this level is a game rule clamped to 1..50.
     */
    public static final IntRule PHASING_LEVEL = new IntRule("vvPhasingLevel", 12, 1, 50);
    /**
     * Not in VISIBLE, so this and the three wall and phasing limits below read from the config
     * file, each defaulting to 0 within 0..600.
     */
    public static final IntRule WALL_MAX_SECONDS = new IntRule("vvWallRunMaxSeconds", 0, 0, 600);
    public static final IntRule WALL_COOLDOWN_SECONDS = new IntRule("vvWallRunCooldownSeconds", 0, 0, 600);
    public static final IntRule PHASING_MAX_SECONDS = new IntRule("vvPhasingMaxSeconds", 0, 0, 600);
    public static final IntRule PHASING_COOLDOWN_SECONDS = new IntRule("vvPhasingCooldownSeconds", 0, 0, 600);
    public static final BoolRule FRICTION_BURN = new BoolRule("vvFrictionBurn", true);
    public static final BoolRule SPEEDSTER_PASSIVES = new BoolRule("vvSpeedsterPassives", true);

    /** Blocks-per-second target for each speed setting, 1 to 8. */
    private static final IntRule[] SPEED_BPS = {new IntRule("vvSpeedBps1", 20, 1, 250),
            new IntRule("vvSpeedBps2", 28, 1, 250), new IntRule("vvSpeedBps3", 40, 1, 250),
            new IntRule("vvSpeedBps4", 55, 1, 250), new IntRule("vvSpeedBps5", 75, 1, 250),
            new IntRule("vvSpeedBps6", 90, 1, 250), new IntRule("vvSpeedBps7", 100, 1, 250),
            new IntRule("vvSpeedBps8", 110, 1, 250)};

    // Client-only display settings.
    public static final ForgeConfigSpec CLIENT_SPEC;
    public static final ForgeConfigSpec.DoubleValue SPEED_FOV_MULTIPLIER;
    public static final ForgeConfigSpec.BooleanValue SHOW_HUD;
    public static final ForgeConfigSpec.DoubleValue HUD_SCALE;
    public static final ForgeConfigSpec.IntValue HUD_X;
    public static final ForgeConfigSpec.IntValue HUD_Y;
    public static final ForgeConfigSpec.DoubleValue WALL_LEAN;

    static {
        // A separate builder keeps these client display settings out of ADVANCED_SPEC.
        ForgeConfigSpec.Builder client = new ForgeConfigSpec.Builder();
        // Each define call returns the value handle that is stored in a final field, and each of
        // those fields must be assigned exactly once within this block.
        SPEED_FOV_MULTIPLIER = client.comment("Client-only FOV multiplier reached at top speed (scales with blocks per second).")
                .defineInRange("speedFovMultiplier", 1.3, 1.0, 1.8);
        SHOW_HUD = client.define("showHud", true);
        HUD_SCALE = client.defineInRange("hudScale", 1.0, 0.5, 2.0);
        HUD_X = client.defineInRange("hudX", 8, 0, 2000);
        HUD_Y = client.defineInRange("hudY", 8, 0, 2000);
        // The -1.6..1.6 bound allows about 92 degrees of lean either way.
        WALL_LEAN = client.comment("Wall-run pose: how far the body leans back from the wall, in radians (about 0.95 is 55 degrees, face looking up the wall). Negative leans into the wall.")
                .defineInRange("wallLean", 0.95, -1.6, 1.6);
        // The client and advanced builders are independent, so building CLIENT_SPEC first has no
        // effect on what the advanced spec holds.
        CLIENT_SPEC = client.build();
        // Built after every rule above so the advanced spec holds all of them.
        ADVANCED_SPEC = ADVANCED.build();
    }

    /** Blocks per second for a speed setting; settings outside 1..8 use the nearest one. */
    public static double bpsFor(int setting) {
        // Turns the 1-based setting into a 0-based index and clamps it. Setting 3 uses index 2 (40
        // bps by default). Setting 0 gives min(0, 8) - 1 = -1, raised to 0 (20 bps). Setting 9
        // gives min(9, 8) - 1 = 7 (110 bps). The integer result is widened to double on return.
        return SPEED_BPS[Math.max(0, Math.min(setting, SPEED_BPS.length) - 1)].get().intValue();
    }

    /**
     * The empty body is enough: calling this forces class initialization, which constructs every
     * rule, registers the game rules and builds both specs.
     */
    public static void init() {}

    private VVConfig() {}
}
