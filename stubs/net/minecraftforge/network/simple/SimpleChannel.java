// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Every message is encoded into a FriendlyByteBuf, decoded back from those bytes and handed to its
 * handler at once (client and server share one thread here).
 */
public class SimpleChannel {
    /** Receives one line per delivered packet; the console sets it when verbose. */
    public static Consumer<String> log = s -> { };

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byClass = new HashMap<>();
    private final Map<Integer, Message<?>> byId = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(type, id, direction);
    }

    /** From the console player (the first on the server), or with no sender when no server runs. */
    public <M> void sendToServer(M msg) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        List<ServerPlayer> players = server == null ? List.of() : server.m_6846_().m_11314_();
        deliver(msg, NetworkDirection.PLAY_TO_SERVER, players.isEmpty() ? null : players.get(0));
    }

    public <M> void send(PacketDistributor.PacketTarget target, M msg) {
        for (ServerPlayer p : target.players()) deliver(msg, NetworkDirection.PLAY_TO_CLIENT, p);
    }

    /** To the player on that connection (client-bound). */
    public <M> void sendTo(M msg, Connection connection, NetworkDirection direction) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null)
            for (ServerPlayer p : server.m_6846_().m_11314_()) if (p.f_8906_.f_9742_ == connection) deliver(msg, direction, p);
    }

    /** @param player the sender for server-bound packets, the receiving player for client-bound ones */
    @SuppressWarnings("unchecked")
    private <M> void deliver(M msg, NetworkDirection direction, ServerPlayer player) {
        Message<M> m = (Message<M>) byClass.get(msg.getClass());
        if (m == null) throw new IllegalArgumentException("Unregistered message " + msg.getClass().getName() + " on channel " + name);
        // Forge drops a packet that arrives in the wrong direction and logs an error when it is
        // received; this stub throws here on send instead.
        if (m.direction != null && m.direction != direction) throw new IllegalStateException(msg.getClass().getSimpleName() + " is registered for " + m.direction + ", sent " + direction);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.writeByte(m.id);
        m.encoder.accept(msg, buf);
        log.accept("[packet] " + direction + " " + name + " #" + m.id + " " + msg.getClass().getSimpleName() + " (" + buf.readableBytes() + " bytes)"
                + (player == null ? "" : " player#" + player.m_19879_()));
        Message<?> in = byId.get((int) buf.readByte());
        dispatch(in, buf, new NetworkEvent.Context(direction, direction == NetworkDirection.PLAY_TO_SERVER ? player : null));
    }

    private static <M> void dispatch(Message<M> m, FriendlyByteBuf buf, NetworkEvent.Context ctx) {
        M decoded = m.decoder.apply(buf);
        // Forge's consumerMainThread queues the handler on the main thread and marks the packet
        // handled itself; this stub calls the handler right away on the sending thread and never
        // sets packetHandled.
        m.handler.accept(decoded, () -> ctx);
    }

    private record Message<M>(int id, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) { }

    public class MessageBuilder<M> {
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> handler;

        MessageBuilder(Class<M> type, int id, NetworkDirection direction) {
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.handler = handler;
            return this;
        }

        public void add() {
            if (encoder == null || decoder == null || handler == null) throw new IllegalStateException("Message " + type.getName() + " is missing an encoder, decoder or consumer");
            if (byId.containsKey(id) || byClass.containsKey(type)) throw new IllegalStateException("Duplicate message id " + id + " or class " + type.getName() + " on " + name);
            Message<M> m = new Message<>(id, direction, encoder, decoder, handler);
            byId.put(id, m);
            byClass.put(type, m);
        }
    }
}
