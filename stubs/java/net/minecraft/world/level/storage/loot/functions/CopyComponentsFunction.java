/* Stand-in for Minecraft's CopyComponentsFunction, written from the mod's calls: only the members it uses. */
package net.minecraft.world.level.storage.loot.functions;

public class CopyComponentsFunction {
}
