// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    public final Set<ServerPlayer> players = new LinkedHashSet<>();
    public boolean darkenScreen;

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) { super(name, color, overlay); }

    /** The player is shown the bar (printed, as the client would draw it) or stops seeing it. */
    public void m_6543_(ServerPlayer p) { if (players.add(p)) System.out.println("[bossbar] " + name.getString() + " " + color.name().toLowerCase(java.util.Locale.ROOT) + " " + Math.round(progress * 100) + "%"); }
    public void m_6539_(ServerPlayer p) { if (players.remove(p)) System.out.println("[bossbar] gone " + name.getString()); }
    /**
     * Minecraft also sends the change to current viewers; here it does not.
     */
    public void m_7003_(boolean v) { darkenScreen = v; }
}
