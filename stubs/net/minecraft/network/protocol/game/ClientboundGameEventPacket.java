// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ClientboundGameEventPacket implements Packet<ClientGamePacketListener> {
    public static final Type f_132155_ = new Type(2, "stop_raining");
    public static final Type f_132160_ = new Type(7, "rain_level_change");
    public static final Type f_132161_ = new Type(8, "thunder_level_change");

    private final Type event;
    private final float param;

    public ClientboundGameEventPacket(Type event, float param) { this.event = event; this.param = param; }

    @Override public String toString() { return "GameEvent[" + event.name + " " + param + "]"; }

    public record Type(int id, String name) { }
}
