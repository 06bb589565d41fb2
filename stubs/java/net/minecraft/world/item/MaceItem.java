/* Stand-in for Minecraft's MaceItem: the mace; the mod only tests for it with instanceof. */
package net.minecraft.world.item;

public class MaceItem extends Item {
    public MaceItem(Item.Properties properties) {
        super(properties);
    }
}
