/* Stand-in for Minecraft's EntityModelSet: bakes model layers into part trees (the player's humanoid boxes). */
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EntityModelSet {

    /**
     * Only the two player layers resolve; Minecraft's set bakes every registered layer and throws
     * this error only for unknown ones.
     */
    public ModelPart bakeLayer(ModelLayerLocation layer) {
        if (layer.equals(ModelLayers.PLAYER)) return player(false);
        if (layer.equals(ModelLayers.PLAYER_SLIM)) return player(true);
        throw new IllegalArgumentException("No model for layer " + layer);
    }

    /** The player's parts, in sixteenths of a block, with the outer layers a little larger. */
    private static ModelPart player(boolean slim) {
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        float arm = slim ? 3 : 4;
        float armY = slim ? 2.5f : 2;
        parts.put("head", part(0, 0, 0, box(-4, -8, -4, 8, 8, 8, 0)));
        parts.put("hat", part(0, 0, 0, box(-4, -8, -4, 8, 8, 8, 0.5f)));
        parts.put("body", part(0, 0, 0, box(-4, 0, -2, 8, 12, 4, 0)));
        parts.put("jacket", part(0, 0, 0, box(-4, 0, -2, 8, 12, 4, 0.25f)));
        parts.put("right_arm", part(-5, armY, 0, box(-arm + 1, -2, -2, arm, 12, 4, 0)));
        parts.put("right_sleeve", part(-5, armY, 0, box(-arm + 1, -2, -2, arm, 12, 4, 0.25f)));
        parts.put("left_arm", part(5, armY, 0, box(-1, -2, -2, arm, 12, 4, 0)));
        parts.put("left_sleeve", part(5, armY, 0, box(-1, -2, -2, arm, 12, 4, 0.25f)));
        parts.put("right_leg", part(-1.9f, 12, 0, box(-2, 0, -2, 4, 12, 4, 0)));
        parts.put("right_pants", part(-1.9f, 12, 0, box(-2, 0, -2, 4, 12, 4, 0.25f)));
        parts.put("left_leg", part(1.9f, 12, 0, box(-2, 0, -2, 4, 12, 4, 0)));
        parts.put("left_pants", part(1.9f, 12, 0, box(-2, 0, -2, 4, 12, 4, 0.25f)));
        return new ModelPart(List.of(), parts);
    }

    private static ModelPart.Cube box(float x, float y, float z, float w, float h, float d, float grow) {
        return new ModelPart.Cube(x - grow, y - grow, z - grow, x + w + grow, y + h + grow, z + d + grow);
    }

    private static ModelPart part(float x, float y, float z, ModelPart.Cube cube) {
        ModelPart p = new ModelPart(List.of(cube), Map.of());
        p.setPos(x, y, z);
        return p;
    }
}
