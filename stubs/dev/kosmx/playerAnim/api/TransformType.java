// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package dev.kosmx.playerAnim.api;

public enum TransformType { POSITION, ROTATION, SCALE }
