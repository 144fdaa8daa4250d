// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;

/** Chunks are always loaded here; tickets are accepted and change nothing. */
public class ServerChunkCache {
    public <T> void m_8387_(TicketType<T> type, ChunkPos pos, int distance, T value) {
    }
}
