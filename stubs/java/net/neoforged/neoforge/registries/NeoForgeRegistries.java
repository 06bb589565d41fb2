/* Stand-in for NeoForge's NeoForgeRegistries: the registries NeoForge adds, listed in the registry of registries. */
package net.neoforged.neoforge.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.attachment.AttachmentType;

/**
 * Only attachment types are here; NeoForge's class also holds fluid types, ingredient types and
 * other registries.
 */
public class NeoForgeRegistries {
    public static final Registry<AttachmentType<?>> ATTACHMENT_TYPES = make(Keys.ATTACHMENT_TYPES);

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> Registry<T> make(ResourceKey<? extends Registry<T>> key) {
        MappedRegistry<T> registry = new MappedRegistry<>(key);
        BuiltInRegistries.REGISTRY.register((ResourceKey) ResourceKey.create(BuiltInRegistries.REGISTRY.key(), key.location()), registry);
        return registry;
    }

    public static class Keys {
        public static final ResourceKey<Registry<AttachmentType<?>>> ATTACHMENT_TYPES =
                ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("neoforge", "attachment_types"));
    }
}
