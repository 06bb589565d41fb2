/* Stand-in for Better Combat's WeaponRegistry: the weapon attributes of each registered item. */
package net.bettercombat.logic;

import java.util.HashMap;
import java.util.Map;

import net.bettercombat.api.WeaponAttributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public final class WeaponRegistry {
    private static final Map<Item, WeaponAttributes> WEAPONS = new HashMap<>();

    private WeaponRegistry() {}

    /** Stand-in's own: makes the item a weapon (Better Combat reads these from data files). */
    public static void register(Item item, WeaponAttributes attributes) {
        WEAPONS.put(item, attributes);
    }

    @Nullable
    public static WeaponAttributes getAttributes(ItemStack stack) {
        return stack.isEmpty() ? null : WEAPONS.get(stack.getItem());
    }
}
