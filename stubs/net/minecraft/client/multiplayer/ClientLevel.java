// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * The client's view of a server level (one JVM): blocks, time and weather are read from it, entities
 * are the server's, except that the local player stands in for the server player it mirrors.
 */
public class ClientLevel extends Level {
    private static final Map<Level, ClientLevel> BY_SERVER = new HashMap<>();
    public final Level server;

    private ClientLevel(Level server) {
        super(server.m_46472_(), server.type, server.biome, true);
        this.server = server;
        blocks = server.blocks;
    }

    public static ClientLevel of(Level server) { return BY_SERVER.computeIfAbsent(server, ClientLevel::new); }

    @Override
    public MinecraftServer m_7654_() { return server.m_7654_(); }

    @Override
    public GameRules m_46469_() { return server.m_46469_(); }

    @Override
    public BlockState m_8055_(BlockPos pos) { return server.m_8055_(pos); }

    @Override
    public long m_46467_() { return server.m_46467_(); }

    @Override
    public long m_46468_() { return server.m_46468_(); }

    @Override
    public float m_46722_(float partial) { return server.m_46722_(partial); }

    @Override
    public float m_46661_(float partial) { return server.m_46661_(partial); }

    @Override
    public Entity m_6815_(int id) {
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        return p != null && p.m_19879_() == id ? p : server.m_6815_(id);
    }

    @Override
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> pred) {
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        List<T> out = server.m_6443_(type, box, e -> (p == null || e != p.source()) && pred.test(e));
        if (p != null && p.m_9236_() == this && type.isInstance(p) && p.m_20191_().m_82381_(box) && pred.test(type.cast(p))) out.add(type.cast(p));
        return out;
    }

    /** A sound heard only by this client; reported like the level's sounds. */
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        // The distanceDelay flag is ignored here, whereas the game delays a far local sound by its
        // distance.
        m_6263_(null, x, y, z, sound, source, volume, pitch);
    }
}
