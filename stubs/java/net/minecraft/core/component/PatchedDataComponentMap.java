/* Stand-in for Minecraft's PatchedDataComponentMap: an item's default components with a stack's own changes on top. */
package net.minecraft.core.component;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.Nullable;

/**
 * Unlike the game's class, this one is not itself a DataComponentMap, so it cannot be passed where
 * one is wanted.
 */
public final class PatchedDataComponentMap {
    private final DataComponentMap prototype;
    private final Map<DataComponentType<?>, Optional<?>> patch;

    public PatchedDataComponentMap(DataComponentMap prototype) {
        this(prototype, new HashMap<>());
    }

    private PatchedDataComponentMap(DataComponentMap prototype, Map<DataComponentType<?>, Optional<?>> patch) {
        this.prototype = prototype;
        this.patch = patch;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        Optional<?> changed = patch.get(type);
        return changed != null ? (T) changed.orElse(null) : prototype.get(type);
    }

    public boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    /** Sets the value, returning the old one; null removes it. */
    @Nullable
    public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        @SuppressWarnings("unchecked") T old = (T) get(type);
        Object base = prototype.get(type);
        if (value == null ? base == null : value.equals(base)) patch.remove(type);
        else patch.put(type, Optional.ofNullable(value));
        return old;
    }

    @Nullable
    public <T> T remove(DataComponentType<? extends T> type) {
        T old = get(type);
        if (prototype.has(type)) patch.put(type, Optional.empty());
        else patch.remove(type);
        return old;
    }

    public DataComponentPatch asPatch() {
        return patch.isEmpty() ? DataComponentPatch.EMPTY : new DataComponentPatch(patch);
    }

    public void applyPatch(DataComponentPatch changes) {
        for (var e : changes.entrySet()) set(e.getKey(), e.getValue().orElse(null), e.getValue().isEmpty());
    }

    // A removal in a patch only counts when the defaults have the type.
    @SuppressWarnings("unchecked")
    private <T> void set(DataComponentType<T> type, @Nullable Object value, boolean removal) {
        if (removal) remove(type);
        else set(type, (T) value);
    }

    public PatchedDataComponentMap copy() {
        return new PatchedDataComponentMap(prototype, new HashMap<>(patch));
    }
}
