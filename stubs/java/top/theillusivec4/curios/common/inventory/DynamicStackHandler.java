/* Stand-in for Curios's DynamicStackHandler: the stacks of one entity's slot type, posting Curios' equip events. */
package top.theillusivec4.curios.common.inventory;

import java.util.Arrays;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.event.CurioCanEquipEvent;
import top.theillusivec4.curios.api.event.CurioChangeEvent;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public class DynamicStackHandler implements IDynamicStackHandler {
    private final LivingEntity entity;
    private final String identifier;
    private final ItemStack[] stacks;

    public DynamicStackHandler(LivingEntity entity, String identifier, int size) {
        this.entity = entity;
        this.identifier = identifier;
        this.stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.EMPTY);
    }

    @Override
    public int getSlots() {
        return stacks.length;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return stacks[slot];
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        ItemStack from = stacks[slot];
        stacks[slot] = stack;
        // This stub posts CurioChangeEvent on every set, even when the stack is unchanged; in
        // Curios the event comes from the per-tick comparison of previous and current stacks.
        NeoForge.EVENT_BUS.post(new CurioChangeEvent(entity, identifier, slot, from, stack));
    }

    /** Listeners of CurioCanEquipEvent may refuse the stack; undecided counts as allowed. */
    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        var event = new CurioCanEquipEvent(stack, new SlotContext(identifier, entity, slot, false, true));
        return NeoForge.EVENT_BUS.post(event).getEquipResult() != TriState.FALSE;
    }
}
