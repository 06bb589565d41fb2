/* Stand-in for Minecraft's LocalPlayer: the client's own player, moved by its Input. */
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;

public class LocalPlayer extends AbstractClientPlayer {
    protected final Minecraft minecraft;
    public Input input;
    public float xBob;
    public float yBob;
    public float xBobO;
    public float yBobO;
    private boolean crouching;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, GameProfile profile) {
        super(level, profile);
        this.minecraft = minecraft;
        this.input = new KeyboardInput(minecraft.options);
    }

    /** The client's own player moves itself. */
    @Override
    public boolean isLocalPlayer() {
        return true;
    }

    /** The sneak key as the input holds it. */
    @Override
    public boolean isShiftKeyDown() {
        return input != null && input.shiftKeyDown;
    }

    @Override
    public boolean isCrouching() {
        return crouching;
    }

    /** Reads the input into movement; crouching follows the sneak key unless flying or riding. */
    @Override
    public void aiStep() {
        xBobO = xBob;
        yBobO = yBob;
        xBob += (getXRot() - xBob) * 0.5f;
        yBob += (getYRot() - yBob) * 0.5f;
        input.tick(crouching, 0.3f);
        crouching = !getAbilities().flying && !isPassenger() && isShiftKeyDown();
        setShiftKeyDown(input.shiftKeyDown);
        xxa = input.leftImpulse;
        zza = input.forwardImpulse;
        setJumping(input.jumping);
        super.aiStep();
    }

    /** Action-bar messages go over the hotbar, others to chat. */
    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        if (actionBar) minecraft.gui.setOverlayMessage(message, false);
        else minecraft.gui.getChat().addMessage(message);
    }
}
