/* Stand-in for Minecraft's IronGolem, written from the mod's calls: only the members it uses. */
package net.minecraft.world.entity.animal;

public class IronGolem {
}
