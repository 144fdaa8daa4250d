// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

// Who runs a command: a player (or other entity) or the server itself, with a place and a permission level.
public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Entity entity;
    private final Vec3 position;
    private final int permissionLevel;
    private final String name;

    public CommandSourceStack(MinecraftServer server, ServerLevel level, Entity entity, Vec3 position, int permissionLevel, String name) {
        this.server = server;
        this.level = level;
        this.entity = entity;
        this.position = position;
        this.permissionLevel = permissionLevel;
        this.name = name;
    }

    public static CommandSourceStack forPlayer(ServerPlayer player, int permissionLevel) {
        return new CommandSourceStack(player.f_8924_, player.m_284548_(), player, player.m_20182_(), permissionLevel, player.m_6302_());
    }

    public static CommandSourceStack forServer(MinecraftServer server) {
        return new CommandSourceStack(server, server.m_129783_(), null, Vec3.f_82478_, 4, "Server");
    }

    public MinecraftServer getServer() { return server; }
    public ServerLevel getLevel() { return level; }
    public Entity getEntity() { return entity; }
    public Vec3 getPosition() { return position; }
    public String getTextName() { return name; }

    public boolean m_6761_(int level) { return permissionLevel >= level; }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    // Shown to the source; if broadcast, also to the other players as "[name: text]".
    public void m_288197_(Supplier<Component> message, boolean broadcast) {
        Component c = message.get();
        tell(c);
        if (broadcast)
            for (ServerPlayer p : server.m_6846_().m_11314_())
                if (p != entity) p.m_5661_(Component.m_237113_("[" + name + ": " + c.getString() + "]"), false);
    }

    public void m_81352_(Component message) { tell(message); }

    private void tell(Component c) {
        if (entity instanceof ServerPlayer p) p.m_5661_(c, false);
        else System.out.println("[chat] " + c.getString());
    }
}
