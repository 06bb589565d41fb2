/* Stand-in for Minecraft's KeyMapping (with NeoForge's conflict context): a bound key with a click queue. */
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.settings.IKeyConflictContext;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private static final Map<InputConstants.Key, List<KeyMapping>> BY_KEY = new HashMap<>();

    private final String name;
    private final String category;
    private final InputConstants.Key defaultKey;
    private final IKeyConflictContext context;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    /**
     * These constructors leave the conflict context null, so getKeyConflictContext can return
     * null; NeoForge defaults it to the universal context.
     */
    public KeyMapping(String name, int keyCode, String category) {
        this(name, null, InputConstants.Type.KEYSYM.getOrCreate(keyCode), category);
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this(name, null, type.getOrCreate(keyCode), category);
    }

    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this(name, context, type.getOrCreate(keyCode), category);
    }

    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Key key, String category) {
        this.name = name;
        this.context = context;
        this.defaultKey = key;
        this.key = key;
        this.category = category;
        // ALL is a list, so two mappings with the same name are both kept; vanilla keeps its
        // mappings in a map keyed by name.
        ALL.add(this);
        bind(this);
    }

    private static void bind(KeyMapping m) {
        BY_KEY.computeIfAbsent(m.key, k -> new ArrayList<>()).add(m);
    }

    /** A press of the key: queues one click on every mapping bound to it. */
    public static void click(InputConstants.Key key) {
        if (key.equals(InputConstants.UNKNOWN)) return;
        for (KeyMapping m : BY_KEY.getOrDefault(key, List.of())) m.clickCount++;
    }

    /** The key went down or up: every mapping bound to it follows. */
    public static void set(InputConstants.Key key, boolean down) {
        if (key.equals(InputConstants.UNKNOWN)) return;
        for (KeyMapping m : BY_KEY.getOrDefault(key, List.of())) m.setDown(down);
    }

    public static void releaseAll() {
        for (KeyMapping m : ALL) m.release();
    }

    public static void resetMapping() {
        BY_KEY.clear();
        for (KeyMapping m : ALL) bind(m);
    }

    /** Takes one queued click, if any. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** Held, and its conflict context (if any) is live. */
    public boolean isDown() {
        return isDown && (context == null || context.isActive());
    }

    public void setDown(boolean down) {
        this.isDown = down;
    }

    private void release() {
        clickCount = 0;
        setDown(false);
    }

    public boolean isUnbound() {
        return key.equals(InputConstants.UNKNOWN);
    }

    public void setKey(InputConstants.Key key) {
        // Rebuilds the key lookup at once; vanilla setKey only stores the key and leaves the
        // rebuild to a later resetMapping call.
        this.key = key;
        resetMapping();
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public InputConstants.Key getDefaultKey() {
        return defaultKey;
    }

    public IKeyConflictContext getKeyConflictContext() {
        return context;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public Component getTranslatedKeyMessage() {
        return key.getDisplayName();
    }
}
