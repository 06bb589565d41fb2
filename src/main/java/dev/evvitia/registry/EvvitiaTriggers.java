/*
 * Registers RigEventTrigger as the evvitia:rig_event advancement criterion so that advancement
 * data can reference it. It is created only after register hands the deferred register to the mod
 * event bus.
 */
package dev.evvitia.registry;

import dev.evvitia.EvvitiaIds;
import dev.evvitia.rig.RigEventTrigger;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Evvitia's advancement criterion triggers. */
public final class EvvitiaTriggers {

    private static final DeferredRegister<CriterionTrigger<?>> REGISTER =
            DeferredRegister.create(Registries.TRIGGER_TYPE, EvvitiaIds.MOD_ID);

    public static final DeferredHolder<CriterionTrigger<?>, RigEventTrigger> RIG_EVENT =
            REGISTER.register(EvvitiaIds.RIG_EVENT, RigEventTrigger::new);

    private EvvitiaTriggers() {}

    public static void register(IEventBus modBus) {
        REGISTER.register(modBus);
    }
}
