/* Stand-in for Minecraft's ClientLevel, written from the mod's calls: only the members it uses. */
package net.minecraft.client.multiplayer;

public class ClientLevel {
}
