/*
 * Saved state for origin experiments, kept on the overworld's data storage and shared by
 * OriginEventManager through package access. cooldowns maps a "dimension:packedPos" key to the
 * game time when the machine is ready again; active holds running experiments whose tick count is
 * mutated in place by the manager, which marks the data dirty itself.
 */
package dev.dorredex.origin;

import dev.dorredex.content.OriginMachineBlock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public final class OriginSavedData extends SavedData {

    private static final String NAME = "dorredex_origins";

    /**
     * Dimension, position and kind never change after creation; ticks is the only mutable field
     * and counts progress.
     */
    static final class Pending {
        final String dimension;
        final BlockPos pos;
        final OriginMachineBlock.Kind kind;
        int ticks;

        Pending(String dimension, BlockPos pos, OriginMachineBlock.Kind kind, int ticks) {
            this.dimension = dimension;
            this.pos = pos;
            this.kind = kind;
            this.ticks = ticks;
        }
    }

    final Map<String, Long> cooldowns = new HashMap<>();
    final List<Pending> active = new ArrayList<>();

    /**
     * Loads or creates the single instance from the overworld's storage, whatever dimension the
     * caller is in.
     */
    static OriginSavedData get(MinecraftServer server) {
        return server.m_129783_().m_8895_()
                .m_164861_(OriginSavedData::load, OriginSavedData::new, NAME);
    }

    static OriginSavedData load(CompoundTag tag) {
        OriginSavedData data = new OriginSavedData();
        CompoundTag cd = tag.m_128469_("cooldowns");
        // Every key in the cooldowns compound is read back as a long, the ready-at game time.
        for (String key : cd.m_128431_()) {
            data.cooldowns.put(key, cd.m_128454_(key));
        }
        ListTag list = tag.m_128437_("active", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            // valueOf throws IllegalArgumentException for a kind name no longer in the enum; that
            // entry is skipped and the others still load.
            try {
                data.active.add(new Pending(t.m_128461_("dim"), BlockPos.m_122022_(t.m_128454_("pos")),
                        OriginMachineBlock.Kind.valueOf(t.m_128461_("kind")), t.m_128451_("ticks")));
            } catch (IllegalArgumentException ignored) {
                // unknown kind: skip
            }
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag cd = new CompoundTag();
        // Each cooldown is written as a long under its own key, the layout load reads back.
        cooldowns.forEach(cd::m_128356_);
        tag.m_128365_("cooldowns", cd);
        ListTag list = new ListTag();
        for (Pending p : active) {
            CompoundTag t = new CompoundTag();
            t.m_128359_("dim", p.dimension);
            t.m_128356_("pos", p.pos.m_121878_());
            // Kind is stored by enum name, which load maps back with valueOf.
            t.m_128359_("kind", p.kind.name());
            t.m_128405_("ticks", p.ticks);
            list.add(t);
        }
        tag.m_128365_("active", list);
        return tag;
    }
}
