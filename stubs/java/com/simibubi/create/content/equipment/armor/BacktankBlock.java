/* Stand-in for Create's BacktankBlock: a placed backtank facing a horizontal direction, holding its air in a block entity. */
package com.simibubi.create.content.equipment.armor;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.AllDataComponents;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;

/**
 * This stub extends a plain Block, unlike Create's backtank block, which is a horizontal kinetic
 * block fed rotation through its shaft; here the block takes no rotation.
 */
public class BacktankBlock extends Block implements EntityBlock {
    public static final DirectionProperty HORIZONTAL_FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * Unlike Create's block, this stub never overrides getFluidState, so a state with WATERLOGGED
     * true still shows no water.
     */
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    public BacktankBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(WATERLOGGED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(HORIZONTAL_FACING, WATERLOGGED);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        boolean water = context.getLevel().getFluidState(context.getClickedPos()).getType() == Fluids.WATER;
        return defaultBlockState().setValue(HORIZONTAL_FACING, context.getHorizontalDirection().getOpposite())
                .setValue(WATERLOGGED, water);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BacktankBlockEntity(AllBlockEntityTypes.BACKTANK.get(), pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return (l, pos, s, be) -> {
            if (be instanceof BacktankBlockEntity backtank) backtank.tick();
        };
    }

    /** The placed block takes over the item's air, enchantments and components. */
    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        if (level.getBlockEntity(pos) instanceof BacktankBlockEntity be) be.readFromItem(stack);
    }

    /** An empty hand picks the backtank up, with its air and components. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (player == null || !player.getMainHandItem().isEmpty()) return InteractionResult.PASS;
        if (level.isClientSide) return InteractionResult.SUCCESS;
        ItemStack stack = pickUp(level, pos, state);
        level.removeBlock(pos, false);
        if (!player.getInventory().add(stack)) player.drop(stack, false);
        return InteractionResult.SUCCESS;
    }

    /** The item this block turns back into: the worn item, carrying the block entity's state. */
    public ItemStack pickUp(Level level, BlockPos pos, BlockState state) {
        Item item = asItem() instanceof BacktankItem.BacktankBlockItem placeable ? placeable.getActualItem() : asItem();
        ItemStack stack = new ItemStack(item);
        if (level.getBlockEntity(pos) instanceof BacktankBlockEntity be) {
            stack.applyComponents(be.getComponentPatch());
            stack.set(AllDataComponents.BACKTANK_AIR, be.getAirLevel());
        }
        return stack;
    }
}
