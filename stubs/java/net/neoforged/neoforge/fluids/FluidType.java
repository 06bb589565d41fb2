/* Stand-in for NeoForge's FluidType: a kind of fluid an entity can be in (air, water, lava). */
package net.neoforged.neoforge.fluids;

import net.neoforged.neoforge.common.NeoForgeMod;

public class FluidType {
    private final String descriptionId;

    public FluidType(String descriptionId) {
        this.descriptionId = descriptionId;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    /** The empty type stands for "no fluid". */
    public boolean isAir() {
        return this == NeoForgeMod.EMPTY_TYPE.value();
    }

    @Override
    public String toString() {
        return descriptionId;
    }
}
