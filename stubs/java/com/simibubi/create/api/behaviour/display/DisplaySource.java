/* Stand-in for Create's DisplaySource, written from the mod's calls: only the members it uses. */
package com.simibubi.create.api.behaviour.display;

public class DisplaySource {
}
