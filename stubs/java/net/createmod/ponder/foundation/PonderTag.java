/* Stand-in for Ponder's PonderTag: a named group of components shown together. */
package net.createmod.ponder.foundation;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public record PonderTag(ResourceLocation id, String title, String description, Item icon, Item mainItem, boolean inIndex) {
    public String titleKey() {
        return id.getNamespace() + ".ponder.tag." + id.getPath();
    }

    public String descriptionKey() {
        return titleKey() + ".description";
    }
}
