// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/** A block palette and positioned blocks, saved and loaded in the structure NBT layout (size, palette, blocks). */
public class StructureTemplate {
    private final List<BlockState> palette = new ArrayList<>();
    private final List<int[]> blocks = new ArrayList<>();
    private final int[] size = new int[3];

    public CompoundTag m_74618_(CompoundTag tag) {
        ListTag pal = new ListTag(), bl = new ListTag();
        for (BlockState s : palette) {
            CompoundTag e = new CompoundTag(), props = new CompoundTag();
            e.m_128359_("Name", s == null ? "minecraft:structure_void" : String.valueOf(s.m_60734_().id()));
            if (s != null && !s.values.isEmpty()) {
                s.values.forEach((p, v) -> props.m_128359_(p.name, v.toString().toLowerCase()));
                e.m_128365_("Properties", props);
            }
            pal.add(e);
        }
        for (int[] b : blocks) {
            CompoundTag e = new CompoundTag();
            e.m_128365_("pos", ints(b[0], b[1], b[2]));
            e.m_128405_("state", b[3]);
            bl.add(e);
        }
        tag.m_128365_("size", ints(size));
        tag.m_128365_("palette", pal);
        tag.m_128365_("blocks", bl);
        // No DataVersion or block-entity nbt is saved, and entities are always empty; Minecraft's
        // save writes all of these.
        tag.m_128365_("entities", new ListTag());
        return tag;
    }

    private static ListTag ints(int... v) {
        ListTag l = new ListTag();
        for (int i : v) l.add(new NumericTag(3, i));
        return l;
    }

    public void m_246595_(HolderGetter<Block> registry, CompoundTag tag) {
        palette.clear();
        blocks.clear();
        ListTag s = tag.m_128437_("size", 3);
        for (int i = 0; i < 3; i++) size[i] = s.m_128763_(i);
        ListTag pal = tag.m_128437_("palette", 10);
        for (int i = 0; i < pal.size(); i++) {
            CompoundTag e = pal.m_128728_(i);
            Block b = registry.get(new ResourceLocation(e.m_128461_("Name")));
            // An unknown block name gives a null palette entry in this stub, which placement
            // skips; Minecraft's reader turns it into air.
            BlockState st = b == null ? null : b.m_49966_();
            CompoundTag props = e.m_128469_("Properties");
            for (String k : props.m_128431_()) st = with(st, k, props.m_128461_(k));
            palette.add(st);
        }
        ListTag bl = tag.m_128437_("blocks", 10);
        for (int i = 0; i < bl.size(); i++) {
            ListTag p = bl.m_128728_(i).m_128437_("pos", 3);
            blocks.add(new int[]{p.m_128763_(0), p.m_128763_(1), p.m_128763_(2), bl.m_128728_(i).m_128451_("state")});
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BlockState with(BlockState st, String name, String value) {
        Property p = st == null ? null : st.m_60734_().stateDefinition().property(name);
        Comparable v = p == null ? null : p.parse(value);
        return v == null ? st : st.m_61124_(p, v);
    }

    /** Places every known block at pos + its offset (clipped to the settings' box); unknown names are skipped. */
    public boolean m_230328_(ServerLevelAccessor level, BlockPos pos, BlockPos pivot, StructurePlaceSettings settings, RandomSource random, int flags) {
        // Pivot, random, rotation, mirror and processors are ignored here; Minecraft applies them
        // and also places block entities and entities.
        for (int[] b : blocks) {
            BlockPos p = pos.m_7918_(b[0], b[1], b[2]);
            BlockState st = b[3] < palette.size() ? palette.get(b[3]) : null;
            if (st != null && (settings.box == null || settings.box.m_71051_(p))) level.m_7731_(p, st, flags);
        }
        return !blocks.isEmpty();
    }
}
