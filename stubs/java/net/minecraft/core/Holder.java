/* Stand-in for Minecraft's Holder: a registry entry's value, with its key and tags when it has them. */
package net.minecraft.core;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    /** The entry's key; empty for a direct (unregistered) holder. */
    Optional<ResourceKey<T>> unwrapKey();

    default boolean isBound() { return true; }

    default Stream<TagKey<T>> tags() { return Stream.empty(); }

    default boolean is(ResourceLocation id) { return unwrapKey().map(k -> k.location().equals(id)).orElse(false); }

    default boolean is(ResourceKey<T> key) { return unwrapKey().map(key::equals).orElse(false); }

    default boolean is(TagKey<T> tag) { return tags().anyMatch(tag::equals); }

    /** Same entry: same key when both have one, else the same value. */
    default boolean is(Holder<T> other) {
        Optional<ResourceKey<T>> a = unwrapKey(), b = other.unwrapKey();
        return a.isPresent() && b.isPresent() ? a.equals(b) : value() == other.value();
    }

    static <T> Holder<T> direct(T value) { return new Direct<>(value); }

    record Direct<T>(T value) implements Holder<T> {
        public Optional<ResourceKey<T>> unwrapKey() { return Optional.empty(); }
    }

    /** A registered entry: its key, its value once bound, and the tags it is in. */
    class Reference<T> implements Holder<T> {
        private ResourceKey<T> key;
        private T value;
        private Set<TagKey<T>> tags = Set.of();

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() {
            if (key == null) throw new IllegalStateException("Unregistered holder of " + value);
            return key;
        }

        @Override
        public T value() {
            if (value == null) throw new IllegalStateException("Unbound holder " + key);
            return value;
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() { return Optional.ofNullable(key); }

        @Override
        public boolean isBound() { return key != null && value != null; }

        @Override
        public Stream<TagKey<T>> tags() { return tags.stream(); }

        public void bindKey(ResourceKey<T> key) { this.key = key; }

        public void bindValue(T value) { this.value = value; }

        public void bindTags(Collection<TagKey<T>> tags) { this.tags = Set.copyOf(tags); }

        @Override
        public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
