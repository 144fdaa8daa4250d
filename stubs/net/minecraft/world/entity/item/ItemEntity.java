// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A dropped stack; after a short delay the nearest player within a block picks it up. */
public class ItemEntity extends Entity {
    private ItemStack stack = ItemStack.EMPTY;
    private int pickupDelay = 10;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        m_6027_(x, y, z);
        this.stack = stack;
    }

    public ItemStack getItem() { return stack; }
    public void setItem(ItemStack s) { stack = s; }
    public void setPickupDelay(int t) { pickupDelay = t; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        move();
        if (stack.m_41619_() || f_19797_ >= 6000) { m_146870_(); return; }
        if (pickupDelay > 0) { pickupDelay--; return; }
        if (m_9236_().f_46443_) return;
        for (Player p : m_9236_().m_6443_(Player.class, m_20191_().m_82400_(1), Player::m_6084_)) {
            if (p.m_5833_()) continue;
            p.m_150109_().m_36054_(stack);
            if (stack.m_41619_()) { m_146870_(); return; }
        }
    }

    @Override
    public String toString() { return super.toString() + " [" + stack + "]"; }
}
