// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.network;

/** A player's link; here only an identity that SimpleChannel.sendTo matches against. */
public class Connection {
}
