/* Stand-in for Minecraft's CommonComponents, written from the mod's calls: only the members it uses. */
package net.minecraft.network.chat;

public class CommonComponents {
}
