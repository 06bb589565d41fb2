/* Stand-in for Minecraft's DamageType: a message id and the hunger exhaustion a hit costs. */
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
}
