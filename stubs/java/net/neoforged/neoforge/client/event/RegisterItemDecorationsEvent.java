/* Stand-in for NeoForge's RegisterItemDecorationsEvent: mod bus event to add decorators drawn over item icons. */
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.IItemDecorator;

public class RegisterItemDecorationsEvent extends Event implements IModBusEvent {
    private final Map<Item, List<IItemDecorator>> decorators = new HashMap<>();

    public void register(ItemLike item, IItemDecorator decorator) {
        decorators.computeIfAbsent(item.asItem(), i -> new ArrayList<>()).add(decorator);
    }

    public List<IItemDecorator> getDecorators(Item item) {
        return Collections.unmodifiableList(decorators.getOrDefault(item, List.of()));
    }
}
