// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.client.model.geom.builders;

/** Grows a box by the same amount on every side. */
public record CubeDeformation(float grow) { }
