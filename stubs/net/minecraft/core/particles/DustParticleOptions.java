// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    static final ParticleType<DustParticleOptions> TYPE = ParticleTypes.register("dust", new ParticleType<>());
    private final Vector3f color;
    private final float scale;

    /**
     * Scale unclamped; Minecraft clamps to 0.01-4.
     */
    public DustParticleOptions(Vector3f color, float scale) { this.color = color; this.scale = scale; }

    @Override public ParticleType<DustParticleOptions> m_6012_() { return TYPE; }
    public Vector3f m_252837_() { return color; }
    public float m_175813_() { return scale; }
}
