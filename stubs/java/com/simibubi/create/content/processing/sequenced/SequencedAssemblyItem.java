/* Stand-in for Create's SequencedAssemblyItem, written from the mod's calls: only the members it uses. */
package com.simibubi.create.content.processing.sequenced;

public class SequencedAssemblyItem {
}
