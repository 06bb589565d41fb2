/* Stand-in for NeoForge's RegisterKeyMappingsEvent: mod bus event to add key mappings to the controls. */
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    private final List<KeyMapping> mappings = new ArrayList<>();

    public void register(KeyMapping key) {
        if (mappings.contains(key)) throw new IllegalArgumentException("Key mapping registered twice: " + key);
        mappings.add(key);
    }

    /** What was registered, in order. */
    public List<KeyMapping> getMappings() {
        return Collections.unmodifiableList(mappings);
    }
}
