// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher f_114476_;
    /** shadow radius */
    protected float f_114477_;

    protected EntityRenderer(EntityRendererProvider.Context context) { f_114476_ = context.dispatcher(); }

    public abstract ResourceLocation m_5478_(T entity);

    /** Block light at the entity: no lighting in the stand-in, so 0 unless a renderer says otherwise. */
    protected int m_6086_(T entity, BlockPos pos) { return 0; }

    /** Packed light (block light in the low half, full sky light in the high half). */
    public int packedLight(T entity) { return m_6086_(entity, entity.m_20183_()) << 4 | 15 << 20; }

    /**
     * This draws nothing; the game draws the name tag here when it is shown.
     */
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) { }
}
