/* Stand-in for Minecraft's PoseStack, written from the mod's calls: only the members it uses. */
package com.mojang.blaze3d.vertex;

public class PoseStack {
}
