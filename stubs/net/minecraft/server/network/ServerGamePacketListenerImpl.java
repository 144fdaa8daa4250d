// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.server.network;

import java.util.function.BiConsumer;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

/** The server side of a player's connection; sent packets go to a listener the console may set. */
public class ServerGamePacketListenerImpl {
    public static BiConsumer<ServerPlayer, Packet<?>> sent = (p, k) -> { };
    public final Connection f_9742_ = new Connection();
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    public void m_9829_(Packet<?> packet) { sent.accept(player, packet); }
}
