// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.network.syncher;

/** The value kind of a synced field. */
public class EntityDataSerializer<T> {
}
