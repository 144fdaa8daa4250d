// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft;

public class Util {
    /** Milliseconds from a monotonic clock. */
    public static long m_137550_() { return System.nanoTime() / 1_000_000L; }
}
