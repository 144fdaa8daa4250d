/*
 * Stores a link to an accelerator core in an item stack's NBT, as a dimension string under "dim"
 * and a packed block position under "core", and reads each back as null when it is missing.
 * Right-clicking on the server passes the stack to AcceleratorControl.useRemote. The tooltip shows
 * either the unlinked message or the linked core's coordinates.
 */
package dev.dorredex.content;

import dev.dorredex.origin.AcceleratorControl;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * A remote that can be linked to an accelerator core. Using it on the server hands the stack to
 * {@link AcceleratorControl}.
 */
public final class AcceleratorRemoteItem extends Item {
    public AcceleratorRemoteItem(Item.Properties properties) {
        super(properties);
    }

    /** Bind a remote to a core, recording the core's dimension alongside its position. */
    public static void link(ItemStack stack, String dimension, BlockPos core) {
        // The tag is created if the stack has none, so linking always has somewhere to write.
        // Relinking overwrites both keys, and the position is packed into a single long.
        CompoundTag tag = stack.m_41784_();
        tag.m_128359_("dim", dimension);
        tag.m_128356_("core", core.m_121878_());
    }

    @Nullable
    public static BlockPos linkedCore(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // Returns null if the stack has no tag or no "core" key. Otherwise the long is unpacked
        // back into the position that link stored.
        return tag != null && tag.m_128441_("core") ? BlockPos.m_122022_(tag.m_128454_("core")) : null;
    }

    @Nullable
    public static String linkedDimension(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // Checked apart from "core", so a tag holding only one of the keys yields one value and
        // null for the other.
        return tag != null && tag.m_128441_("dim") ? tag.m_128461_("dim") : null;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Only the server acts, and only for a ServerPlayer. The client falls straight through to
        // the result.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            AcceleratorControl.useRemote(serverPlayer, stack);
        }
        // The boolean is the client-side flag, so the client reports success while the server
        // reports consume.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        BlockPos core = linkedCore(stack);
        if (core == null) {
            tooltip.add(Component.m_237115_("item.dorredex.accelerator_remote.unlinked"));
        } else {
            // x, y and z fill the three arguments of the translated "linked" text. The dimension
            // is not shown.
            tooltip.add(Component.m_237110_("item.dorredex.accelerator_remote.linked",
                    core.m_123341_(), core.m_123342_(), core.m_123343_()));
        }
    }
}
