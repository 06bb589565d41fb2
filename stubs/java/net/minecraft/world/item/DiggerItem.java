/* Stand-in for Minecraft's DiggerItem: a mining tool (pickaxe, axe, shovel, hoe); the mod only tests for it with instanceof. */
package net.minecraft.world.item;

public class DiggerItem extends TieredItem {
    public DiggerItem(Item.Properties properties) {
        super(properties);
    }
}
