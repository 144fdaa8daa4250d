// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.entity.npc;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.trading.MerchantOffer;

public class VillagerTrades {
    /** Profession to level (1..5) to listings; the host has no vanilla listings here, only what the events add. */
    public static final java.util.Map<VillagerProfession, java.util.Map<Integer, java.util.List<ItemListing>>> TRADES = new java.util.HashMap<>();

    /** As Forge does when the server's data loads: one VillagerTradesEvent per profession, its filled lists kept. */
    public static void load() {
        TRADES.clear();
        for (VillagerProfession p : VillagerProfession.ALL) {
            java.util.Map<Integer, java.util.List<ItemListing>> byLevel = new java.util.HashMap<>();
            for (int i = 1; i <= 5; i++) byLevel.put(i, new java.util.ArrayList<>());
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.village.VillagerTradesEvent(byLevel, p));
            TRADES.put(p, byLevel);
        }
    }

    public interface ItemListing {
        MerchantOffer getOffer(Entity trader, RandomSource random);
    }
}
