/* Stand-in for Minecraft's FluidState: a fluid and its level (8 = source) at one block. */
package net.minecraft.world.level.material;

public class FluidState {

    private final Fluid type;
    private final int amount;

    public FluidState(Fluid type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Fluid getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public boolean isEmpty() {
        return amount == 0;
    }

    public boolean isSource() {
        return amount == 8;
    }
}
