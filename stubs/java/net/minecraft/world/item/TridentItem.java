/* Stand-in for Minecraft's TridentItem: the trident; the mod only tests for it with instanceof. */
package net.minecraft.world.item;

public class TridentItem extends Item {
    public TridentItem(Item.Properties properties) {
        super(properties);
    }
}
