/* Stand-in for Create's CreateBuiltInRegistries: Create's own registries, listed in the registry of registries. */
package com.simibubi.create.api.registry;

import com.simibubi.create.api.behaviour.display.DisplaySource;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public final class CreateBuiltInRegistries {
    public static final Registry<DisplaySource> DISPLAY_SOURCE = make(CreateRegistries.DISPLAY_SOURCE);

    private CreateBuiltInRegistries() {}

    /** Class-loads the registries (Create makes them when the loader asks mods for new registries). */
    public static void init() {}

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> Registry<T> make(ResourceKey<? extends Registry<T>> key) {
        MappedRegistry<T> registry = new MappedRegistry<>(key);
        BuiltInRegistries.REGISTRY.register((ResourceKey) ResourceKey.create(BuiltInRegistries.REGISTRY.key(), key.location()), registry);
        return registry;
    }
}
