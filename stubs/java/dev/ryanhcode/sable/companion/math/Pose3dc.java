/* Stand-in for Sable's Pose3dc, written from the mod's calls: only the members it uses. */
package dev.ryanhcode.sable.companion.math;

public class Pose3dc {
}
