// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.Map;
import java.util.TreeMap;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /** Counts the vertices drawn per render type name, and the batches ended. */
    class BufferSource implements MultiBufferSource {
        public final Map<String, Integer> vertices = new TreeMap<>();
        public int batches;

        @Override
        public VertexConsumer m_6299_(RenderType type) { return () -> vertices.merge(type.name(), 1, Integer::sum); }

        public void m_109912_(RenderType type) { batches++; }

        public void clear() {
            vertices.clear();
            batches = 0;
        }
    }
}
