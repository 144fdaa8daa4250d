package dev.dorredex.client;

import dev.dorredex.content.SpeedsterSuitMaterial;
import dev.dorredex.power.TrailColor;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.player.Player;

/**
 * Client memory of who is phasing and in which colour, keyed by entity id.
 */
public final class PhaseState {
    /**
     * Entries stay until set(..., false) removes them or clear() empties the map.
     */
    private static final Map<Integer, TrailColor> PHASING = new HashMap<>();

    public static void set(int entityId, boolean on, int color) {
        if (!on) {
            PHASING.remove(entityId);
            return;
        }
        TrailColor[] all = TrailColor.values();
        // Out-of-range colour indexes are clamped. For example, -3 gives the first constant and 99
        // gives the last.
        PHASING.put(entityId, all[Math.max(0, Math.min(all.length - 1, color))]);
    }

    public static TrailColor get(int entityId) {
        return PHASING.get(entityId);
    }

    public static boolean has(int entityId) {
        return PHASING.containsKey(entityId);
    }

    /**
     * Colour to use for a player's effects: the phase colour while they
     * phase (black once the zoom suit is on), red while they run in red
     * wearing the full suit, otherwise {@code null}.
     */
    public static TrailColor effectColor(Player player) {
        TrailColor phasing = PHASING.get(player.m_19879_());
        // The zoom suit overrides the phase colour with BLACK, but only while phasing.
        boolean zoom = SpeedsterSuitMaterial.zoomPieces(player) >= 4;
        if (phasing != null) {
            return zoom ? TrailColor.BLACK : phasing;
        }
        // Only reached when not phasing; all three conditions must hold for red.
        if (SpeedTrails.runningSetting(player.m_19879_()) > 0
                && SpeedTrails.colorOf(player.m_19879_()) == TrailColor.RED
                && SpeedsterSuitMaterial.piecesWorn(player) >= 4) {
            return TrailColor.RED;
        }
        return null;
    }

    public static void clear() {
        PHASING.clear();
    }

    private PhaseState() {
    }
}
