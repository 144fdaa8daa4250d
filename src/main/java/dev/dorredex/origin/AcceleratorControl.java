package dev.dorredex.origin;

import dev.dorredex.content.AcceleratorRemoteItem;
import dev.dorredex.content.OriginMachineBlock;
import dev.dorredex.network.ModNetwork;
import dev.dorredex.vfx.Fx;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Player controls for the accelerator: the in-world minigame that cancels a
 * running event, and the remote that links to and starts a machine.
 */
public final class AcceleratorControl {
    /** Resequencing must take real input time — no instant sequence. */
    private static final int MIN_GAME_TICKS = 25;

    /**
     * Maps a player to the game time the sequencer was opened; an entry is removed on the first
     * result, so one open allows only one answer.
     */
    private static final Map<UUID, Long> OPEN = new HashMap<>();

    private AcceleratorControl() {}

    // ---- in-world minigame --------------------------------------------------

    /** Records when the sequencer was opened and tells the client to show it. */
    public static void openMinigame(ServerPlayer player, BlockPos core) {
        OPEN.put(player.m_20148_(), player.m_9236_().m_46467_());
        ModNetwork.sendOpenMinigame(player, core);
    }

    public static void result(ServerPlayer player, BlockPos core, boolean success) {
        // Removed before any check, so a result for a stopped event or from a distant player still
        // closes the session and a second result is ignored.
        Long opened = OPEN.remove(player.m_20148_());
        ServerLevel level = player.m_284548_();
        if (opened == null || !OriginEventManager.isActive(level, core)) return;

        long elapsed = level.m_46467_() - opened;
        // Results from players more than 8 blocks from the core are ignored.
        boolean near = player.m_20275_(core.m_123341_() + 0.5, core.m_123342_() + 0.5, core.m_123343_() + 0.5) <= 64.0;
        if (!near) return;

        if (success) {
            // A success sooner than 25 ticks after opening is dropped without a message, and the
            // session is already gone, so the player must reopen the sequencer.
            if (elapsed < MIN_GAME_TICKS) return;
            if (OriginEventManager.cancel(level, core)) AcceleratorRitual.shutDown(level, core, player);
        } else {
            // Failed override: sparks, a zap and a little damage; the event keeps running.
            Fx.send(level, ParticleTypes.f_175830_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 40, 0.4, 0.6, 0.4, 0.3);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12089_, SoundSource.PLAYERS, 1.0F, 1.6F);
            // Generic damage from the level's damage sources; the event is not cancelled.
            player.m_6469_(level.m_269111_().m_269264_(), 3.0F);
            player.m_5661_(Component.m_237115_("message.dorredex.accelerator_override_failed")
                    .m_130940_(ChatFormatting.RED), true);
        }
    }

    // ---- tuning remote ------------------------------------------------------

    /** Binds the remote to the given core in this dimension. */
    public static void linkRemote(ServerPlayer player, ItemStack remote, ServerLevel level, BlockPos core) {
        // The dimension is stored as its registry name string, which useRemote compares against
        // the player's current dimension.
        AcceleratorRemoteItem.link(remote, level.m_46472_().m_135782_().toString(), core);
        player.m_5661_(Component.m_237110_("message.dorredex.remote_linked",
                core.m_123341_(), core.m_123342_(), core.m_123343_()).m_130940_(ChatFormatting.AQUA), true);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11871_, SoundSource.PLAYERS, 1.0F, 1.4F);
    }

    public static void useRemote(ServerPlayer player, ItemStack remote) {
        String dim = AcceleratorRemoteItem.linkedDimension(remote);
        BlockPos core = AcceleratorRemoteItem.linkedCore(remote);
        if (dim == null || core == null) {
            player.m_5661_(Component.m_237115_("message.dorredex.remote_unlinked").m_130940_(ChatFormatting.YELLOW), true);
            return;
        }
        // A remote only works in the dimension where it was linked, since the stored core position
        // has no meaning elsewhere.
        if (!player.m_284548_().m_46472_().m_135782_().toString().equals(dim)) {
            player.m_5661_(Component.m_237115_("message.dorredex.remote_dimension").m_130940_(ChatFormatting.RED), true);
            return;
        }
        ServerLevel level = player.m_284548_();
        // Starting requires the core's chunk to be loaded; the remote will not force-load it.
        if (!level.m_46749_(core)) {
            player.m_5661_(Component.m_237115_("message.dorredex.remote_unloaded").m_130940_(ChatFormatting.RED), true);
            return;
        }
        if (OriginEventManager.isActive(level, core)) {
            player.m_5661_(Component.m_237115_("message.dorredex.remote_shutdown").m_130940_(ChatFormatting.RED), true);
            return;
        }
        // The full build check runs before anything is consumed, so no fuel is
        // burnt on a build that cannot charge; a lit core starts without refuelling.
        if (!AcceleratorRitual.validStructure(level, core)) {
            player.m_5661_(Component.m_237115_("message.dorredex.remote_incomplete")
                    .m_130940_(ChatFormatting.RED), true);
            return;
        }
        BlockState coreState = level.m_8055_(core);
        // Checks the property exists first, since the block at the linked position may no longer
        // be an origin machine.
        boolean lit = coreState.m_61138_(OriginMachineBlock.LIT) && coreState.m_61143_(OriginMachineBlock.LIT);
        if (lit) {
            if (OriginEventManager.start(level, core, OriginMachineBlock.Kind.ACCELERATOR, player))
                level.m_7731_(core, coreState.m_61124_(OriginMachineBlock.LIT, false), 3);
            return;
        }
        // An unlit core needs one catalyst per start; it is returned if the start fails.
        if (!player.m_150110_().f_35937_ && !consumeFuel(player)) {
            player.m_5661_(Component.m_237110_("message.dorredex.accelerator_catalyst",
                    AcceleratorRitual.fuel().m_41466_()).m_130940_(ChatFormatting.YELLOW), true);
            return;
        }
        if (!OriginEventManager.start(level, core, OriginMachineBlock.Kind.ACCELERATOR, player)
                && !player.m_150110_().f_35937_)
            player.m_150109_().m_36054_(new ItemStack(AcceleratorRitual.fuel()));
    }

    /** Takes one catalyst from the player's inventory, if there is one. */
    private static boolean consumeFuel(ServerPlayer player) {
        // Takes from the first matching slot in inventory order; a stack of one becomes empty.
        for (int i = 0; i < player.m_150109_().m_6643_(); ++i) {
            ItemStack s = player.m_150109_().m_8020_(i);
            if (s.m_150930_(AcceleratorRitual.fuel())) {
                s.m_41774_(1);
                return true;
            }
        }
        return false;
    }
}
