/* Stand-in for Create's ChainConveyorRidingHandler: the chain conveyor the local player rides, or null. */
package com.simibubi.create.content.kinetics.chainConveyor;

import net.minecraft.core.BlockPos;

public class ChainConveyorRidingHandler {
    public static BlockPos ridingChainConveyor;
}
