/* Stand-in for Minecraft's Enchantment: a data-loaded enchantment with its items, max level and effects. */
package net.minecraft.world.item.enchantment;

import java.util.List;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record Enchantment(Component description, TagKey<Item> supportedItems, int maxLevel, DataComponentMap effects) {

    public int getMaxLevel() {
        return maxLevel;
    }

    public boolean isSupportedItem(ItemStack stack) {
        return stack.is(supportedItems);
    }

    /** This enchantment's effects of one kind; empty when it has none. */
    public <T> List<T> getEffects(DataComponentType<List<T>> type) {
        return effects.getOrDefault(type, List.of());
    }
}
