/*
 * Client copy of the player's power state, held in static fields that the server's sync packet
 * overwrites and the client handlers and HUD read. update copies every field from the packet
 * except bps, which ClientForgeEvents computes locally each tick; until the first packet arrives
 * the defaults below apply.
 */
package dev.dorredex.client;

import dev.dorredex.network.ModNetwork;

public final class ClientPowerState {
    /**
     * Power name compared by the handlers against strings such as SPEEDSTER, VIBE, FROST, WEATHER
     * and NONE.
     */
    public static String power = "NONE";
    public static int level = 1;
    public static int experience;
    public static int xpToNext;
    public static int wallCooldown;
    public static int phaseCooldown;
    public static int speedSetting = 1;
    public static int speedTier = 1;
    public static int speedTotal = 1;
    public static String color = "YELLOW";
    public static boolean waterRun;
    public static boolean wallRun;
    /**
     * phasePermit allows a client phase request; phasing is the server-reported phase state.
     */
    public static boolean phasePermit;
    public static boolean phasing;
    /**
     * Smoothed speed in blocks per second, measured on the client, never set by update.
     */
    public static double bps;
    public static float targetBps = 14.0f;
    public static float topBps = 75.0f;
    /**
     * Above 0 enables airMomentum; momentum is the ground blend factor, used only when strictly
     * between 0 and 1.
     */
    public static float airRetention;
    public static float momentum;
    public static boolean active;
    // body state flags and cooldown readouts, synced from the server
    public static int stateFlags;
    public static int armorPercent;
    public static int primaryCooldown, secondaryCooldown, utilityCooldown, formLeft, formCooldown, tsunamiOrVibingCooldown;
    // the selected ability slot and its cooldown, both from the server
    public static String selected = "primary";
    /**
     * Holds the packet's cooldownLeft value: ticks left on the selected ability's cooldown, 0 when
     * ready.
     */
    public static long cooldownTicks;

    /**
     * Overwrites each synced field from the packet in one call; there is no merging, so every
     * packet must carry the full state.
     */
    public static void update(ModNetwork.SyncPacket packet) {
        power = packet.power();
        level = packet.level();
        experience = packet.experience();
        xpToNext = packet.xpToNext();
        wallCooldown = packet.wallCooldown();
        phaseCooldown = packet.phaseCooldown();
        speedSetting = packet.speedSetting();
        speedTier = packet.speedTier();
        speedTotal = packet.speedTotal();
        color = packet.color();
        waterRun = packet.waterRun();
        wallRun = packet.wallRun();
        phasePermit = packet.phasePermit();
        phasing = packet.phasing();
        targetBps = packet.targetBps();
        topBps = packet.topBps();
        airRetention = packet.airRetention();
        momentum = packet.momentum();
        stateFlags = packet.stateFlags();
        armorPercent = packet.armorPercent();
        primaryCooldown = packet.primaryCooldown();
        secondaryCooldown = packet.secondaryCooldown();
        utilityCooldown = packet.utilityCooldown();
        formLeft = packet.formLeft();
        formCooldown = packet.formCooldown();
        tsunamiOrVibingCooldown = packet.tsunamiOrVibingCooldown();
        active = packet.active();
        selected = packet.selected();
        cooldownTicks = packet.cooldownLeft();
    }

    private ClientPowerState() {
    }
}
