/* Stand-in for Minecraft's PlayerModel, written from the mod's calls: only the members it uses. */
package net.minecraft.client.model;

public class PlayerModel {
}
