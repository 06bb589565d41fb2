/* Stand-in for Curios's CuriosApi: each entity's curio slots, kept in a plain map (Curios reads them from data files). */
package top.theillusivec4.curios.api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.common.inventory.DynamicStackHandler;

public final class CuriosApi {
    private static final Map<LivingEntity, Map<String, ICurioStacksHandler>> SLOTS = new WeakHashMap<>();

    private CuriosApi() {}

    /** Empty for an entity that was given no slots. */
    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        var curios = SLOTS.get(entity);
        return curios == null ? Optional.empty() : Optional.of(() -> curios);
    }

    /** Stand-in's own: gives the entity a slot type of size stacks (replacing one of that identifier). */
    public static ICurioStacksHandler addSlot(LivingEntity entity, String identifier, int size) {
        var stacks = new DynamicStackHandler(entity, identifier, size);
        ICurioStacksHandler handler = () -> stacks;
        SLOTS.computeIfAbsent(entity, e -> new LinkedHashMap<>()).put(identifier, handler);
        return handler;
    }
}
