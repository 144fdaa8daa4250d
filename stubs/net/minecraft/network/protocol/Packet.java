// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.network.protocol;

/** A message to a packet listener of type T; the stand-in only records packets, it sends no bytes. */
public interface Packet<T> {
}
