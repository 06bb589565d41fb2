/* Stand-in for Minecraft's BooleanAttribute: an attribute that is on (1) when its value is above 0, else off (0). */
package net.minecraft.world.entity.ai.attributes;

public class BooleanAttribute extends Attribute {
    public BooleanAttribute(String descriptionId, boolean defaultValue) {
        super(descriptionId, defaultValue ? 1.0 : 0.0);
    }

    @Override
    public double sanitizeValue(double value) {
        return !Double.isNaN(value) && value > 0.0 ? 1.0 : 0.0;
    }
}
