/* Stand-in for Minecraft's MobEffectUtil, written from the mod's calls: only the members it uses. */
package net.minecraft.world.effect;

public class MobEffectUtil {
}
