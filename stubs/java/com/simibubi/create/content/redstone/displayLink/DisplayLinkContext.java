/* Stand-in for Create's DisplayLinkContext, written from the mod's calls: only the members it uses. */
package com.simibubi.create.content.redstone.displayLink;

public class DisplayLinkContext {
}
