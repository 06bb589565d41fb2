/* Stand-in for Create's AllTags: the item tags the mod names. */
package com.simibubi.create;

import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class AllTags {
    public enum AllItemTags {
        PRESSURIZED_AIR_SOURCES;

        public final TagKey<Item> tag;

        AllItemTags() {
            tag = ItemTags.create(Create.asResource(name().toLowerCase(java.util.Locale.ROOT)));
        }

        public boolean matches(ItemStack stack) {
            return stack.is(tag);
        }
    }
}
