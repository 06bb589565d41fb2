/* Stand-in for NeoForge's RegisterGuiLayersEvent: mod bus event to place HUD layers among the vanilla ones. */
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    /** One layer in drawing order; vanilla layers carry a null layer, the game draws those itself. */
    public record Entry(ResourceLocation id, LayeredDraw.Layer layer) {
    }

    private final List<Entry> layers = new ArrayList<>();

    public RegisterGuiLayersEvent() {
        layers.add(new Entry(VanillaGuiLayers.CROSSHAIR, null));
        layers.add(new Entry(VanillaGuiLayers.HOTBAR, null));
        layers.add(new Entry(VanillaGuiLayers.AIR_LEVEL, null));
    }

    /** Draws layer right after (on top of) the layer named other. */
    public void registerAbove(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        for (Entry e : layers) {
            if (e.id().equals(id)) throw new IllegalArgumentException("Layer already registered: " + id);
        }
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i).id().equals(other)) {
                layers.add(i + 1, new Entry(id, layer));
                return;
            }
        }
        throw new IllegalArgumentException("No layer named " + other);
    }

    public List<Entry> getLayers() {
        return Collections.unmodifiableList(layers);
    }
}
