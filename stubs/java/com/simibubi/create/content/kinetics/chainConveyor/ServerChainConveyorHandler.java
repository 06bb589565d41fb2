/* Stand-in for Create's ServerChainConveyorHandler: players hanging from chain conveyors, with ticks left. */
package com.simibubi.create.content.kinetics.chainConveyor;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.util.UUID;

public class ServerChainConveyorHandler {
    public static Object2IntMap<UUID> hangingPlayers = new Object2IntOpenHashMap<>();
}
