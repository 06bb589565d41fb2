package dev.evvitia.rig;

import com.simibubi.create.content.equipment.armor.BacktankBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** A placed rig: Create's backtank block of one tier, shown as the plain tank or, with ARMS, with its arms. */
public class RigBlock extends BacktankBlock {

    public static final BooleanProperty ARMS = BooleanProperty.create("arms");

    private final RigTier tier;

    public RigBlock(Properties properties, RigTier tier) {
        super(properties);
        this.tier = tier;
        registerDefaultState(defaultBlockState().setValue(ARMS, false));
    }

    public RigTier tier() {
        return tier;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(ARMS);
    }
}
