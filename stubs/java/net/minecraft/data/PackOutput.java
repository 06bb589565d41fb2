/* Stand-in for Minecraft's PackOutput, written from the mod's calls: only the members it uses. */
package net.minecraft.data;

public class PackOutput {
}
