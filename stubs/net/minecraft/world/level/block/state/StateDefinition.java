// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.level.block.state;

public class StateDefinition<T, M> {
    public static class Builder<O, S> { }
}
