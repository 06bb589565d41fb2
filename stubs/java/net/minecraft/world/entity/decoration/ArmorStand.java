/* Stand-in for Minecraft's ArmorStand: holds equipment that players swap by clicking it. */
package net.minecraft.world.entity.decoration;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ArmorStand extends LivingEntity {
    private final Map<EquipmentSlot, ItemStack> items = new EnumMap<>(EquipmentSlot.class);

    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) {
        super(type, level);
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return items.getOrDefault(slot, ItemStack.EMPTY);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        items.put(slot, stack);
    }

    @Override
    public HumanoidArm getMainArm() {
        return HumanoidArm.RIGHT;
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    /** Swaps the held stack with the stand's slot at the clicked height (feet, legs, chest, head). */
    @Override
    public InteractionResult interactAt(Player player, Vec3 at, InteractionHand hand) {
        if (player.isSpectator()) return InteractionResult.PASS;
        if (level().isClientSide()) return InteractionResult.SUCCESS;
        double frac = at.y / getBbHeight();
        // The slot comes from the click height alone, while Minecraft sends a held armour piece to
        // that item's own equipment slot.
        EquipmentSlot slot = frac >= 0.9 ? EquipmentSlot.HEAD
                : frac >= 0.4 ? EquipmentSlot.CHEST
                : frac >= 0.1 ? EquipmentSlot.LEGS : EquipmentSlot.FEET;
        ItemStack held = player.getItemInHand(hand);
        ItemStack there = getItemBySlot(slot);
        if (held.isEmpty() && there.isEmpty()) return InteractionResult.PASS;
        setItemSlot(slot, held);
        player.setItemInHand(hand, there);
        return InteractionResult.SUCCESS;
    }
}
