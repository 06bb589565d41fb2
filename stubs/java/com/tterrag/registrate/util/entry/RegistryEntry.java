/* Stand-in for Registrate's RegistryEntry: a DeferredHolder that the registrate binds on RegisterEvent; get() fails before that. */
package com.tterrag.registrate.util.entry;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.DeferredHolder;

public class RegistryEntry<R, T extends R> extends DeferredHolder<R, T> {
    public RegistryEntry(ResourceKey<? extends Registry<R>> registry, ResourceLocation id) {
        super(ResourceKey.create(registry, id));
    }

    /** Called by the registrate once the value has been created during registration. */
    @Override
    public void bind(T value) {
        super.bind(value);
    }

    public boolean isPresent() {
        return isBound();
    }
}
