/* Stand-in for Create's PercentOrProgressBarDisplaySource, written from the mod's calls: only the members it uses. */
package com.simibubi.create.content.redstone.displayLink.source;

public class PercentOrProgressBarDisplaySource {
}
