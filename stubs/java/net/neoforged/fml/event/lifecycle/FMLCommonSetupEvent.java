/* Stand-in for FML's FMLCommonSetupEvent: posted on the mod bus once during setup, on both sides. */
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class FMLCommonSetupEvent extends Event implements IModBusEvent {
}
