// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.server.ServerLifecycleHooks;

/** Packet targets, resolved to the server's players when the packet is sent. */
public class PacketDistributor<T> {
    /** A player tracks the entities of its level within this many blocks on each axis (as ServerPlayer does). */
    public static final double TRACKING_RANGE = 80;

    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>((p, out) -> out.add(p));
    public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>((e, out) -> tracking(e, out, false));
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>((e, out) -> tracking(e, out, true));
    public static final PacketDistributor<TargetPoint> NEAR = new PacketDistributor<>(PacketDistributor::near);

    private final BiConsumer<T, List<ServerPlayer>> resolver;

    private PacketDistributor(BiConsumer<T, List<ServerPlayer>> resolver) { this.resolver = resolver; }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(() -> {
            List<ServerPlayer> out = new ArrayList<>();
            resolver.accept(input.get(), out);
            return out;
        });
    }

    /**
     * Forge picks the players that the server's entity tracker has loaded the entity for; this
     * stub instead takes every player in the entity's server level whose x, y and z each lie
     * within TRACKING_RANGE of it, so a player 80 blocks away on every axis counts but one 81
     * blocks above does not, and an entity outside a ServerLevel reaches nobody.
     */
    private static void tracking(Entity e, List<ServerPlayer> out, boolean self) {
        if (!(e.m_9236_() instanceof ServerLevel level)) return;
        for (ServerPlayer p : level.m_6907_()) {
            double d = Math.max(Math.abs(p.m_20185_() - e.m_20185_()), Math.max(Math.abs(p.m_20186_() - e.m_20186_()), Math.abs(p.m_20189_() - e.m_20189_())));
            if (p == e ? self : d <= TRACKING_RANGE) out.add(p);
        }
    }

    private static void near(TargetPoint t, List<ServerPlayer> out) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        ServerLevel level = server == null ? null : server.m_129880_(t.dim);
        if (level == null) return;
        for (ServerPlayer p : level.m_6907_()) {
            double dx = p.m_20185_() - t.x, dy = p.m_20186_() - t.y, dz = p.m_20189_() - t.z;
            if (p != t.excluded && dx * dx + dy * dy + dz * dz < t.r * t.r) out.add(p);
        }
    }

    public static class PacketTarget {
        private final Supplier<List<ServerPlayer>> players;

        PacketTarget(Supplier<List<ServerPlayer>> players) { this.players = players; }

        public List<ServerPlayer> players() { return players.get(); }
    }

    public static class TargetPoint {
        private final ServerPlayer excluded;
        private final double x, y, z, r;
        private final ResourceKey<Level> dim;

        public TargetPoint(ServerPlayer excluded, double x, double y, double z, double r, ResourceKey<Level> dim) {
            this.excluded = excluded;
            this.x = x;
            this.y = y;
            this.z = z;
            this.r = r;
            this.dim = dim;
        }

        /** r: radius in blocks */
        public TargetPoint(double x, double y, double z, double r, ResourceKey<Level> dim) { this(null, x, y, z, r, dim); }
    }
}
