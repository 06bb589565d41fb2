/* Stand-in for Create's ScrollInput, written from the mod's calls: only the members it uses. */
package com.simibubi.create.foundation.gui.widget;

public class ScrollInput {
}
