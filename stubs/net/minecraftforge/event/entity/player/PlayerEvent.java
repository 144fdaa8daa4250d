// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraftforge.event.entity.player;

public class PlayerEvent {
    public static class Clone { }
    public static class PlayerChangedDimensionEvent { }
    public static class PlayerLoggedInEvent { }
    public static class PlayerLoggedOutEvent { }
    public static class PlayerRespawnEvent { }
    public static class StartTracking { }
}
