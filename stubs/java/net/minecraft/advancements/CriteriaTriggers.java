/* Stand-in for Minecraft's CriteriaTriggers: the game's own criterion triggers the stand-ins use. */
package net.minecraft.advancements;

import net.minecraft.advancements.critereon.InventoryChangeTrigger;

public final class CriteriaTriggers {
    private CriteriaTriggers() {}

    public static final InventoryChangeTrigger INVENTORY_CHANGED = new InventoryChangeTrigger();
}
