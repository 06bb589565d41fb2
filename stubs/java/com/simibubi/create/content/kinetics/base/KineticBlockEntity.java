/* Stand-in for Create's KineticBlockEntity, written from the mod's calls: only the members it uses. */
package com.simibubi.create.content.kinetics.base;

public class KineticBlockEntity {
}
