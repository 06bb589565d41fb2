/* Stand-in for NeoForge's RegisterPayloadHandlersEvent: mod bus event where mods register their payload types. */
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event implements IModBusEvent {
    /** A registrar whose registrations all carry this version string. */
    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar(version);
    }
}
