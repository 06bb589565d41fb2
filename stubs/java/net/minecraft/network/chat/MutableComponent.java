/* Stand-in for Minecraft's MutableComponent, written from the mod's calls: only the members it uses. */
package net.minecraft.network.chat;

public class MutableComponent {
}
