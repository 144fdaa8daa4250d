// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;

public class TicketType<T> {
    /**
     * This has a name only. The host's portal ticket also expires after a set time.
     */
    public static final TicketType<BlockPos> f_9447_ = new TicketType<>("portal");
    public final String name;

    public TicketType(String name) { this.name = name; }
}
