/* Stand-in for Minecraft's Sheets: render types over the block atlas. */
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public final class Sheets {
    public static final ResourceLocation BLOCK_ATLAS =
            ResourceLocation.fromNamespaceAndPath("minecraft", "textures/atlas/blocks.png");

    private Sheets() {}

    public static RenderType cutoutBlockSheet() {
        return RenderType.entityCutout(BLOCK_ATLAS);
    }

    public static RenderType translucentCullBlockSheet() {
        return RenderType.entityTranslucentCull(BLOCK_ATLAS);
    }
}
