/* Stand-in for Sable's SableCompanion, written from the mod's calls: only the members it uses. */
package dev.ryanhcode.sable.companion;

public class SableCompanion {
}
