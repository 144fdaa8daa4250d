// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class Item implements ItemLike {
    static final Map<ItemLike, Item> BY_BLOCK = new HashMap<>();
    static { Items.bootstrap(); } // the vanilla items exist as soon as any item does
    int maxStackSize;
    int maxDamage;
    final FoodProperties food;
    final Rarity rarity;
    final boolean fireResistant;

    public Item(Properties p) {
        maxStackSize = p.maxStackSize;
        maxDamage = p.maxDamage;
        food = p.food;
        rarity = p.rarity;
        fireResistant = p.fireResistant;
    }

    public static Item byBlock(ItemLike block) { return BY_BLOCK.getOrDefault(block, Items.AIR); }

    @Override
    public Item asItem() { return this; }

    public ResourceLocation getId() { return BuiltInRegistries.f_257033_.m_7981_(this); }

    public String getDescriptionId() {
        ResourceLocation id = getId();
        return id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.m_135815_();
    }

    public Component m_41466_() { return Component.m_237115_(getDescriptionId()); }

    public Component getName(ItemStack stack) { return m_41466_(); }

    public int getMaxStackSize() { return maxStackSize; }
    public int getMaxDamage() { return maxDamage; }
    public FoodProperties getFoodProperties() { return food; }
    public Rarity getRarity() { return rarity; }
    public boolean isFireResistant() { return fireResistant; }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (food != null && (food.canAlwaysEat() || player.m_36324_().needsFood())) {
            player.m_6672_(hand);
            return InteractionResultHolder.m_19096_(stack);
        }
        // A food item the player cannot eat gets the same result as a non-food item here, where
        // Minecraft fails the use.
        return InteractionResultHolder.m_19098_(stack);
    }

    // Eating: nutrition and saturation go to the player's food data, each effect applies with its chance, one item is used.
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        if (food == null) return stack;
        // Eating here plays no sound and sends no game event, unlike Minecraft's entity eating.
        if (entity instanceof Player p) p.m_36324_().eat(food.getNutrition(), food.getSaturationModifier());
        for (FoodProperties.Effect e : food.getEffects())
            if (entity.m_217043_().m_188501_() < e.chance()) entity.m_7292_(e.effect().get());
        if (!(entity instanceof Player p && p.m_150110_().f_35937_)) stack.m_41774_(1);
        return stack;
    }

    /**
     * Always 32 ticks for food here; Minecraft gives fast food 16.
     */
    public int m_8105_(ItemStack stack) { return food == null ? 0 : 32; }

    public UseAnim m_6164_(ItemStack stack) { return food == null ? UseAnim.NONE : UseAnim.EAT; }

    // Right-clicking a block with the item; most items do nothing there.
    public InteractionResult useOn(Player player, InteractionHand hand, BlockHitResult hit) { return InteractionResult.PASS; }

    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) { }

    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) { }

    // Forge: the item hands its client-side extensions (e.g. an armor model) to the consumer.
    public void initializeClient(Consumer<IClientItemExtensions> consumer) { }

    @Override
    public String toString() { return String.valueOf(getId()); }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        FoodProperties food;
        Rarity rarity = Rarity.COMMON;
        boolean fireResistant;

        /**
         * No check against durability here; Minecraft throws when a damageable item is made
         * stackable.
         */
        public Properties m_41487_(int max) { maxStackSize = max; return this; }
        public Properties m_41489_(FoodProperties f) { food = f; return this; }
        public Properties m_41497_(Rarity r) { rarity = r; return this; }
        public Properties m_41503_(int durability) { maxDamage = durability; maxStackSize = 1; return this; }
        public Properties m_41486_() { fireResistant = true; return this; }
    }
}
