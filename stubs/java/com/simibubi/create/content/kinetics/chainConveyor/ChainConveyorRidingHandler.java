/* Stand-in for Create's ChainConveyorRidingHandler, written from the mod's calls: only the members it uses. */
package com.simibubi.create.content.kinetics.chainConveyor;

public class ChainConveyorRidingHandler {
}
