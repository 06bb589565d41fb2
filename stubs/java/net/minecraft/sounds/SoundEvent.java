/* Stand-in for Minecraft's SoundEvent, written from the mod's calls: only the members it uses. */
package net.minecraft.sounds;

public class SoundEvent {
}
