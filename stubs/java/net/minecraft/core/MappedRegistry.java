/* Stand-in for Minecraft's MappedRegistry: a writable Registry kept in insertion order. */
package net.minecraft.core;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Unlike the game's MappedRegistry, this one has no lifecycle and is never frozen, so register
 * works at any time, and a holder from createIntrusiveHolder that never gets registered stays
 * unbound without any error.
 */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<Holder.Reference<T>> byId = new ArrayList<>();
    private final Map<T, Integer> toId = new IdentityHashMap<>();
    private final Map<T, Holder.Reference<T>> intrusive = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /** Adds the entry under the key; a key may be registered once. */
    public Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        if (byLocation.containsKey(entryKey.location())) throw new IllegalStateException("Adding duplicate key '" + entryKey + "' to registry");
        if (byValue.containsKey(value)) throw new IllegalStateException("Adding duplicate value '" + value + "' to registry");
        Holder.Reference<T> ref = intrusive.remove(value);
        if (ref != null) ref.bindKey(entryKey);
        else ref = new Holder.Reference<>(entryKey, value);
        byLocation.put(entryKey.location(), ref);
        byValue.put(value, ref);
        toId.put(value, byId.size());
        byId.add(ref);
        return ref;
    }

    @Override
    public Holder.Reference<T> createIntrusiveHolder(T value) {
        // The game's registry allows this only when it was built for intrusive holders and throws
        // otherwise; this one always makes, or reuses, the holder for that value.
        return intrusive.computeIfAbsent(value, v -> new Holder.Reference<>(null, v));
    }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }

    @Override
    public ResourceLocation getKey(T value) {
        Holder.Reference<T> r = byValue.get(value);
        return r == null ? null : r.key().location();
    }

    @Override
    public Optional<ResourceKey<T>> getResourceKey(T value) {
        return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key);
    }

    @Override public int getId(T value) { return toId.getOrDefault(value, -1); }

    @Override public T byId(int id) { return id >= 0 && id < byId.size() ? byId.get(id).value() : null; }

    @Override public int size() { return byId.size(); }

    @Override
    public T get(ResourceLocation id) {
        Holder.Reference<T> r = byLocation.get(id);
        return r == null ? null : r.value();
    }

    @Override public T get(ResourceKey<T> k) { return k == null ? null : get(k.location()); }

    @Override
    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> k) {
        return Optional.ofNullable(byLocation.get(k.location()));
    }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> r = byValue.get(value);
        return r != null ? r : Holder.direct(value);
    }

    @Override public Set<ResourceLocation> keySet() { return Set.copyOf(byLocation.keySet()); }

    @Override
    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        return byId.stream().map(r -> Map.entry(r.key(), r.value())).collect(Collectors.toSet());
    }

    @Override public Stream<Holder.Reference<T>> holders() { return byId.stream(); }

    @Override public Iterator<T> iterator() { return byId.stream().map(Holder.Reference::value).iterator(); }

    @Override public String toString() { return "Registry[" + key.location() + "]"; }
}
