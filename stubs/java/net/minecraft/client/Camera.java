/* Stand-in for Minecraft's Camera: position and rotation, with its look, up and left vectors. */
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f forwards = new Vector3f(0, 0, 1);
    private final Vector3f up = new Vector3f(0, 1, 0);
    private final Vector3f left = new Vector3f(1, 0, 0);
    private float xRot;
    private float yRot;
    private Entity entity;

    /** Places the camera at the entity's eyes, looking where the entity looks. */
    public void setup(Entity entity, float partialTick) {
        this.entity = entity;
        setRotation(entity.getViewYRot(partialTick), entity.getViewXRot(partialTick));
        // The eye position is taken as is. Minecraft's camera eases the eye height over ticks, for
        // example when crouching, and moves back in third person.
        setPosition(entity.getEyePosition(partialTick));
    }

    public void setPosition(Vec3 position) {
        this.position = position;
    }

    /** Yaw and pitch in degrees, as entities use them. */
    public void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
        rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(yRot), -(float) Math.toRadians(xRot), 0f);
        rotation.transform(0f, 0f, -1f, forwards);
        rotation.transform(0f, 1f, 0f, up);
        rotation.transform(-1f, 0f, 0f, left);
    }

    public Vec3 getPosition() {
        return position;
    }

    public Quaternionf rotation() {
        return rotation;
    }

    public Vector3f getLookVector() {
        return forwards;
    }

    public Vector3f getUpVector() {
        return up;
    }

    public Vector3f getLeftVector() {
        return left;
    }

    public float getXRot() {
        return xRot;
    }

    public float getYRot() {
        return yRot;
    }

    public Entity getEntity() {
        return entity;
    }
}
