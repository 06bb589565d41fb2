/* Stand-in for Minecraft's DeltaTracker, written from the mod's calls: only the members it uses. */
package net.minecraft.client;

public class DeltaTracker {
}
