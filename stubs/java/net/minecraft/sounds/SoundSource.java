/* Stand-in for Minecraft's SoundSource, written from the mod's calls: only the members it uses. */
package net.minecraft.sounds;

public class SoundSource {
}
