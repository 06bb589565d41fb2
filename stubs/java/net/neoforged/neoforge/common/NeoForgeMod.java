/* Stand-in for NeoForge's NeoForgeMod: the attributes and fluid types NeoForge adds to the game. */
package net.neoforged.neoforge.common;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.neoforged.neoforge.fluids.FluidType;

public final class NeoForgeMod {
    /** Above 0, the player may fly as in creative mode. */
    public static final Holder<Attribute> CREATIVE_FLIGHT = Holder.direct(new BooleanAttribute("neoforge.creative_flight", false));

    public static final Holder<FluidType> EMPTY_TYPE = Holder.direct(new FluidType("block.minecraft.air"));
    public static final Holder<FluidType> WATER_TYPE = Holder.direct(new FluidType("block.minecraft.water"));
    public static final Holder<FluidType> LAVA_TYPE = Holder.direct(new FluidType("block.minecraft.lava"));

    private NeoForgeMod() {}
}
