/* Stand-in for Minecraft's player Inventory: 36 main slots (the first 9 the hotbar), 4 armour, 1 off hand. */
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int INVENTORY_SIZE = 36;
    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(INVENTORY_SIZE, ItemStack.EMPTY));
    public final List<ItemStack> armor = new ArrayList<>(Collections.nCopies(4, ItemStack.EMPTY));
    public final List<ItemStack> offhand = new ArrayList<>(Collections.nCopies(1, ItemStack.EMPTY));
    public final Player player;
    public int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    public ItemStack getSelected() {
        return selected >= 0 && selected < 9 ? items.get(selected) : ItemStack.EMPTY;
    }

    public int getContainerSize() {
        return items.size() + armor.size() + offhand.size();
    }

    /** Slots 0-35 main, 36-39 armour, 40 off hand. */
    public ItemStack getItem(int slot) {
        List<ItemStack> list = listFor(slot);
        return list.get(indexIn(slot));
    }

    public void setItem(int slot, ItemStack stack) {
        listFor(slot).set(indexIn(slot), stack);
        gained(stack);
    }

    /** The game's inventory trigger: on the server, a slot that gains a stack fires inventory_changed. */
    void gained(ItemStack stack) {
        if (player instanceof ServerPlayer sp && !stack.isEmpty()) CriteriaTriggers.INVENTORY_CHANGED.trigger(sp, stack);
    }

    private List<ItemStack> listFor(int slot) {
        return slot < items.size() ? items : slot < items.size() + armor.size() ? armor : offhand;
    }

    private int indexIn(int slot) {
        return slot < items.size() ? slot : slot < items.size() + armor.size() ? slot - items.size()
                : slot - items.size() - armor.size();
    }

    /** Merges the stack into matching stacks, then empty slots; shrinks it by what went in. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // Minecraft first tops up the selected hotbar stack and then the off hand. Here matching
        // stacks are filled from slot 0, and the off hand is never used.
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            ItemStack there = items.get(i);
            if (!there.isEmpty() && ItemStack.isSameItemSameComponents(there, stack)) {
                int room = Math.min(there.getMaxStackSize(), stack.getMaxStackSize()) - there.getCount();
                int moved = Math.min(room, stack.getCount());
                if (moved > 0) {
                    there.grow(moved);
                    stack.shrink(moved);
                    gained(there);
                }
            }
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                int moved = Math.min(stack.getMaxStackSize(), stack.getCount());
                items.set(i, stack.copyWithCount(moved));
                stack.shrink(moved);
                gained(items.get(i));
            }
        }
        return stack.isEmpty();
    }
}
