/* Stand-in for Registrate's ItemProviderEntry: an entry whose value is an ItemLike. */
package com.tterrag.registrate.util.entry;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class ItemProviderEntry<R, T extends R> extends RegistryEntry<R, T> implements ItemLike {
    public ItemProviderEntry(ResourceKey<? extends Registry<R>> registry, ResourceLocation id) {
        super(registry, id);
    }

    @Override
    public Item asItem() {
        return ((ItemLike) get()).asItem();
    }

    public ItemStack asStack() {
        return new ItemStack(this);
    }

    public ItemStack asStack(int count) {
        return new ItemStack(this, count);
    }

    public boolean isIn(ItemStack stack) {
        return stack.is(asItem());
    }
}
