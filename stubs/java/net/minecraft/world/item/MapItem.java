/* Stand-in for Minecraft's MapItem: a filled map; the mod only tests for it with instanceof. */
package net.minecraft.world.item;

public class MapItem extends Item {
    public MapItem(Item.Properties properties) {
        super(properties);
    }
}
