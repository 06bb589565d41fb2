/* Stand-in for Registrate's NoConfigBuilder/simple entries: a value made from a plain factory. */
package com.tterrag.registrate.builders;

import com.tterrag.registrate.AbstractRegistrate;
import com.tterrag.registrate.util.entry.RegistryEntry;
import com.tterrag.registrate.util.nullness.NonNullSupplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class SimpleBuilder<R, T extends R, P> extends AbstractBuilder<R, T, P, SimpleBuilder<R, T, P>> {
    private final ResourceKey<? extends Registry<R>> registry;
    private final NonNullSupplier<T> factory;

    public SimpleBuilder(AbstractRegistrate<?> owner, P parent, String name, ResourceKey<? extends Registry<R>> registry,
                         NonNullSupplier<T> factory) {
        super(owner, parent, name, registry);
        this.registry = registry;
        this.factory = factory;
    }

    @Override
    protected T createEntry() {
        return factory.get();
    }

    @Override
    protected RegistryEntry<R, T> createEntryWrapper(ResourceLocation id) {
        return new RegistryEntry<>(registry, id);
    }
}
