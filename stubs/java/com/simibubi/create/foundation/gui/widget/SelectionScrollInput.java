/* Stand-in for Create's SelectionScrollInput, written from the mod's calls: only the members it uses. */
package com.simibubi.create.foundation.gui.widget;

public class SelectionScrollInput {
}
