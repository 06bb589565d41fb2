/* Stand-in for Minecraft's DefaultPlayerSkin: the built-in skins, picked by player id. */
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public final class DefaultPlayerSkin {
    private static final PlayerSkin[] SKINS = {
        skin("wide/steve", PlayerSkin.Model.WIDE),
        skin("slim/alex", PlayerSkin.Model.SLIM),
    };

    private DefaultPlayerSkin() {}

    private static PlayerSkin skin(String path, PlayerSkin.Model model) {
        return new PlayerSkin(ResourceLocation.fromNamespaceAndPath("minecraft",
                "textures/entity/player/" + path + ".png"), model);
    }

    public static ResourceLocation getDefaultTexture() {
        return getDefaultSkin().texture();
    }

    public static PlayerSkin getDefaultSkin() {
        return SKINS[0];
    }

    /** The default skin for a player id: even hash gives the wide one, odd the slim. */
    public static PlayerSkin get(UUID id) {
        return SKINS[Math.floorMod(id.hashCode(), SKINS.length)];
    }
}
