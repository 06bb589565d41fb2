/* Stand-in for Minecraft's AbstractClientPlayer: a player in the client's level, with a skin. */
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    public final ClientLevel clientLevel;

    public AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, new BlockPos(0, 0, 0), 0f, profile);
        this.clientLevel = level;
    }

    /**
     * Always the default skin; Minecraft prefers the skin its player info holds.
     */
    public PlayerSkin getSkin() {
        return DefaultPlayerSkin.get(getUUID());
    }
}
