/* Stand-in for Create's ModularGuiLineBuilder, written from the mod's calls: only the members it uses. */
package com.simibubi.create.foundation.gui;

public class ModularGuiLineBuilder {
}
