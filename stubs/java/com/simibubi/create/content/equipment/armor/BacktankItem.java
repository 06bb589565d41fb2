/* Stand-in for Create's BacktankItem: chest armor holding air, placeable as its backtank block. */
package com.simibubi.create.content.equipment.armor;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;

public class BacktankItem extends BaseArmorItem {
    public static final EquipmentSlot SLOT = EquipmentSlot.CHEST;
    public static final ArmorItem.Type TYPE = ArmorItem.Type.CHESTPLATE;

    private final Supplier<BacktankBlockItem> blockItem;

    public BacktankItem(Holder<ArmorMaterial> material, Item.Properties properties, ResourceLocation textureLoc,
                        Supplier<BacktankBlockItem> placeable) {
        super(material, TYPE, properties, textureLoc);
        this.blockItem = placeable;
    }

    /** Using the worn item on a block places its backtank block. */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        return blockItem.get().useOn(context);
    }

    public Block getBlock() {
        return blockItem.get().getBlock();
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        return BacktankUtil.hasAirRemaining(stack) && BacktankUtil.getAir(stack) < BacktankUtil.maxAir(stack);
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        return Math.round(13f * BacktankUtil.getAir(stack) / Math.max(1, BacktankUtil.maxAir(stack)));
    }

    /** The placed form of a backtank; it names itself after the worn item it stands for. */
    public static class BacktankBlockItem extends BlockItem {
        private final Supplier<Item> actualItem;

        public BacktankBlockItem(Block block, Supplier<Item> actualItem, Properties properties) {
            super(block, properties);
            this.actualItem = actualItem;
        }

        public Item getActualItem() {
            return actualItem.get();
        }

        @Override
        public String getDescriptionId() {
            return getActualItem().getDescriptionId();
        }
    }
}
