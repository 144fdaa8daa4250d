package dev.dorredex.power;

import dev.dorredex.config.VVConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.util.INBTSerializable;

/** A player's power assignment, levelling, ability selection and speed state. */
public final class PlayerPower implements INBTSerializable<CompoundTag> {
    /**
     * NONE means no power; assign() refuses NONE and, without overwrite, refuses to replace a
     * non-NONE power.
     */
    private PowerType power = PowerType.NONE;
    private boolean unlocked;
    private int level = 1;
    private int experience;
    private boolean active;
    private String selectedAbility = "primary";
    private String origin = "none";
    // The chosen speed setting (1..tiers), capped by the current speed tier.
    private int speedSetting = 1;
    /** Saved as one of TrailColor's names. */
    private String trailColor = TrailColor.random().name();

    private double lastX;
    private double lastZ;
    private double distanceBuffer;
    private boolean hasLast;
    private boolean runBroadcast;

    // Speed Barrier state.
    private double speedEma;        // smoothed speed
    /**
     * Only the barrier reset and the accessors touch this; it is not saved.
     */
    private int barrierTicks;
    private boolean barrierBoost;   // breach active -> bonus multiplier applied
    private int rampTicks;          // building speed from standstill (momentum)
    private int idleTicks;          // standing still -> loses momentum
    private double waterMeters;     // cumulative water surface travel
    private int slowTicks;
    private final Map<String, Long> cooldowns = new HashMap<>();

    /** @return game tick the V9 expires at; 0 when none. */
    public long v9End() { return v9End; }

    /** Levels the V9 adds to the effective level. */
    public static final int V9_LEVEL_BONUS = 4;

    /**
     * Not derived from v9On: deserializeNBT restores this deadline but always clears v9On and
     * v9Blue.
     */
    private long v9End;             // game tick it expires at; 0 = none
    private boolean v9On;           // the V9 is currently worn
    private boolean v9Blue;         // the worn V9 shows the blue trail
    private boolean zoomSuit;
    private boolean v9Late;

    public boolean v9On() { return v9On; }

    public boolean v9Blue() { return v9Blue; }

    /** Level including the V9 bonus while it is worn, capped at the max level. */
    public int level() {
        // Example: base level 8, max 10, worn V9 gives min(10, 12) = 10. Fields below read
        // this.level directly and ignore the bonus.
        return v9On ? Math.min(maxLevel(), this.level + V9_LEVEL_BONUS) : this.level;
    }

    public void setZoomSuit(boolean on) { this.zoomSuit = on; }

    public boolean zoomSuit() {
        return this.zoomSuit;
    }

    public void setV9Late(boolean on) {
        this.v9Late = on;
    }

    public boolean v9Late() {
        return this.v9Late;
    }

    public void setV9(long endTick, boolean slotted, boolean blue) {
        this.v9End = endTick;
        this.v9On = slotted;
        // Blue needs both the slot and the blue flag; the flag alone shows nothing.
        this.v9Blue = slotted && blue;
    }

    /**
     * Leaves zoomSuit untouched.
     */
    public void endV9() {
        this.v9End = 0L;
        this.v9On = false;
        this.v9Blue = false;
        this.v9Late = false;
        // Tier drops back to the real progression — clamp the setting so it can't stick high.
        this.speedSetting = Math.min(this.speedSetting, speedTier());
    }

    public PowerType power() { return this.power; }
    public boolean unlocked() { return this.unlocked; }
    public int experience() { return this.experience; }
    public boolean active() { return this.active; }
    public String selectedAbility() { return this.selectedAbility; }
    public String origin() { return this.origin; }

    public void setActive(boolean active) { this.active = active; }
    public void setSelectedAbility(String id) { this.selectedAbility = id; }

    /** Clear all abilities back to ready and refill the frost armour. */
    public void resetCooldowns() {
        this.cooldowns.clear();
        // The toggled abilities keep their own timers outside the cooldown map.
        this.wallCooldownUntil = 0L;
        this.phaseCooldownUntil = 0L;
        this.formCooldownUntil = 0L;
        // armorMax() reads the stored level, so a worn V9 does not enlarge the refill.
        this.armorHealth = armorMax();
    }

    public long cooldown(String ability) { return this.cooldowns.getOrDefault(ability, 0L); }
    public void setCooldown(String ability, long gameTime) { this.cooldowns.put(ability, gameTime); }

    // ---- Frost Form ----
    private boolean frostForm;
    private long formEnd;          // game tick the form ends
    private long formCooldownUntil;

    /** @return true while the Frost Form is active. */
    public boolean frostForm() {
        return this.frostForm;
    }

    public void setFrostForm(boolean on) {
        this.frostForm = on;
    }

    /** @return game tick the form ends. */
    public long formEnd() {
        return this.formEnd;
    }

    public void setFormEnd(long gameTime) {
        this.formEnd = gameTime;
    }

    public void setFormCooldownUntil(long gameTime) {
        this.formCooldownUntil = gameTime;
    }

    /** @return ticks the form has left (0 when inactive). */
    public int formTicksLeft(long now) {
        // Returns 0 when the form is off, even if formEnd lies in the future.
        return this.frostForm ? (int) Math.max(0, this.formEnd - now) : 0;
    }

    /** @return ticks until the form can be used again (0 = ready). */
    public int formCooldownLeft(long now) {
        return (int) Math.max(0, this.formCooldownUntil - now);
    }

    // ---- Negative Force ----
    private boolean negative;
    private boolean drain;
    private boolean vibing;
    private long vibingStart;
    private long vibingEnd;

    public boolean negative() {
        return this.negative;
    }

    /** Turning the Negative Force off also stops draining. */
    public void setNegative(boolean on) {
        this.negative = on;
        if (!on) this.drain = false;
    }

    public boolean drain() {
        return this.drain;
    }

    public void setDrain(boolean on) {
        this.drain = on;
    }

    public boolean vibing() {
        return this.vibing;
    }

    public void setVibing(boolean on) {
        this.vibing = on;
    }

    public long vibingStart() { return this.vibingStart; }
    public long vibingEnd() { return this.vibingEnd; }

    public void setVibingTimes(long start, long end) {
        this.vibingStart = start;
        this.vibingEnd = end;
    }

    // ---- Speed Force travel ----
    private String sfDim = "";         // dimension left from; "" = not in the Speed Force
    private double sfX, sfY, sfZ;      // position to return to
    private int sfTicks;              // ticks in the trip
    private int sfStill;              // consecutive still ticks
    private long comaUntil;

    /** @return true while travelling inside the Speed Force. */
    public boolean inSpeedForce() {
        // An empty dimension string is the "not travelling" marker, so a real dimension id must
        // never be empty.
        return !this.sfDim.isEmpty();
    }

    public String sfDim() {
        return this.sfDim;
    }

    public double sfX() {
        return this.sfX;
    }

    public double sfY() {
        return this.sfY;
    }

    public double sfZ() {
        return this.sfZ;
    }

    public void enterSpeedForce(String dim, double x, double y, double z) {
        this.sfDim = dim;
        this.sfX = x;
        this.sfY = y;
        this.sfZ = z;
        this.sfTicks = 0;
        this.sfStill = 0;
    }

    public void leaveSpeedForce() {
        this.sfDim = "";
        this.sfTicks = 0;
        this.sfStill = 0;
    }

    public int sfTicks() {
        return this.sfTicks;
    }

    public void setSfTicks(int t) {
        this.sfTicks = t;
    }

    public int sfStill() {
        return this.sfStill;
    }

    public void setSfStill(int s) {
        this.sfStill = s;
    }

    // ---- Injuries: one recovery deadline (game tick) per limb ----
    private final long[] injuredUntil = new long[5];

    // ---- Knowledge unlocks ----
    private boolean intellect;

    private boolean vibeSense;

    private boolean frostPath;

    /** Frost Armor — a health pool (armorHealth) that soaks damage. */
    private boolean frostArmor;
    private float armorHealth;

    private boolean phasing;       // currently phasing
    private boolean phaseWanted;   // toggle state

    // A toggled ability's cooldown scales with the fraction of its max time that was used.
    private int wallUsed;          // ticks the wall-run has consumed
    private int phaseUsed;         // ticks phasing has consumed
    private long wallCooldownUntil; // game tick the wall-run cooldown clears (0 = none)
    private long phaseCooldownUntil;// game tick the phasing cooldown clears
    private long lastWallTick;      // last tick the player was climbing
    private boolean wallBroadcast;

    private double lastY;           // last-tick Y, so wall-running can read vertical rate
    private boolean hasLastY;

    /** Top speed in blocks per second a worn V9 lifts the highest setting to. */
    public static final double V9_TOP_BPS = 120D;

    /** @return game tick the coma clears. */
    public long comaUntil() {
        return this.comaUntil;
    }

    public void setComaUntil(long t) {
        this.comaUntil = t;
    }

    /** @return true while in a coma. */
    public boolean coma(long now) {
        return this.comaUntil > now;
    }

    /** @return game tick this limb's recovery is done. */
    public long injuredUntil(int zone) {
        // zone must be 0..4; any other index throws ArrayIndexOutOfBoundsException.
        return this.injuredUntil[zone];
    }

    public void setInjuredUntil(int zone, long t) {
        this.injuredUntil[zone] = t;
    }

    /** @return true while this limb is still inside its recovery window. */
    public boolean injured(int zone, long now) {
        return this.injuredUntil[zone] > now;
    }

    /** Instant recovery: ends the coma and clears every limb. */
    public void healInjuries() {
        this.comaUntil = 0L;
        Arrays.fill(this.injuredUntil, 0L);
    }

    public boolean intellect() {
        return this.intellect;
    }

    public void setIntellect(boolean on) {
        this.intellect = on;
    }

    public boolean vibeSense() {
        return this.vibeSense;
    }

    public void setVibeSense(boolean on) {
        this.vibeSense = on;
    }

    public boolean frostPath() {
        return this.frostPath;
    }

    public void setFrostPath(boolean on) {
        this.frostPath = on;
    }

    public boolean frostArmor() {
        return this.frostArmor;
    }

    public void setFrostArmor(boolean on) {
        this.frostArmor = on;
    }

    /** @return the armour's current health pool. */
    public float armorHealth() {
        return this.armorHealth;
    }

    public void setArmorHealth(float v) {
        // Negative values clamp to 0; there is no upper clamp here.
        this.armorHealth = Math.max(0f, v);
    }

    /** @return the armour pool's full strength: the configured base plus the level. */
    public float armorMax() {
        return VVConfig.FROST_ARMOR_HEALTH.get() + level;
    }

    /** @return the armour pool as a percent (0-100) for the HUD. */
    public int armorPercent() {
        // Dividing by at least 1 avoids a zero or negative max; the result caps at 100 but is not
        // floored at 0.
        return Math.min(100, Math.round(100f * this.armorHealth / Math.max(1f, armorMax())));
    }

    /** Clears every Frost unlock and state. */
    public void resetFrost() {
        this.frostPath = false;
        this.frostArmor = false;
        this.armorHealth = 0f;
        this.frostForm = false;
        this.vibeSense = false;
        this.vibing = false;
    }

    public boolean phasing() {
        return this.phasing;
    }

    public void setPhasing(boolean on) {
        this.phasing = on;
    }

    public boolean phaseWanted() {
        return this.phaseWanted;
    }

    public void setPhaseWanted(boolean on) {
        this.phaseWanted = on;
    }

    /** @return whether phasing may run right now: enabled in config, the speedster power, at
     *          the required level, and past its cooldown. */
    public boolean phasePermitted(long now) {
        // Uses the stored level, not level(), so a worn V9 does not unlock phasing early.
        return VVConfig.ENABLE_PHASING.get()
                && this.power == PowerType.SPEEDSTER
                && this.level >= VVConfig.PHASING_LEVEL.get()
                && now >= this.phaseCooldownUntil;
    }

    /** @return ticks until phasing may next start (0 = ready). */
    public int phaseCooldownLeft(long now) {
        return (int) Math.max(0, this.phaseCooldownUntil - now);
    }

    /**
     * Counts one tick of phasing.
     *
     * @return true once the configured maximum time is used up.
     */
    public boolean phaseTick() {
        int max = VVConfig.PHASING_MAX_SECONDS.get() * 20;
        this.phaseUsed++;
        // A max of 0 or less never ends phasing on time alone.
        return max > 0 && this.phaseUsed >= max;
    }

    /** Ends phasing and starts a cooldown proportional to the time used, then resets the count. */
    public void endPhase(long now) {
        int max = VVConfig.PHASING_MAX_SECONDS.get() * 20;
        int cooldown = VVConfig.PHASING_COOLDOWN_SECONDS.get();
        // Example: 10 s max (200 ticks), 100 ticks used, 30 s cooldown gives frac 0.5 and 300
        // ticks; any cooldown is at least 20 ticks.
        double frac = max > 0 ? Math.min(1.0, this.phaseUsed / (double) max) : 1.0;
        // A cooldown of 0 or less clears the deadline entirely.
        this.phaseCooldownUntil = cooldown <= 0 ? 0L : now + Math.max(20L, Math.round(cooldown * 20L * frac));
        this.phaseUsed = 0;
    }

    /** @return whether wall-running may hold this tick: enabled, an active Speedster at the
     *          required level and setting, and past its cooldown. */
    public boolean wallRunPermitted(long now) {
        return VVConfig.ENABLE_WALL_RUNNING.get()
                && this.power == PowerType.SPEEDSTER
                && this.active
                && this.level >= VVConfig.WALL_RUNNING_LEVEL.get()
                && activeSetting() >= VVConfig.WALL_RUNNING_SETTING.get()
                && now >= this.wallCooldownUntil;
    }

    /** @return ticks until wall-running may next start (0 = ready). */
    public int wallCooldownLeft(long now) {
        return (int) Math.max(0, this.wallCooldownUntil - now);
    }

    /**
     * Counts this tick's climbing; a run ends at the maximum time or after more than 5 ticks
     * without climbing.
     *
     * @return true when a run has just ended and a cooldown was started.
     */
    public boolean wallTick(boolean climbing, long now) {
        int max = VVConfig.WALL_MAX_SECONDS.get() * 20;
        if (climbing) {
            this.wallUsed++;
            this.lastWallTick = now;
        }
        // While climbing, a run ends at max; when not climbing it ends only after a started run
        // has gone more than 5 ticks without a climb.
        boolean depleted = climbing ? max > 0 && this.wallUsed >= max
                : this.wallUsed > 0 && now - this.lastWallTick > 5;
        if (!depleted) return false;
        int cooldown = VVConfig.WALL_COOLDOWN_SECONDS.get();
        double frac = max > 0 ? Math.min(1.0, this.wallUsed / (double) max) : 1.0;
        this.wallCooldownUntil = cooldown <= 0 ? 0L : now + Math.max(20L, Math.round(cooldown * 20L * frac));
        this.wallUsed = 0;
        // Returns false when cooldowns are disabled, even though the run ended and its count
        // reset.
        return cooldown > 0;
    }

    public boolean wallBroadcast() {
        return this.wallBroadcast;
    }

    public void setWallBroadcast(boolean on) {
        this.wallBroadcast = on;
    }

    /** @return the Y change since the last tracked tick; jumps over 6 blocks count as 0. */
    public double trackY(double y) {
        double dY = this.hasLastY ? y - this.lastY : 0D;
        // Larger jumps count as a teleport rather than vertical motion.
        if (Math.abs(dY) > 6D) dY = 0D;
        this.lastY = y;
        this.hasLastY = true;
        return dY;
    }

    /** @return whether water-running may hold this tick. */
    public boolean waterRunPermitted() {
        return VVConfig.ENABLE_WATER_RUNNING.get()
                && this.power == PowerType.SPEEDSTER
                && this.active
                && this.level >= VVConfig.WATER_RUNNING_LEVEL.get()
                && activeSetting() >= VVConfig.WATER_RUNNING_SETTING.get();
    }

    /** @return the configured top level. */
    public int maxLevel() {
        return VVConfig.MAX_LEVEL.get();
    }

    /** @return the speed-trail colour. The Negative Force overrides a speedster's colour with red. */
    public String trailColor() {
        // While the V9 is worn the trail shows its colour.
        if (this.power == PowerType.SPEEDSTER && this.v9On) {
            return this.v9Blue ? TrailColor.BLUE.name() : (this.negative ? TrailColor.RED.name() : TrailColor.YELLOW.name());
        }
        return this.negative && this.power == PowerType.SPEEDSTER
                ? TrailColor.RED.name()
                : this.trailColor;
    }

    /** XP required to reach the next level from this one. */
    public static int xpRequired(int level) {
        // Example: base 50, exponent 1.5, level 4 gives round(50 * 8) = 400; never below 10.
        return Math.max(10, (int) Math.round(VVConfig.XP_BASE.get() * Math.pow(level, VVConfig.XP_EXPONENT.get())));
    }

    /** @return XP needed for the next level; 0 at the max level. */
    public int xpToNext() {
        return this.level >= maxLevel() ? 0 : xpRequired(this.level);
    }

    /** @return speed tier (1..configured tiers) for the given level. */
    public static int tierForLevel(int level) {
        // Example: 5 levels per tier, 4 tiers; level 12 gives 1 + min(3, 11 / 5) = 3.
        return 1 + Math.min(VVConfig.SPEED_TIERS.get() - 1, Math.max(0, level - 1) / VVConfig.LEVELS_PER_TIER.get());
    }

    /** @return the highest selectable speed — a worn V9 unlocks the top tier. */
    public int speedTier() {
        return this.v9On && this.power == PowerType.SPEEDSTER
                ? VVConfig.SPEED_TIERS.get()
                : tierForLevel(level());
    }

    /** @return the chosen speed setting clamped to 1..speedTier(). */
    public int effectiveSpeedSetting() {
        return Math.max(1, Math.min(this.speedSetting, speedTier()));
    }

    public void changeSpeedSetting(int delta) {
        // Starts from the clamped value so a stale high setting doesn't swallow the first step
        // down.
        this.speedSetting = Math.max(1, Math.min(speedTier(), effectiveSpeedSetting() + delta));
    }

    /** @return horizontal distance moved since the last tracked tick; jumps over 14 blocks count as 0. */
    public double trackMovement(double x, double z) {
        double d = 0D;
        if (this.hasLast) {
            d = Math.hypot(x - this.lastX, z - this.lastZ);
            // Jumps beyond 14 blocks count as a teleport and add no distance.
            if (d > 14D) d = 0D;
        }
        this.lastX = x;
        this.lastZ = z;
        this.hasLast = true;
        return d;
    }

    /** The next tracked position starts a fresh track. */
    public void stopTracking() {
        this.hasLast = false;
        this.hasLastY = false;
    }

    // ---- Speed Barrier accessors ----
    public double speedEma() { return this.speedEma; }
    public void setSpeedEma(double v) { this.speedEma = v; }
    public int barrierTicks() { return this.barrierTicks; }
    public void setBarrierTicks(int v) { this.barrierTicks = v; }
    public void resetBarrier() {
        this.speedEma = 0D;
        this.barrierTicks = 0;
        this.barrierBoost = false;
        this.slowTicks = 0;
    }
    public boolean barrierBoost() { return this.barrierBoost; }
    /**
     * A change in breach state also restarts the slow-tick count.
     */
    public void setBarrierBoost(boolean v) { this.barrierBoost = v; this.slowTicks = 0; }
    public int slowTicks() { return this.slowTicks; }
    public void setSlowTicks(int v) { this.slowTicks = v; }

    /**
     * The multiplier the Speed Barrier adds to every setting's bps once breached
     * (set by VVConfig.BARRIER_BONUS_PERCENT).
     *
     * @return 1.0 without a breach, the bonus multiplier with one.
     */
    public double speedScale() {
        return this.barrierBoost ? 1D + VVConfig.BARRIER_BONUS_PERCENT.get() / 100D : 1D;
    }

    /** bps at the given setting — the config curve times the barrier multiplier. */
    public double bps(int setting) {
        double base = VVConfig.bpsFor(setting) * speedScale();
        // A worn V9 scales speeds so the top setting reaches V9_TOP_BPS.
        if (this.v9On && this.power == PowerType.SPEEDSTER) {
            double top = VVConfig.bpsFor(VVConfig.SPEED_TIERS.get());
            // Only scales up: if the config top already exceeds V9_TOP_BPS the factor stays 1.
            base *= Math.max(1D, V9_TOP_BPS / Math.max(1D, top));
        }
        return base;
    }

    /**
     * The setting the running speedster is actually at: the chosen setting, capped by
     * gradual momentum below RAMP_FREE_LEVEL.
     */
    public int activeSetting() {
        int intended = effectiveSpeedSetting();
        if (!VVConfig.RAMP_ENABLED.get() || this.power != PowerType.SPEEDSTER || !this.active
                || level() >= VVConfig.RAMP_FREE_LEVEL.get()) {
            return intended;
        }
        int capTicks = Math.max(1, VVConfig.RAMP_SECONDS.get() * 20);
        // Each RAMP_SECONDS of continuous movement unlocks one more setting; example: 2 s (40
        // ticks) and 85 ramp ticks allow setting 3.
        int allowed = 1 + this.rampTicks / capTicks;
        return Math.min(intended, allowed);
    }

    public void tickRamp(boolean moving) {
        if (moving) {
            this.idleTicks = 0;
            this.rampTicks++;
        } else if (++this.idleTicks > 20) {
            // Standing still for over a second drops the momentum.
            this.rampTicks = 0;
        }
    }

    public void resetRamp() {
        this.rampTicks = 0;
        this.idleTicks = 0;
        this.waterMeters = 0D;
    }
    /** @return the number of 100-meter marks crossed by adding this distance. */
    public int addWaterMeters(double meters) {
        double before = this.waterMeters;
        this.waterMeters += meters;
        // Example: 180 then 40 added gives 220, crossing one mark: 2 - 1 = 1.
        return (int) (this.waterMeters / 100D) - (int) (before / 100D);
    }

    public double targetBps() {
        return bps(activeSetting());
    }

    /**
     * Extra braking fraction from momentum for an active speedster: faster settings keep more
     * momentum, higher levels give more control.
     *
     * @return 0 when not applicable, otherwise the braking factor.
     */
    public float momentumFactor() {
        double config = VVConfig.MOMENTUM.get();
        if (this.power != PowerType.SPEEDSTER || !this.active || config <= 0D) return 0F;
        double top = VVConfig.bpsFor(VVConfig.SPEED_TIERS.get());
        // Never below 15% control.
        double floor = Math.max(0.15D, Math.min(1D, 1D - (VVConfig.bpsFor(activeSetting()) - 8D)
                / Math.max(1D, top - 8D) * 0.85D));
        double trained = (double) (level() - 1) / Math.max(1, maxLevel() - 1);
        // Max level lifts the floor to 1, so a fully trained speedster gets no momentum braking.
        floor += (1D - floor) * trained;
        return (float) (1D - config * (1D - floor));
    }

    /** Fraction of horizontal speed kept in the air; 0 unless an active speedster. */
    public float airRetention() {
        return this.power == PowerType.SPEEDSTER && this.active ? VVConfig.AIR_RETENTION.get().floatValue() : 0F;
    }

    public boolean runBroadcast() {
        return this.runBroadcast;
    }

    public void setRunBroadcast(boolean on) {
        this.runBroadcast = on;
    }

    /** @return the distance carried between steps. */
    public double distanceBuffer() {
        return this.distanceBuffer;
    }

    public void setDistanceBuffer(double blocks) {
        this.distanceBuffer = blocks;
    }

    // ---- Power assignment ----
    private PowerType pendingPower = PowerType.NONE;
    private long pendingAt;

    public PowerType pendingPower() { return this.pendingPower; }
    public long pendingAt() { return this.pendingAt; }

    /** Schedule a power to be granted at the given game tick. */
    public void setPending(PowerType type, long at) {
        this.pendingPower = type;
        this.pendingAt = at;
    }

    public void clearPending() {
        this.pendingPower = PowerType.NONE;
        this.pendingAt = 0L;
    }

    public boolean assign(PowerType type, String origin, boolean overwrite) {
        // Without overwrite, an existing power makes this return false with no change.
        if (type == PowerType.NONE || (!overwrite && power != PowerType.NONE)) return false;
        this.power = type;
        this.origin = origin;
        this.unlocked = true;
        this.active = false;
        // Every assignment is a fresh start: level, XP, setting, trail and cooldowns reset.
        this.level = 1;
        this.experience = 0;
        this.speedSetting = 1;
        this.trailColor = TrailColor.random().name();
        this.cooldowns.clear();
        resetFrost();
        this.formCooldownUntil = 0L;
        this.negative = false;
        this.drain = false;
        return true;
    }

    public void clear() {
        this.power = PowerType.NONE;
        this.origin = "none";
        this.unlocked = false;
        this.active = false;
        clearPending();
        // Also clamps speedSetting to the now-lower tier; clear() does not reset it to 1.
        endV9();
        // Losing the power wipes all progression.
        this.level = 1;
        this.experience = 0;
        this.cooldowns.clear();
        resetFrost();
        this.formCooldownUntil = 0L;
        this.negative = false;
        this.drain = false;
    }

    /** @return levels gained. The highest level keeps no overflow XP. */
    public int grantExperience(int amount) {
        if (amount <= 0 || this.power == PowerType.NONE) return 0;
        int before = this.level;
        this.experience += amount;
        // Multiple levels may be gained from one grant; overflow carries to the next level.
        while (this.level < maxLevel() && this.experience >= xpRequired(this.level)) {
            this.experience -= xpRequired(this.level);
            this.level++;
        }
        // At the max level leftover XP is dropped, so experience reads 0 there.
        if (this.level >= maxLevel()) this.experience = 0;
        return this.level - before;
    }

    public void setLevel(int level) {
        this.level = Math.max(1, Math.min(maxLevel(), level));
        this.experience = 0;
        // The clamp uses the new level's tier so the setting can't exceed it.
        this.speedSetting = Math.min(this.speedSetting, speedTier());
    }

    /** Copies the saved state of another instance into this one. */
    public void copyFrom(PlayerPower other) {
        // Round-trips through NBT, so only saved fields are copied; unsaved ones are set as
        // deserialization sets them.
        deserializeNBT(other.serializeNBT());
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("power", this.power.name());
        tag.m_128379_("unlocked", this.unlocked);
        tag.m_128405_("level", this.level);
        tag.m_128405_("experience", this.experience);
        tag.m_128379_("active", this.active);
        tag.m_128359_("selected", this.selectedAbility);
        tag.m_128359_("origin", this.origin);
        tag.m_128405_("speedSetting", this.speedSetting);
        tag.m_128359_("trailColor", this.trailColor);
        CompoundTag cooldownTag = new CompoundTag();
        this.cooldowns.forEach(cooldownTag::m_128356_);
        tag.m_128365_("cooldowns", cooldownTag);
        tag.m_128356_("formCooldown", this.formCooldownUntil);
        tag.m_128379_("negative", this.negative);
        tag.m_128379_("intellect", this.intellect);
        tag.m_128356_("comaUntil", this.comaUntil);
        tag.m_128359_("sfDim", this.sfDim);
        tag.m_128347_("sfX", this.sfX);
        tag.m_128347_("sfY", this.sfY);
        tag.m_128347_("sfZ", this.sfZ);
        tag.m_128388_("injuries", this.injuredUntil);
        tag.m_128359_("pendingPower", this.pendingPower.name());
        tag.m_128356_("pendingAt", this.pendingAt);
        tag.m_128356_("v9End", this.v9End);
        tag.m_128379_("v9Late", this.v9Late);
        tag.m_128379_("vibeSense", this.vibeSense);
        tag.m_128350_("armorHealth", this.armorHealth);
        tag.m_128356_("wallCooldown", this.wallCooldownUntil);
        tag.m_128356_("phaseCooldown", this.phaseCooldownUntil);
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        this.power = PowerType.parse(tag.m_128461_("power"));
        this.unlocked = tag.m_128471_("unlocked");
        // Missing keys read as 0; the clamp keeps the level at least 1. No upper clamp against
        // maxLevel.
        this.level = Math.max(1, tag.m_128451_("level"));
        this.experience = tag.m_128451_("experience");
        this.active = tag.m_128471_("active");
        this.selectedAbility = tag.m_128461_("selected").isBlank() ? "primary" : tag.m_128461_("selected");
        this.origin = tag.m_128461_("origin").isBlank() ? "none" : tag.m_128461_("origin");
        this.speedSetting = Math.max(1, tag.m_128451_("speedSetting"));
        // The barrier breach is not saved.
        this.barrierBoost = false;
        this.trailColor = TrailColor.fromSaved(tag.m_128461_("trailColor")).name();
        this.hasLast = false;
        this.cooldowns.clear();
        CompoundTag cooldownTag = tag.m_128469_("cooldowns");
        // Replaces the map entirely with the saved keys.
        cooldownTag.m_128431_().forEach(key -> this.cooldowns.put(key, cooldownTag.m_128454_(key)));
        this.formCooldownUntil = tag.m_128454_("formCooldown");
        this.negative = tag.m_128471_("negative");
        // Draining is not saved.
        this.drain = false;
        this.intellect = tag.m_128471_("intellect");
        this.comaUntil = tag.m_128454_("comaUntil");
        // The Speed Force position persists; the per-trip counters restart fresh.
        this.sfDim = tag.m_128461_("sfDim");
        this.sfX = tag.m_128459_("sfX");
        this.sfY = tag.m_128459_("sfY");
        this.sfZ = tag.m_128459_("sfZ");
        this.sfTicks = 0;
        this.sfStill = 0;
        long[] savedInjuries = tag.m_128467_("injuries");
        Arrays.fill(this.injuredUntil, 0L);
        // A shorter or longer saved array is tolerated; missing limbs stay 0 and extra entries are
        // dropped.
        System.arraycopy(savedInjuries, 0, this.injuredUntil, 0,
                Math.min(savedInjuries.length, this.injuredUntil.length));
        this.pendingPower = PowerType.parse(tag.m_128461_("pendingPower"));
        this.pendingAt = tag.m_128454_("pendingAt");
        this.v9End = tag.m_128454_("v9End");
        this.v9Late = tag.m_128471_("v9Late");
        this.vibeSense = tag.m_128471_("vibeSense");
        this.armorHealth = tag.m_128457_("armorHealth");
        this.wallCooldownUntil = tag.m_128454_("wallCooldown");
        this.phaseCooldownUntil = tag.m_128454_("phaseCooldown");
        // Whether the V9 is worn is not saved.
        this.v9On = false;
        this.v9Blue = false;
    }
}
