package dev.dorredex.content;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;

/**
 * The speed reagent, or with the negative flag the negative reagent. Loaded into a chemical rack,
 * or thrown: the thrown form is a {@link ThrownReagentEntity} carrying this stack.
 */
public final class SpeedReagentItem extends Item {
    public SpeedReagentItem(boolean negative) {
        super(new Item.Properties().m_41487_(16).m_41497_(negative ? Rarity.EPIC : Rarity.RARE));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12473_,
                SoundSource.NEUTRAL, 0.5F, 0.4F / (level.m_213780_().m_188501_() * 0.4F + 0.8F));
        if (!level.f_46443_) {
            ThrownReagentEntity thrown = new ThrownReagentEntity(ModContent.THROWN_REAGENT.get(), player, level);
            // The copy keeps one item, which is how the impact tells the two reagents apart.
            thrown.m_37446_(stack.m_255036_(1));
            thrown.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 1.5F, 1.0F);
            level.m_7967_(thrown);
        }
        // The copy is taken before this shrink, so a last single item is still thrown, not an
        // empty stack.
        if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
