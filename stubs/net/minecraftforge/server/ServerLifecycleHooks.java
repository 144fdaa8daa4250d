// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;

/** The running server (between ServerAboutToStartEvent and ServerStoppedEvent), for code with no other way to reach it. */
public class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() { return currentServer; }

    /** Hooks the Forge bus; called once when the bus is created, so these listeners run before any other. */
    public static void track(IEventBus bus) {
        bus.addListener(ServerAboutToStartEvent.class, e -> currentServer = e.getServer());
        bus.addListener(ServerStoppedEvent.class, e -> currentServer = null);
    }
}
