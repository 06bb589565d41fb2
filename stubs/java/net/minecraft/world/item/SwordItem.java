/* Stand-in for Minecraft's SwordItem: a sword; the mod only tests for it with instanceof. */
package net.minecraft.world.item;

public class SwordItem extends TieredItem {
    public SwordItem(Item.Properties properties) {
        super(properties);
    }
}
