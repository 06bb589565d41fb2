/* Stand-in for Sable's SubLevelAccess: what any side can read of a ship (sub-level). */
package dev.ryanhcode.sable.companion;

import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.Pose3dc;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

public interface SubLevelAccess {
    UUID getUniqueId();

    /** The world box around the ship's blocks. */
    @Nullable
    BoundingBox3d boundingBox();

    Pose3dc logicalPose();

    /** The pose before the last step; null before the first. */
    @Nullable
    Pose3dc lastPose();
}
