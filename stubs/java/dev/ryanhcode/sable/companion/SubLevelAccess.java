/* Stand-in for Sable's SubLevelAccess, written from the mod's calls: only the members it uses. */
package dev.ryanhcode.sable.companion;

public class SubLevelAccess {
}
