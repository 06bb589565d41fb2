package dev.evvitia.compat.curios;

import dev.evvitia.compat.BackSlot;
import dev.evvitia.rig.TentacleRigItem;
import dev.evvitia.rig.WornRig;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.event.CurioCanEquipEvent;
import top.theillusivec4.curios.api.event.CurioChangeEvent;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/**
 * The Rig on the Curios back slot.
 *
 * - A Rig fits only the non-cosmetic "back" slot (event handler).
 * - Only one Rig at a time: a second one in the back slot or a Rig on
 *   the chest refuses it.
 */
public final class CuriosBackSlot implements BackSlot {

    public static final String SLOT = "back";

    // At most one refusal chat line per player per second.
    private static final int SAY_EVERY = 20;
    private static final Map<UUID, Integer> SAID = new WeakHashMap<>();

    private CuriosBackSlot() {
    }

    /** Wire up the equip rules. */
    public static BackSlot create() {
        NeoForge.EVENT_BUS.addListener(CuriosBackSlot::onCanEquip);
        NeoForge.EVENT_BUS.addListener((CurioChangeEvent event) ->
                WornRig.forget(event.getEntity()));
        return new CuriosBackSlot();
    }

    @Override
    public ItemStack find(LivingEntity entity, Predicate<ItemStack> filter) {
        return CuriosApi.getCuriosInventory(entity)
                .flatMap(inventory -> inventory.getStacksHandler(SLOT))
                .map(stacks -> first(stacks.getStacks(), filter, -1))
                .orElse(ItemStack.EMPTY);
    }

    @Override
    public boolean insert(LivingEntity entity, ItemStack rig) {
        return CuriosApi.getCuriosInventory(entity)
                .flatMap(inventory -> inventory.getStacksHandler(SLOT))
                .map(stacks -> {
                    IDynamicStackHandler handler = stacks.getStacks();
                    for (int slot = 0; slot < handler.getSlots(); slot++) {
                        if (handler.getStackInSlot(slot).isEmpty()
                                && handler.isItemValid(slot, rig)) {
                            handler.setStackInSlot(slot, rig);
                            WornRig.forget(entity);
                            return true;
                        }
                    }
                    return false;
                })
                .orElse(false);
    }

    private static ItemStack first(IDynamicStackHandler stacks, Predicate<ItemStack> filter, int skip) {
        for (int slot = 0; slot < stacks.getSlots(); slot++) {
            ItemStack stack = stacks.getStackInSlot(slot);
            if (slot != skip && !stack.isEmpty() && filter.test(stack)) {
                return stack;
            }
        }
        return ItemStack.EMPTY;
    }

    /**
     * May this Rig sit in slot? Only the non-cosmetic back slot takes it,
     * and only while no other Rig is worn there or on the chest. Other
     * items leave the vote to Curios.
     */
    private static void onCanEquip(CurioCanEquipEvent event) {
        SlotContext slot = event.getSlotContext();
        if (!(event.getStack().getItem() instanceof TentacleRigItem)
                || slot.entity() == null) {
            return;
        }
        if (SLOT.equals(slot.identifier()) && !slot.cosmetic()) {
            // Config "Curios back slot": off, the Rig does nothing on the
            // back slot, so Curios refuses it at the door.
            if (!WornRig.backSlotAllowed()) {
                refuse(event, slot, "evvitia.rig.back.refused_off");
                return;
            }
            // One Rig at a time: another back slot or the chest already holds one
            boolean wornElsewhere = CuriosApi.getCuriosInventory(slot.entity())
                    .flatMap(inventory -> inventory.getStacksHandler(SLOT))
                    .map(stacks -> !first(stacks.getStacks(),
                            stack -> stack.getItem() instanceof TentacleRigItem, slot.index()).isEmpty())
                    .orElse(false);
            if (wornElsewhere || WornRig.chestRig(slot.entity())) {
                refuse(event, slot, "evvitia.rig.one_at_a_time");
            }
            return;
        }
        // A Rig fits no other slot, the cosmetic back slot included
        event.setEquipResult(TriState.FALSE);
    }

    private static void refuse(CurioCanEquipEvent event, SlotContext slot, String key) {
        event.setEquipResult(TriState.FALSE);
        if (slot.entity() instanceof ServerPlayer player) {
            // Say the refusal at most once every SAY_EVERY ticks
            Integer said = SAID.get(player.getUUID());
            if (said != null && player.tickCount >= said && player.tickCount - said < SAY_EVERY) {
                return;
            }
            SAID.put(player.getUUID(), player.tickCount);
            player.displayClientMessage(Component.translatable(key).withStyle(ChatFormatting.RED), true);
        }
    }
}
