// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft;

public class Util {
    /**
     * Moves only through advance(), unlike Minecraft's clock, which reads the system time.
     */
    private static long millis;

    /** Milliseconds of client time: the console's client advances it 50 ms per client tick (20 ticks a second). */
    public static long m_137550_() { return millis; }

    public static void advance(long ms) { millis += ms; }
}
