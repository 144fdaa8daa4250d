// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustColorTransitionOptions implements ParticleOptions {
    static final ParticleType<DustColorTransitionOptions> TYPE = ParticleTypes.register("dust_color_transition", new ParticleType<>());
    public final Vector3f from, to;
    public final float scale;

    /**
     * Scale unclamped; Minecraft clamps to 0.01-4.
     */
    public DustColorTransitionOptions(Vector3f from, Vector3f to, float scale) { this.from = from; this.to = to; this.scale = scale; }

    @Override public ParticleType<DustColorTransitionOptions> m_6012_() { return TYPE; }
}
