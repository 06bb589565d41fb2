/*
 * Answers yes or no for a stack; the one-argument form asks Better Combat, while the other takes
 * that answer from the caller.
 */
package dev.evvitia.rig;

import com.simibubi.create.content.equipment.potatoCannon.PotatoCannonItem;
import com.simibubi.create.content.equipment.zapper.ZapperItem;

import dev.evvitia.compat.BetterCombat;
import dev.evvitia.registry.EvvitiaItems;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MapItem;

/**
 * Items that keep their hand to themselves: Better Combat weapons, maps, Create's potato cannon and zapper, and
 * anything tagged OWN_HAND.
 */
public final class OwnHand {
    private OwnHand() {}

    public static boolean keeps(ItemStack stack) {
        return keeps(stack, BetterCombat.weapon(stack));
    }

    /**
     * @param betterCombatWeapon whether Better Combat counts the stack as a weapon
     */
    public static boolean keeps(ItemStack stack, boolean betterCombatWeapon) {
        // Any single test suffices; the flag is checked first, then the item class, then the tag.
        return betterCombatWeapon ||
            stack.getItem() instanceof MapItem ||
            stack.getItem() instanceof PotatoCannonItem ||
            stack.getItem() instanceof ZapperItem ||
            stack.is(EvvitiaItems.OWN_HAND);
    }
}
