// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraftforge.common.util;

import java.util.function.Consumer;
import java.util.function.Supplier;

public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);
    private final Supplier<T> supplier;
    private T value;
    private boolean valid = true;

    private LazyOptional(Supplier<T> supplier) { this.supplier = supplier; }

    public static <T> LazyOptional<T> of(Supplier<T> supplier) { return supplier == null ? empty() : new LazyOptional<>(supplier); }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() { return (LazyOptional<T>) EMPTY; }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() { return (LazyOptional<X>) this; }

    private T resolveValue() {
        if (!valid || supplier == null) return null;
        if (value == null) value = supplier.get();
        return value;
    }

    public boolean isPresent() { return resolveValue() != null; }

    public void ifPresent(Consumer<? super T> consumer) {
        T v = resolveValue();
        if (v != null) consumer.accept(v);
    }

    public T orElse(T other) {
        T v = resolveValue();
        return v != null ? v : other;
    }

    public <X extends Throwable> T orElseThrow(Supplier<? extends X> exception) throws X {
        T v = resolveValue();
        if (v == null) throw exception.get();
        return v;
    }

    /**
     * Forge also notifies listeners added through addListener when a LazyOptional is invalidated;
     * this stub keeps no listeners and only clears validity.
     */
    public void invalidate() {
        if (this != EMPTY) valid = false;
    }
}
