// Stand-in for Forge 47: a value made on first use, or none.
package net.minecraftforge.common.util;

import java.util.function.Supplier;

public final class LazyOptional<T> {
    private final Supplier<T> supplier;
    private T value;

    private LazyOptional(Supplier<T> supplier) { this.supplier = supplier; }

    public static <T> LazyOptional<T> of(Supplier<T> supplier) { return new LazyOptional<>(supplier); }

    public static <T> LazyOptional<T> empty() { return new LazyOptional<>(null); }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() { return (LazyOptional<X>) this; }

    /**
     * There is no invalidation here, while Forge's isPresent also turns false once the value is
     * invalidated.
     */
    public boolean isPresent() { return supplier != null; }

    public T orElse(T other) {
        if (value == null && supplier != null) value = supplier.get();
        return value == null ? other : value;
    }
}
