/* Stand-in for Minecraft's AbstractTickableSoundInstance, written from the mod's calls: only the members it uses. */
package net.minecraft.client.resources.sounds;

public class AbstractTickableSoundInstance {
}
