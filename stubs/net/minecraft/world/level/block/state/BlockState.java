// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.level.block.state;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;
    public final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) { this.block = block; this.values = values; }

    public Block m_60734_() { return block; }
    public boolean m_60713_(Block b) { return block == b; }
    public boolean m_204336_(TagKey<Block> tag) { return tag.contains(block.id()); }
    public boolean m_61138_(Property<?> p) { return values.containsKey(p); }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> p) {
        Object v = values.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + block);
        return (T) v;
    }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> p, V v) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + block);
        if (!p.values.contains(v)) throw new IllegalArgumentException("Cannot set property " + p + " to " + v + " on " + block);
        Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(values);
        m.put(p, v);
        return block.stateDefinition().lookup(m);
    }

    public boolean m_60795_() { return block.props.air; }
    public boolean m_247087_() { return block.props.replaceable; }
    public boolean m_280296_() { return block.props.collision; }
    public boolean m_155947_() { return block.hasBlockEntity(); }
    public int light() { return block.props.light.applyAsInt(this); }
    public FluidState m_60819_() { return FluidState.of(block.props.fluid); }
    public float m_60800_(BlockGetter level, BlockPos pos) { return block.props.hardness; }
    /**
     * Always a full block or empty here; the game returns the block's real shape, such as half a
     * block for a slab.
     */
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return block.props.collision ? VoxelShape.BLOCK : VoxelShape.EMPTY; }
    public boolean m_60838_(BlockGetter level, BlockPos pos) { return block.props.collision; }
    /**
     * Glass and leaves give false here, but their full shape makes them sturdy in the game.
     */
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) { return block.props.collision && !block.props.noOcclusion; }
    public boolean m_60710_(BlockGetter level, BlockPos pos) { return block.canSurvive(this, level, pos); }
    public boolean isFlammable(BlockGetter level, BlockPos pos, Direction face) { return block.props.flammable; }

    @Override public String toString() {
        // Starts with the bare id; the game begins with the block's own text, Block{...}.
        StringBuilder s = new StringBuilder(String.valueOf(block.id()));
        if (!values.isEmpty()) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            values.forEach((p, v) -> j.add(p.name + "=" + v.toString().toLowerCase(Locale.ROOT)));
            s.append(j);
        }
        return s.toString();
    }
}
