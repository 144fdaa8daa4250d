// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    public final Vec3 from, to;
    public final Block block;
    public final Fluid fluid;
    public final Entity entity;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from; this.to = to; this.block = block; this.fluid = fluid; this.entity = entity;
    }

    public boolean hits(BlockState s) {
        // Whole blocks only; the game tests each block's shape.
        boolean b = block == Block.COLLIDER ? s.m_280296_() : !s.m_60795_() && s.m_60819_().m_76178_();
        boolean f = fluid == Fluid.ANY ? !s.m_60819_().m_76178_() : fluid == Fluid.SOURCE_ONLY && s.m_60819_().m_76170_();
        return b || f;
    }

    public enum Block { COLLIDER, OUTLINE, VISUAL }
    public enum Fluid { NONE, SOURCE_ONLY, ANY }
}
