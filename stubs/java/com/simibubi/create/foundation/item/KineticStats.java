/* Stand-in for Create's KineticStats, written from the mod's calls: only the members it uses. */
package com.simibubi.create.foundation.item;

public class KineticStats {
}
