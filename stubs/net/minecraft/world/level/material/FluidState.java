// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.level.material;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.resources.ResourceLocation;

public class FluidState {
    private static final Map<Fluid, FluidState> BY_FLUID = new HashMap<>();
    public final Fluid fluid;

    private FluidState(Fluid fluid) { this.fluid = fluid; }

    public static FluidState of(Fluid f) { return BY_FLUID.computeIfAbsent(f == null ? Fluids.EMPTY : f, FluidState::new); }

    public boolean m_76178_() { return fluid == Fluids.EMPTY; }
    public boolean m_76170_() { return !m_76178_(); }
    public boolean m_205070_(TagKey<Fluid> tag) { return !m_76178_() && tag.contains(new ResourceLocation(fluid.id)); }
    public float m_76155_(BlockGetter level, BlockPos pos) {
        if (m_76178_()) return 0;
        // Every fluid counts as level 8, giving 8/9; Minecraft divides the state's own amount by
        // 9.
        return level.m_6425_(pos.m_7494_()).fluid == fluid ? 1.0F : 8 / 9.0F;
    }

    @Override public String toString() { return fluid.id; }
}
