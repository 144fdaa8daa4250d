// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.entity.npc;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;

/** A villager with a profession and a level; its offers are rolled from VillagerTrades.TRADES when first asked for. */
public class Villager extends Mob {
    private VillagerProfession profession = VillagerProfession.NONE;
    private int level = 1;
    private List<MerchantOffer> offers;

    public Villager(EntityType<? extends Villager> type, Level level) { super(type, level); }

    public VillagerProfession profession() { return profession; }
    public int villagerLevel() { return level; }
    /**
     * A level set after the offers were rolled adds none in this stub; in Minecraft a level-up
     * adds that level's trades to those held.
     */
    public void setVillagerData(VillagerProfession profession, int level) { this.profession = profession; this.level = level; }

    /** The offers, rolled on first use from the current level's listings (as when the trading screen opens). */
    public List<MerchantOffer> getOffers() {
        if (offers == null) { offers = new ArrayList<>(); updateTrades(); }
        return offers;
    }

    /** Right-click: the host opens the trading screen; the console prints each offer, a filled map with its target marker. */
    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        if (getOffers().isEmpty()) System.out.println("[trade] no offers");
        for (MerchantOffer o : getOffers()) {
            CompoundTag tag = o.result.m_41783_();
            ListTag marks = tag == null ? new ListTag() : tag.m_128437_("Decorations", 10);
            String marker = marks.isEmpty() ? "" : String.format(java.util.Locale.ROOT, " marked at %.0f %.0f",
                    marks.m_128728_(0).m_128459_("x"), marks.m_128728_(0).m_128459_("z"));
            System.out.println("[trade] " + stack(o.costA) + (o.costB.m_41619_() ? "" : " + " + stack(o.costB)) + " -> " + stack(o.result) + marker);
        }
        return InteractionResult.SUCCESS;
    }

    private static String stack(ItemStack s) { return s.getCount() + " " + s.getHoverName().getString(); }

    /** Up to two listings of the current level, picked at random; a listing that gives no offer adds none. */
    protected void updateTrades() {
        List<VillagerTrades.ItemListing> listings = new ArrayList<>(VillagerTrades.TRADES.getOrDefault(profession, java.util.Map.of()).getOrDefault(level, List.of()));
        while (listings.size() > 2) listings.remove(m_217043_().m_188503_(listings.size()));
        for (VillagerTrades.ItemListing l : listings) {
            MerchantOffer o = l.getOffer(this, m_217043_());
            if (o != null) offers.add(o);
        }
    }
}
