/* Stand-in for Minecraft's BakedModel: only whether the model is drawn as a 3D block in GUIs. */
package net.minecraft.client.resources.model;

@FunctionalInterface
public interface BakedModel {
    boolean isGui3d();
}
