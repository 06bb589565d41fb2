/* Stand-in for Minecraft's TieredItem: an item made of a tool tier; the mod only tests for it with instanceof. */
package net.minecraft.world.item;

public class TieredItem extends Item {
    public TieredItem(Item.Properties properties) {
        super(properties);
    }
}
