// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.entity.player;

import java.util.*;
import net.minecraft.world.item.ItemStack;

/** Slots 0-35 main (0-8 hotbar), 36-39 armor (feet to head), 40 offhand. */
public class Inventory {
    public final Player player;
    private final ItemStack[] slots = new ItemStack[41];
    public int selected;

    public Inventory(Player player) {
        this.player = player;
        Arrays.fill(slots, ItemStack.EMPTY);
    }

    public int m_6643_() { return slots.length; }
    public ItemStack m_8020_(int i) { return slots[i]; }
    public void setItem(int i, ItemStack s) { slots[i] = s; }
    public ItemStack getSelected() { return slots[selected]; }

    /** Merges into matching stacks, then empty main slots; the stack shrinks by what was taken. */
    public boolean m_36054_(ItemStack stack) {
        int before = stack.getCount();
        // This stub searches only main slots 0-35 in index order; Minecraft first tops up the
        // selected and offhand stacks.
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int i = 0; i < 36 && !stack.m_41619_(); i++) {
                ItemStack s = slots[i];
                if (pass == 0 && !s.m_41619_() && ItemStack.isSameItemSameTags(s, stack)) {
                    int n = Math.min(stack.getCount(), s.getMaxStackSize() - s.getCount());
                    s.grow(n);
                    stack.m_41774_(n);
                } else if (pass == 1 && s.m_41619_()) {
                    slots[i] = stack.split(Math.min(stack.getCount(), stack.getMaxStackSize()));
                }
            }
        }
        return stack.getCount() < before;
    }

    public void tick() {
        for (int i = 0; i < slots.length; i++)
            slots[i].inventoryTick(player.m_9236_(), player, i, i == selected);
    }
}
