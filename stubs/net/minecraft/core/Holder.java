// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.core;

import java.util.function.Supplier;

/** A value handed out by a registry (Forge makes it a Supplier too). */
public interface Holder<T> extends Supplier<T> {
    T m_203334_();

    @Override default T get() { return m_203334_(); }

    static <T> Holder<T> direct(T value) { return () -> value; }
}
