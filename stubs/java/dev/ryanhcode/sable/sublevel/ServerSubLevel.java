/* Stand-in for Sable's ServerSubLevel: a ship on the server (and its copy on the client), its plot, pose, mass and velocity. */
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.api.physics.mass.MassTracker;
import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;

import java.util.UUID;

import net.minecraft.world.level.Level;

import org.joml.Quaterniond;
import org.joml.Vector3d;

public class ServerSubLevel implements SubLevelAccess {
    private final Level level;
    private final UUID id;
    private final LevelPlot plot;
    private final Pose3d pose;
    private Pose3d lastPose;
    private final MassTracker massTracker;
    private final Vector3d velocity = new Vector3d(); // blocks per second
    private final Vector3d angularVelocity = new Vector3d(); // radians per second, world axes
    private boolean removed;

    public ServerSubLevel(Level level, LevelPlot plot, Pose3d pose, double mass) {
        this(level, plot, pose, mass, UUID.randomUUID());
    }

    private ServerSubLevel(Level level, LevelPlot plot, Pose3d pose, double mass, UUID id) {
        this.id = id;
        this.level = level;
        this.plot = plot;
        this.pose = pose;
        this.massTracker = new MassTracker(mass);
    }

    public Level getLevel() { return level; }

    @Override public UUID getUniqueId() { return id; }

    public LevelPlot getPlot() { return plot; }

    public MassTracker getMassTracker() { return massTracker; }

    @Override public Pose3d logicalPose() { return pose; }

    @Override public Pose3dc lastPose() { return lastPose; }

    public Vector3d velocity() { return velocity; }

    public Vector3d angularVelocity() { return angularVelocity; }

    public boolean isRemoved() { return removed; }

    public void remove() { removed = true; }

    /** The world box around the eight corners of the plot's blocks. */
    @Override
    public BoundingBox3d boundingBox() {
        var b = plot.getBoundingBox();
        var min = new Vector3d(Double.POSITIVE_INFINITY);
        var max = new Vector3d(Double.NEGATIVE_INFINITY);
        for (int i = 0; i < 8; i++) {
            var c = pose.transformPosition(new Vector3d((i & 1) == 0 ? b.minX() : b.maxX() + 1,
                    (i & 2) == 0 ? b.minY() : b.maxY() + 1, (i & 4) == 0 ? b.minZ() : b.maxZ() + 1));
            min.min(c);
            max.max(c);
        }
        return new BoundingBox3d(min.x, min.y, min.z, max.x, max.y, max.z);
    }

    /** One physics step of dt seconds: moves and turns the pose by the velocities. */
    public void tick(double dt) {
        lastPose = new Pose3d(pose);
        pose.position().fma(dt, velocity);
        pose.orientation().premul(new Quaterniond().integrate(dt, angularVelocity.x, angularVelocity.y,
                angularVelocity.z)).normalize();
    }

    /** Stand-in's own: this ship, the same id, with its pose and mass as they are now, in a level (null: in transit). */
    public ServerSubLevel copy(Level level) {
        ServerSubLevel c = new ServerSubLevel(level, plot, new Pose3d(pose), massTracker.getMass(), id);
        c.lastPose = lastPose == null ? null : new Pose3d(lastPose);
        return c;
    }

    /** Stand-in's own: a client's ship takes on the pose and mass the server sent. */
    public void follow(ServerSubLevel sent) {
        lastPose = sent.lastPose == null ? null : new Pose3d(sent.lastPose);
        pose.position().set(sent.pose.position());
        pose.orientation().set(sent.pose.orientation());
        massTracker.setMass(sent.massTracker.getMass());
    }
}
