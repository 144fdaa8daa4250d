// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.client.multiplayer;

import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientPacketListener {
    /** The dimensions of the server the client is connected to. */
    public Set<ResourceKey<Level>> m_105151_() { return Minecraft.m_91087_().f_91074_.source().m_20194_().levels.keySet(); }
}
