// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraftforge.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;

public class NetworkHooks {
    /**
     * Only id and position are carried; Forge's spawn packet also carries type, UUID, rotation,
     * motion and extra spawn data.
     */
    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        return new SpawnEntity(entity.m_19879_(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
    }

    /** The spawn message of a modded entity: its id and position. */
    public record SpawnEntity(int entityId, double x, double y, double z) implements Packet<ClientGamePacketListener> { }
}
