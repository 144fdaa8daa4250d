// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class MapItem extends Item {
    private static int nextId;

    public MapItem(Properties p) { super(p); }

    // A filled map: its id, centre and scale go in the stack's tag.
    public static ItemStack m_42886_(Level level, int x, int z, byte scale, boolean trackPosition, boolean unlimited) {
        ItemStack stack = new ItemStack(Items.FILLED_MAP);
        stack.m_41784_().m_128405_("map", nextId++);
        // Unlike the game, the centre is not snapped.
        stack.m_41784_().m_128405_("xCenter", x);
        stack.m_41784_().m_128405_("zCenter", z);
        stack.m_41784_().m_128405_("scale", scale);
        return stack;
    }

    // Painting the biome preview is rendering; accepted and left undone.
    public static void m_42850_(ServerLevel level, ItemStack stack) { }
}
