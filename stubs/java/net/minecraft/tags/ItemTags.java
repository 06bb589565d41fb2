/* Stand-in for Minecraft's ItemTags: names of item tags. */
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {
    public static final TagKey<Item> CHEST_ARMOR = bind("chest_armor");

    private ItemTags() {}

    private static TagKey<Item> bind(String path) {
        return create(ResourceLocation.withDefaultNamespace(path));
    }

    public static TagKey<Item> create(ResourceLocation id) {
        return TagKey.create(Registries.ITEM, id);
    }
}
