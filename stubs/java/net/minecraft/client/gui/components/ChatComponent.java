/* Stand-in for Minecraft's ChatComponent: keeps the chat lines added. */
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class ChatComponent {
    private final List<Component> messages = new ArrayList<>();

    public void addMessage(Component message) {
        messages.add(message);
    }

    public List<Component> messages() {
        return messages;
    }

    /**
     * Ignores clearSentHistory; Minecraft's version also clears the sent-message history when it
     * is true.
     */
    public void clearMessages(boolean clearSentHistory) {
        messages.clear();
    }
}
