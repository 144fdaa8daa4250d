// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public class StructureManager {
    public final ServerLevel level;

    public StructureManager(ServerLevel level) { this.level = level; }
}
