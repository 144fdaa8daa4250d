// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.level.block;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_ALL = 3;
    private static final List<BlockState> BY_ID = new ArrayList<>();
    private static final Map<BlockState, Integer> IDS = new HashMap<>();
    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultState;

    static { Blocks.init(); }

    public Block(Properties props) {
        super(props);
        StateDefinition.Builder<Block, BlockState> b = new StateDefinition.Builder<>();
        m_7926_(b);
        f_49792_ = new StateDefinition<>(b, v -> new BlockState(this, v));
        defaultState = f_49792_.m_61090_();
        // States get ids here as each block is built, even an unregistered one; the game numbers
        // states only when blocks are registered.
        for (BlockState s : f_49792_.states()) {
            IDS.put(s, BY_ID.size());
            BY_ID.add(s);
        }
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void m_49959_(BlockState state) { defaultState = state; }
    public final BlockState m_49966_() { return defaultState; }
    public StateDefinition<Block, BlockState> stateDefinition() { return f_49792_; }
    public float m_7325_() { return props.resistance; }

    public boolean hasBlockEntity() { return false; }
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return null; }
    public boolean canSurvive(BlockState state, BlockGetter level, BlockPos pos) { return true; }

    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
    }

    public static int m_49956_(BlockState state) { return state == null ? 0 : IDS.getOrDefault(state, 0); }
    public static BlockState m_49803_(int id) { return id >= 0 && id < BY_ID.size() ? BY_ID.get(id) : Blocks.f_50016_.m_49966_(); }

    public ResourceLocation id() { return BuiltInRegistries.f_256975_.m_7981_(this); }
    @Override public String toString() { return "Block{" + id() + "}"; }
}
