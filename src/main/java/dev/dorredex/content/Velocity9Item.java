package dev.dorredex.content;

import dev.dorredex.server.Velocity9;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/** The Velocity 9 serum: drunk like a potion; {@link Velocity9#drink} decides whether it is used up. */
public final class Velocity9Item extends Item {
    public Velocity9Item() {
        super(new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        player.m_6672_(hand);
        // This only starts the drink; nothing is spent here.
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.DRINK;
    }

    /** 32 ticks, as long as a potion takes. */
    @Override
    public int m_8105_(ItemStack stack) {
        return 32;
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // A refused drink (game rule off, another power) leaves the serum in the hand.
        if (!level.f_46443_ && entity instanceof ServerPlayer player && Velocity9.drink(player)
                && !player.m_150110_().f_35937_) stack.m_41774_(1);
        // drink is called before the last check, so the serum takes effect even when the stack is
        // left whole.
        return stack;
    }
}
