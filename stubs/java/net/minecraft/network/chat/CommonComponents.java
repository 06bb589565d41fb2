/* Stand-in for Minecraft's CommonComponents: shared ready-made components. */
package net.minecraft.network.chat;

public class CommonComponents {
    public static final Component EMPTY = Component.empty();

    private CommonComponents() {}
}
