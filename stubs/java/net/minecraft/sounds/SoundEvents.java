/* Stand-in for Minecraft's SoundEvents, written from the mod's calls: only the members it uses. */
package net.minecraft.sounds;

public class SoundEvents {
}
