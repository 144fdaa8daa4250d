// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.Map;
import java.util.TreeMap;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /** Counts the vertices drawn per render type name, and the batches ended; sums their posed positions. */
    class BufferSource implements MultiBufferSource {
        public final Map<String, Integer> vertices = new TreeMap<>();
        /** Per render type name: the sum of the vertex positions (camera-relative, after the pose matrix). */
        public final Map<String, org.joml.Vector3d> sums = new TreeMap<>();
        /** Per render type name: the sum of the vertex colours (r, g, b from 0 to 1). */
        public final Map<String, org.joml.Vector3d> colours = new TreeMap<>();
        /** Per render type name: the lowest and highest vertex positions (camera-relative). */
        public final Map<String, org.joml.Vector3d> mins = new TreeMap<>(), maxs = new TreeMap<>();
        public int batches;

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            org.joml.Vector3f at = new org.joml.Vector3f(), colour = new org.joml.Vector3f(1);
            return new VertexConsumer() {
                public VertexConsumer m_252986_(org.joml.Matrix4f m, float x, float y, float z) { m.transformPosition(x, y, z, at); return this; }
                public VertexConsumer m_85950_(float r, float g, float b, float a) { colour.set(r, g, b); return this; }
                public void m_5752_() {
                    vertices.merge(type.name(), 1, Integer::sum);
                    sums.computeIfAbsent(type.name(), k -> new org.joml.Vector3d()).add(at.x, at.y, at.z);
                    colours.computeIfAbsent(type.name(), k -> new org.joml.Vector3d()).add(colour.x, colour.y, colour.z);
                    mins.computeIfAbsent(type.name(), k -> new org.joml.Vector3d(Double.MAX_VALUE)).min(new org.joml.Vector3d(at));
                    maxs.computeIfAbsent(type.name(), k -> new org.joml.Vector3d(-Double.MAX_VALUE)).max(new org.joml.Vector3d(at));
                    at.set(0);
                    colour.set(1);
                }
            };
        }

        /**
         * This only counts the batch; the game draws and clears it here.
         */
        public void m_109912_(RenderType type) { batches++; }

        public void clear() {
            vertices.clear();
            sums.clear();
            colours.clear();
            mins.clear();
            maxs.clear();
            batches = 0;
        }
    }
}
