// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.entity;

public enum HumanoidArm { LEFT, RIGHT }
