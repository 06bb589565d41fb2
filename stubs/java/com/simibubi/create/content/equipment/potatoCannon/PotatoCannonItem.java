/* Stand-in for Create's PotatoCannonItem: the mod only tests for it. */
package com.simibubi.create.content.equipment.potatoCannon;

import net.minecraft.world.item.Item;

public class PotatoCannonItem extends Item {
    public PotatoCannonItem(Properties properties) {
        super(properties);
    }
}
