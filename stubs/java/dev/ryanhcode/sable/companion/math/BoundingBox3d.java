/* Stand-in for Sable's BoundingBox3d, written from the mod's calls: only the members it uses. */
package dev.ryanhcode.sable.companion.math;

public class BoundingBox3d {
}
