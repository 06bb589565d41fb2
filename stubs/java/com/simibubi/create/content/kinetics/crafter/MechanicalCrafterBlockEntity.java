/* Stand-in for Create's MechanicalCrafterBlockEntity: a kinetic crafter with a one-slot inventory. */
package com.simibubi.create.content.kinetics.crafter;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class MechanicalCrafterBlockEntity extends KineticBlockEntity {
    private final Inventory inventory = new Inventory();
    private ItemStack scriptedResult = ItemStack.EMPTY;

    public MechanicalCrafterBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public Inventory getInventory() {
        return inventory;
    }

    /** The result a scripted (Ponder) craft shows instead of a real recipe's. */
    public void setScriptedResult(ItemStack result) {
        scriptedResult = result;
    }

    public ItemStack getScriptedResult() {
        return scriptedResult;
    }

    /** One stack; insertItem answers the part that did not fit. */
    public class Inventory {
        private ItemStack stack = ItemStack.EMPTY;

        public ItemStack getStackInSlot(int slot) {
            return stack;
        }

        public ItemStack insertItem(int slot, ItemStack in, boolean simulate) {
            if (in.isEmpty()) return in;
            if (!stack.isEmpty() && !ItemStack.isSameItemSameComponents(stack, in)) return in;
            // Room here is a whole stack (e.g. 64), unlike Create's mechanical crafter, whose slot
            // holds one item at a time.
            int room = (stack.isEmpty() ? in.getMaxStackSize() : stack.getMaxStackSize() - stack.getCount());
            int moved = Math.min(room, in.getCount());
            if (moved <= 0) return in;
            if (!simulate) {
                if (stack.isEmpty()) stack = in.copyWithCount(moved);
                else stack.grow(moved);
                setChanged();
            }
            return in.copyWithCount(in.getCount() - moved);
        }
    }
}
