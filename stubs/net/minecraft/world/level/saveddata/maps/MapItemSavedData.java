// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.level.saveddata.maps;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.world.item.ItemStack;

public class MapItemSavedData {
    /** Adds a marker to the map stack's "Decorations" list. */
    public static void m_77925_(ItemStack map, BlockPos pos, String id, MapDecoration.Type type) {
        ListTag list = map.m_41784_().m_128437_("Decorations", 10);
        CompoundTag d = new CompoundTag();
        // Writes this enum's ordinal; Minecraft writes its own icon number, which differs for
        // RED_X.
        d.m_128365_("type", new NumericTag(1, (byte) type.ordinal()));
        d.m_128359_("id", id);
        d.m_128347_("x", pos.m_123341_());
        d.m_128347_("z", pos.m_123343_());
        d.m_128347_("rot", 180.0);
        list.add(d);
        map.m_41784_().m_128365_("Decorations", list);
    }
}
