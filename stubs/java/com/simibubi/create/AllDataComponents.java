/* Stand-in for Create's AllDataComponents: the backtank air component. */
package com.simibubi.create;

import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;

public class AllDataComponents {
    /** Air held by a backtank item. */
    public static final DataComponentType<Integer> BACKTANK_AIR = DataComponentType.<Integer>builder()
            .persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT).build();

    /** Queues the components on Create's registrate. */
    public static void register() {
        Create.REGISTRATE.simple("backtank_air", Registries.DATA_COMPONENT_TYPE, () -> BACKTANK_AIR).register();
    }
}
