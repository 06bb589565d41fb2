/* Stand-in for Minecraft's InputConstants, written from the mod's calls: only the members it uses. */
package com.mojang.blaze3d.platform;

public class InputConstants {
}
