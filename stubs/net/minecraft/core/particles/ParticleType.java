// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.core.particles;

/** A particle kind; its id is its key in BuiltInRegistries.f_257034_. */
public class ParticleType<T extends ParticleOptions> {
    @Override public String toString() {
        return String.valueOf(net.minecraft.core.registries.BuiltInRegistries.f_257034_.m_7981_(this));
    }
}
