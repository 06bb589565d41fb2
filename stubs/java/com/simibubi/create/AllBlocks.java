/* Stand-in for Create's AllBlocks, written from the mod's calls: only the members it uses. */
package com.simibubi.create;

public class AllBlocks {
}
