// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    // the item for this thing: an Item is itself, a block answers with the block item registered for it
    default Item asItem() { return Item.byBlock(this); }
}
