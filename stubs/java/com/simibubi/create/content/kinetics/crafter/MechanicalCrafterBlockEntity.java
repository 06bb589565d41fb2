/* Stand-in for Create's MechanicalCrafterBlockEntity, written from the mod's calls: only the members it uses. */
package com.simibubi.create.content.kinetics.crafter;

public class MechanicalCrafterBlockEntity {
}
