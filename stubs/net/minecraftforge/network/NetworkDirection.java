// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraftforge.network;

public enum NetworkDirection {
    /**
     * Forge also has the two LOGIN directions; only the play ones are here.
     */
    PLAY_TO_SERVER, PLAY_TO_CLIENT
}
