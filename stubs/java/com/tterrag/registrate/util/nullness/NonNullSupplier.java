/* Stand-in for Registrate's NonNullSupplier: a Supplier that never gives null. */
package com.tterrag.registrate.util.nullness;

import java.util.Objects;
import java.util.function.Supplier;

@FunctionalInterface
public interface NonNullSupplier<T> extends Supplier<T> {
    @Override
    T get();

    static <T> NonNullSupplier<T> of(Supplier<? extends T> sup) {
        return () -> Objects.requireNonNull(sup.get(), "supplier gave null");
    }
}
