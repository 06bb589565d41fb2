/* Stand-in for Minecraft's TextureAtlas: only the block atlas's location. */
package net.minecraft.client.renderer.texture;

import net.minecraft.client.renderer.Sheets;
import net.minecraft.resources.ResourceLocation;

public class TextureAtlas {
    public static final ResourceLocation LOCATION_BLOCKS = Sheets.BLOCK_ATLAS;
}
