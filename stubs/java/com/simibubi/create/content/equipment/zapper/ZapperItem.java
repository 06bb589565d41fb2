/* Stand-in for Create's ZapperItem: the mod only tests for it. */
package com.simibubi.create.content.equipment.zapper;

import net.minecraft.world.item.Item;

public abstract class ZapperItem extends Item {
    public ZapperItem(Properties properties) {
        super(properties.stacksTo(1));
    }
}
