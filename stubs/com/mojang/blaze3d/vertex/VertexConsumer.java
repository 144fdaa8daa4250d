// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/** A vertex sink: attribute calls chain, endVertex (m_5752_) completes one vertex. */
@FunctionalInterface
public interface VertexConsumer {
    void m_5752_();

    /**
     * Attributes are ignored here, while the real interface records every one.
     */
    default VertexConsumer m_252986_(Matrix4f m, float x, float y, float z) { return this; }

    default VertexConsumer m_85950_(float r, float g, float b, float a) { return this; }

    default VertexConsumer m_7421_(float u, float v) { return this; }

    default VertexConsumer m_86008_(int overlay) { return this; }

    default VertexConsumer m_85969_(int light) { return this; }

    default VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z) { return this; }

    default VertexConsumer m_5601_(float x, float y, float z) { return this; }
}
