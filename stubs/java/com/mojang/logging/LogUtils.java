/* Stand-in for Minecraft's LogUtils, written from the mod's calls: only the members it uses. */
package com.mojang.logging;

public class LogUtils {
}
