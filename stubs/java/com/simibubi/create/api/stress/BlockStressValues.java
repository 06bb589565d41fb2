/* Stand-in for Create's BlockStressValues, written from the mod's calls: only the members it uses. */
package com.simibubi.create.api.stress;

public class BlockStressValues {
}
