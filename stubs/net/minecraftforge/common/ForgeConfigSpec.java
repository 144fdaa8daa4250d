// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraftforge.common;

public class ForgeConfigSpec {
    public static class BooleanValue { }
    public static class Builder { }
    public static class DoubleValue { }
    public static class IntValue { }
}
