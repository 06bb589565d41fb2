/* Stand-in for Minecraft's Component, written from the mod's calls: only the members it uses. */
package net.minecraft.network.chat;

public class Component {
}
