/*
 * Registers three item data component types under the evvitia namespace; none of them exists
 * until register attaches the deferred register to the mod bus. Each type is saved with a codec
 * and sent to clients with a stream codec. RIG_SETTINGS holds a RigSettings value, while the two
 * Unit types are flags whose presence alone carries the meaning.
 */
package dev.evvitia.registry;

import dev.evvitia.EvvitiaIds;
import dev.evvitia.rig.RigSettings;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.Unit;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod's data components. */
public final class EvvitiaDataComponents {

    private static final DeferredRegister<DataComponentType<?>> REGISTER =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, EvvitiaIds.MOD_ID);

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<RigSettings>> RIG_SETTINGS =
            REGISTER.register(EvvitiaIds.RIG_SETTINGS, () ->
                    DataComponentType.<RigSettings>builder().persistent(RigSettings.CODEC).networkSynchronized(RigSettings.STREAM_CODEC).build());

    /** Marker for a rig fitted with actuators. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Unit>> ACTUATORS =
            REGISTER.register(EvvitiaIds.ACTUATORS, () ->
                    DataComponentType.<Unit>builder().persistent(Unit.CODEC).networkSynchronized(StreamCodec.unit(Unit.INSTANCE)).build());

    /** Marker for furled actuators. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Unit>> ACTUATORS_FURLED =
            REGISTER.register(EvvitiaIds.ACTUATORS_FURLED, () ->
                    DataComponentType.<Unit>builder().persistent(Unit.CODEC).networkSynchronized(StreamCodec.unit(Unit.INSTANCE)).build());

    private EvvitiaDataComponents() {}

    public static void register(IEventBus modBus) {
        REGISTER.register(modBus);
    }
}
