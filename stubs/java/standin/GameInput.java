/* Stand-in game (no counterpart class): the local player's keyboard input, which posts NeoForge's
 * MovementInputUpdateEvent right after the keys are read, where the game's client hook does. */
package standin;

import net.minecraft.client.Options;
import net.minecraft.client.player.KeyboardInput;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.common.NeoForge;

public class GameInput extends KeyboardInput {
    private final LocalPlayer player;

    public GameInput(Options options, LocalPlayer player) {
        super(options);
        this.player = player;
    }

    /** Reads the keys into the input, then lets listeners change it before the player uses it. */
    @Override
    public void tick(boolean slow, float slowFactor) {
        super.tick(slow, slowFactor);
        NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(player, this));
    }
}
