/*
 * When lightning hits a player, the first hit on that bolt searches around the bolt for the
 * nearest chemical rack whose content is not zero. It records that content and the rack position
 * in the bolt's persistent data, empties the rack and plays effects. Later hits on the same bolt
 * read the stored values instead of searching again, so one bolt drains at most one rack. Players
 * within reach of the recorded rack have the strike cancelled. A player with no power then becomes
 * a speedster, negative when the content is 2, is knocked out and is synced.
 */
package dev.dorredex.server;

import dev.dorredex.content.ChemicalRackBlock;
import dev.dorredex.content.ModContent;
import dev.dorredex.network.ModNetwork;
import dev.dorredex.origin.AcceleratorAftermath;
import dev.dorredex.power.PlayerPower;
import dev.dorredex.power.PowerCapability;
import dev.dorredex.power.PowerType;
import dev.dorredex.progression.AdvancementHooks;
import dev.dorredex.vfx.Fx;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.EntityStruckByLightningEvent;

/** Grants speedster powers to a player struck by lightning next to a filled chemical rack. */
public final class LabExperiment {
    /**
     * Half-width of the search cube, so findRack checks 13 by 13 by 13 positions (2197) around the
     * bolt.
     */
    private static final int REACH = 6;
    private LabExperiment() {}

    /**
     * The first player hit by a bolt empties the nearest filled rack and remembers its content on
     * the bolt; players close enough to the rack are spared the strike and may gain powers.
     */
    public static void struck(EntityStruckByLightningEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !(player.m_9236_() instanceof ServerLevel level)) return;
        LightningBolt bolt = event.getLightning();
        // A missing key reads as 0, which is also the empty-rack content, so 0 means no rack has
        // been recorded on this bolt yet.
        int content = bolt.getPersistentData().m_128451_("dorredex_lab");
        BlockPos rack = bolt.getPersistentData().m_128441_("dorredex_lab_pos")
                ? BlockPos.m_122022_(bolt.getPersistentData().m_128454_("dorredex_lab_pos")) : null;
        // If the search finds no rack, nothing is stored, and the next player hit by the same bolt
        // searches again.
        if (content == 0) {
            rack = findRack(level, bolt.m_20183_());
            if (rack == null) return;
            content = level.m_8055_(rack).m_61143_(ChemicalRackBlock.CONTENT);
            bolt.getPersistentData().m_128405_("dorredex_lab", content);
            bolt.getPersistentData().m_128356_("dorredex_lab_pos", rack.m_121878_());
            // The content is stored before the rack is emptied, so later hits still see the
            // original value.
            level.m_7731_(rack, level.m_8055_(rack).m_61124_(ChemicalRackBlock.CONTENT, 0), 3);
            Fx.send(level, ParticleTypes.f_123747_, rack.m_123341_() + .5, rack.m_123342_() + 1,
                    rack.m_123343_() + .5, 3, .3, .3, .3, 0);
            Fx.send(level, ParticleTypes.f_175830_, rack.m_123341_() + .5, rack.m_123342_() + 1,
                    rack.m_123343_() + .5, 80, .8, .8, .8, .5);
            level.m_5594_(null, rack, SoundEvents.f_11983_, SoundSource.BLOCKS, 2, .6f);
        }
        // Applies to every player, the first one included; beyond a distance of 9 the event is
        // left alone and the normal strike happens.
        if (rack == null || player.m_20183_().m_123333_(rack) > 9) return;
        event.setCanceled(true);
        PlayerPower data = PowerCapability.get(player);
        if (data.power() != PowerType.NONE) {
            player.m_5661_(Component.m_237115_("message.dorredex.lab_nothing")
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        // Content 2 selects both the negative source tag and the negative flag; any other non-zero
        // content gives a plain lab speedster.
        data.assign(PowerType.SPEEDSTER, content == 2 ? "negative_lab" : "lab", false);
        data.setNegative(content == 2);
        AcceleratorAftermath.knockOut(player, AcceleratorAftermath.KNOCKOUT_TICKS);
        AdvancementHooks.powerGained(player);
        player.m_5661_(Component.m_237115_(content == 2
                ? "message.dorredex.lab_negative" : "message.dorredex.lab_speedster")
                .m_130940_(content == 2 ? ChatFormatting.DARK_RED : ChatFormatting.GOLD), false);
        ModNetwork.sync(player);
    }

    /**
     * Returns the filled rack closest to center, or null if none is in the cube; a later rack at
     * equal distance does not replace the earlier one, because only a strictly smaller distance
     * wins.
     */
    private static BlockPos findRack(ServerLevel level, BlockPos center) {
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-REACH, -REACH, -REACH),
                center.m_7918_(REACH, REACH, REACH))) {
            BlockState state = level.m_8055_(pos);
            if (!state.m_60713_(ModContent.CHEMICAL_RACK.get())) continue;
            if (state.m_61143_(ChemicalRackBlock.CONTENT) == 0) continue;
            double d = pos.m_123331_(center);
            if (d < bestDistance) {
                bestDistance = d;
                best = pos.m_7949_();
            }
        }
        return best;
    }
}
