/* Stand-in for Create's BacktankBlockEntity: a placed backtank that fills with air while its shaft turns. */
package com.simibubi.create.content.equipment.armor;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class BacktankBlockEntity extends KineticBlockEntity {
    private int airLevel;
    private int airLevelTimer;
    private int capacityEnchantLevel;
    private DataComponentPatch componentPatch = DataComponentPatch.EMPTY;
    private final Component defaultName;

    public BacktankBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        defaultName = getDefaultName(state);
    }

    /** Named after the worn item the block stands for. */
    public static Component getDefaultName(BlockState state) {
        if (state.getBlock().asItem() instanceof BacktankItem.BacktankBlockItem placeable)
            return placeable.getActualItem().getDescription();
        return state.getBlock().getName();
    }

    /** The name shown for this tank. */
    public Component getDisplayName() {
        // The stub always shows the default name; Create's backtank block entity shows its custom
        // name instead when one has been set.
        return defaultName;
    }

    /** Every {@code interval} ticks a turning shaft adds {@code increment} air, up to the cap. */
    @Override
    public void tick() {
        super.tick();
        if (level == null || level.isClientSide) return;
        int max = BacktankUtil.maxAir(capacityEnchantLevel);
        float rpm = Math.abs(getSpeed());
        BlockState state = getBlockState();
        boolean wet = state.hasProperty(BlockStateProperties.WATERLOGGED) && state.getValue(BlockStateProperties.WATERLOGGED);
        if (rpm == 0 || wet || airLevel >= max) {
            airLevelTimer = 0;
            return;
        }
        int increment = Mth.clamp(((int) rpm - 100) / 20, 1, 5);
        int interval = Mth.clamp((int) (128f - rpm / 5) - 108, 0, 20) + 1;
        if (++airLevelTimer < interval) return;
        airLevelTimer = 0;
        airLevel = Math.min(max, airLevel + increment);
        setChanged();
    }

    public int getComparatorOutput() {
        int max = BacktankUtil.maxAir(capacityEnchantLevel);
        if (airLevel <= 0 || max <= 0) return 0;
        return Math.min(15, 1 + (int) (14f * airLevel / max));
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.putInt("Air", airLevel);
        tag.putInt("Timer", airLevelTimer);
        tag.putInt("CapacityEnchantment", capacityEnchantLevel);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        capacityEnchantLevel = tag.getInt("CapacityEnchantment");
        airLevel = Math.min(tag.getInt("Air"), BacktankUtil.maxAir(capacityEnchantLevel));
        airLevelTimer = tag.getInt("Timer");
    }

    /** Takes the air, capacity level and components of the item it was placed from. */
    public void readFromItem(ItemStack stack) {
        capacityEnchantLevel = BacktankUtil.capacityLevel(stack);
        airLevel = BacktankUtil.getAir(stack);
        componentPatch = stack.getComponentsPatch();
        setChanged();
    }

    public int getAirLevel() {
        return airLevel;
    }

    public void setAirLevel(int airLevel) {
        this.airLevel = airLevel;
        sendData();
    }

    public DataComponentPatch getComponentPatch() {
        return componentPatch;
    }
}
