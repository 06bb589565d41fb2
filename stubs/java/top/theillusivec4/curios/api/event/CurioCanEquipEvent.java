/* Stand-in for Curios's CurioCanEquipEvent: posted before a curio goes into a slot; FALSE refuses it. */
package top.theillusivec4.curios.api.event;

import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.util.TriState;
import top.theillusivec4.curios.api.SlotContext;

/**
 * Holds a stack and target slot; equipResult starts DEFAULT and handlers may overwrite it.
 */
public class CurioCanEquipEvent extends Event {
    private final ItemStack stack;
    private final SlotContext slotContext;
    private TriState equipResult = TriState.DEFAULT;

    public CurioCanEquipEvent(ItemStack stack, SlotContext slotContext) {
        this.stack = stack;
        this.slotContext = slotContext;
    }

    public ItemStack getStack() {
        return stack;
    }

    public SlotContext getSlotContext() {
        return slotContext;
    }

    public TriState getEquipResult() {
        return equipResult;
    }

    public void setEquipResult(TriState equipResult) {
        this.equipResult = equipResult;
    }
}
