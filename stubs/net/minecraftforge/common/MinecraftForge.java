// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftForge {
    public static final IEventBus EVENT_BUS = new EventBus("forge");

    static {
        ServerLifecycleHooks.track(EVENT_BUS);
    }
}
