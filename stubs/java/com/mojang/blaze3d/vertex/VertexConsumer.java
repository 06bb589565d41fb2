/* Stand-in for Minecraft's VertexConsumer, written from the mod's calls: only the members it uses. */
package com.mojang.blaze3d.vertex;

public class VertexConsumer {
}
