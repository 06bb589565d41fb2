/* Stand-in for Create's AllIcons, written from the mod's calls: only the members it uses. */
package com.simibubi.create.foundation.gui;

public class AllIcons {
}
