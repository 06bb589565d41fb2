/*
 * Finds which rig an entity wears, preferring the chest slot and falling back to a back slot only
 * when a back-slot bridge is present and the config allows it. Back-slot lookups go through
 * per-side, per-tick caches held in weak maps, and forget can clear an entry early. same lets
 * callers tell a real change of rig from changes in air, damage or furling. wearBack passes a
 * share of incoming damage on to a rig worn in the back slot.
 */
package dev.evvitia.rig;

import com.simibubi.create.AllDataComponents;

import dev.evvitia.compat.BackSlot;
import dev.evvitia.compat.NoBackSlot;
import dev.evvitia.config.EvvitiaConfig;
import dev.evvitia.registry.EvvitiaDataComponents;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** The rig an entity has on, resolved to the single slot it counts from if there is one. */
public record WornRig(ItemStack stack, @Nullable RigSlot slot) {
    /**
     * No rig worn: an empty stack and a null slot, so worn() is false.
     */
    public static final WornRig NONE = new WornRig(ItemStack.EMPTY, null);

    public static WornRig of(LivingEntity entity) {
        ItemStack chest = entity.getItemBySlot(EquipmentSlot.CHEST);
        // A chest rig wins even when a back slot also holds one.
        if (chest.getItem() instanceof TentacleRigItem) return new WornRig(chest, RigSlot.CHEST);
        if (!backSlotAllowed()) return NONE;
        ItemStack back = backRig(entity);
        return back.isEmpty() ? NONE : new WornRig(back, RigSlot.BACK);
    }

    public static boolean backSlotPresent() {
        return BackSlot.get() != NoBackSlot.INSTANCE;
    }

    public static boolean backSlotAllowed() {
        return backSlotPresent() && EvvitiaConfig.value(EvvitiaConfig.BACK_SLOT);
    }

    /**
     * A rig in a back slot, if a back-slot bridge is loaded. The lookup is cached per entity
     * and side for the rest of the tick.
     */
    public static ItemStack backRig(LivingEntity entity) {
        var slots = BackSlot.get();
        if (slots == NoBackSlot.INSTANCE) return ItemStack.EMPTY;

        // Separate maps keep client and server entities from sharing entries when both sides run
        // in one process.
        Map<LivingEntity, Back> cache = entity.level().isClientSide() ? CLIENT_BACK : SERVER_BACK;
        Back cached = cache.get(entity);
        // A cached entry is valid only for the tick it was stored in; a new tickCount forces a
        // fresh search.
        if (cached != null && cached.tick == entity.tickCount) {
            // The cached stack instance is returned as is, so changes made to it show up in later
            // lookups during the same tick.
            return cached.stack.isEmpty() ? ItemStack.EMPTY : cached.stack;
        }
        ItemStack found = slots.find(entity, s -> s.getItem() instanceof TentacleRigItem);
        // An empty result is cached too, so an entity without a back rig is searched at most once
        // per tick.
        cache.put(entity, new Back(entity.tickCount, found));
        return found;
    }

    /** Drops the cached back-slot lookup for the entity on its side. */
    public static void forget(LivingEntity entity) {
        (entity.level().isClientSide() ? CLIENT_BACK : SERVER_BACK).remove(entity);
    }

    /**
     * Whether the chest slot holds a rig.
     */
    public static boolean chestRig(LivingEntity entity) {
        return entity.getItemBySlot(EquipmentSlot.CHEST).getItem() instanceof TentacleRigItem;
    }

    public boolean worn() {
        return slot != null;
    }

    /**
     * Whether two wearings are the same rig in the same slot: same item, same count and the same
     * components apart from those that change through use (see {@link #withoutUse}).
     */
    public static boolean same(WornRig was, WornRig now) {
        // A rig that was not worn before, or that moved between chest and back, is never the same.
        if (was.slot == null || was.slot != now.slot) return false;
        ItemStack a = was.stack;
        ItemStack b = now.stack;
        // The same stack instance is always the same rig, even if its use components changed.
        if (a == b) return true;
        return a.is(b.getItem()) && a.getCount() == b.getCount()
                && withoutUse(a).equals(withoutUse(b));
    }

    /**
     * The stack's component patch without the components that change through use: the backtank
     * air, the damage, and whether the actuators are furled.
     */
    private static DataComponentPatch withoutUse(ItemStack stack) {
        return stack.getComponentsPatch().forget(type ->
                type == AllDataComponents.BACKTANK_AIR
                        || type == DataComponents.DAMAGE
                        || type == EvvitiaDataComponents.ACTUATORS_FURLED.get());
    }

    public boolean inBack() {
        return slot == RigSlot.BACK;
    }

    @Nullable
    public TentacleRigItem item() {
        return stack.getItem() instanceof TentacleRigItem rig ? rig : null;
    }

    /**
     * Wears a back-slot rig by a quarter of the damage taken, at least one point, if the rig can
     * be hurt by the source.
     */
    public static void wearBack(LivingEntity wearer, DamageSource source, float damage) {
        // Runs only on the server and only for positive damage.
        if (damage <= 0 || !(wearer.level() instanceof ServerLevel level)) return;
        WornRig worn = of(wearer);
        if (!worn.inBack() || !worn.stack.canBeHurtBy(source)) return;
        // The quarter is floored at 1 and then truncated. For example, 10 damage gives 2.5, which
        // truncates to 2, and 7 damage gives 1.75, which truncates to 1. The break callback does
        // nothing.
        worn.stack.hurtAndBreak((int) Math.max(1, damage / 4), level, wearer, item -> {});
    }

    @Nullable
    public RigSlot slot() {
        return slot;
    }

    /**
     * tick is the entity's tickCount when the search ran.
     */
    private record Back(int tick, ItemStack stack) {}

    /**
     * Weak keys let an entity's entry go once nothing else references the entity, even if forget
     * is never called.
     */
    private static final Map<LivingEntity, Back> SERVER_BACK = new WeakHashMap<>();
    private static final Map<LivingEntity, Back> CLIENT_BACK = new WeakHashMap<>();
}
