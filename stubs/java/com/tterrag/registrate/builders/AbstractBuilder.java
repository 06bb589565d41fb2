/* Stand-in for Registrate's AbstractBuilder: the chained part shared by every entry builder. */
package com.tterrag.registrate.builders;

import com.tterrag.registrate.AbstractRegistrate;
import com.tterrag.registrate.util.entry.RegistryEntry;
import com.tterrag.registrate.util.nullness.NonNullConsumer;
import com.tterrag.registrate.util.nullness.NonNullFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public abstract class AbstractBuilder<R, T extends R, P, S extends AbstractBuilder<R, T, P, S>> {
    protected final AbstractRegistrate<?> owner;
    protected final P parent;
    protected final String name;
    private final ResourceKey<? extends Registry<R>> registry;
    private final List<NonNullConsumer<? super T>> callbacks = new ArrayList<>();
    private final List<Consumer<RegistryEntry<R, T>>> onEntry = new ArrayList<>();

    protected AbstractBuilder(AbstractRegistrate<?> owner, P parent, String name, ResourceKey<? extends Registry<R>> registry) {
        this.owner = owner;
        this.parent = parent;
        this.name = name;
        this.registry = registry;
    }

    /** Creates the value; called during the game's registration. */
    protected abstract T createEntry();

    /** The entry object handed out to callers before the value exists. */
    protected abstract RegistryEntry<R, T> createEntryWrapper(ResourceLocation id);

    @SuppressWarnings("unchecked")
    protected S self() {
        return (S) this;
    }

    public String getName() {
        return name;
    }

    public ResourceLocation id() {
        return ResourceLocation.fromNamespaceAndPath(owner.getModid(), name);
    }

    public S onRegister(NonNullConsumer<? super T> callback) {
        callbacks.add(callback);
        return self();
    }

    /** Runs {@code action} with the entry once register() has made it. */
    protected S withEntry(Consumer<RegistryEntry<R, T>> action) {
        onEntry.add(action);
        return self();
    }

    @SafeVarargs
    public final S tag(TagKey<R>... tags) {
        // This stub keeps tags in the registrate's in-memory map through addToTag; Registrate
        // instead writes them through its tags data provider during data generation.
        for (TagKey<R> tag : tags) withEntry(e -> owner.addToTag(tag, e));
        return self();
    }

    public <O> O transform(NonNullFunction<S, O> func) {
        return func.apply(self());
    }

    public RegistryEntry<R, T> register() {
        RegistryEntry<R, T> entry = createEntryWrapper(id());
        owner.register(registry, entry, this::createEntry, callbacks);
        for (Consumer<RegistryEntry<R, T>> a : onEntry) a.accept(entry);
        return entry;
    }

    public P build() {
        register();
        return parent;
    }
}
