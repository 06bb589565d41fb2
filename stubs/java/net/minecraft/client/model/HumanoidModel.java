/* Stand-in for Minecraft's HumanoidModel, written from the mod's calls: only the members it uses. */
package net.minecraft.client.model;

public class HumanoidModel {
}
