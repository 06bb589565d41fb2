/* Stand-in for Minecraft's Axis, written from the mod's calls: only the members it uses. */
package com.mojang.math;

public class Axis {
}
