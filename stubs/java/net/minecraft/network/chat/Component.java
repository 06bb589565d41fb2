/* Stand-in for Minecraft's Component: chat text (literal, translatable or key bind) with a style and siblings. */
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    Style getStyle();

    List<Component> getSiblings();

    /** This part's own text, without siblings. */
    String getContentsString();

    /** The plain text: this part, then every sibling. */
    default String getString() {
        StringBuilder sb = new StringBuilder(getContentsString());
        for (Component c : getSiblings()) sb.append(c.getString());
        return sb.toString();
    }

    MutableComponent plainCopy();

    default MutableComponent copy() {
        MutableComponent out = plainCopy().setStyle(getStyle());
        for (Component c : getSiblings()) out.append(c.copy());
        return out;
    }

    static MutableComponent empty() { return literal(""); }

    static MutableComponent literal(String text) { return new MutableComponent(MutableComponent.Kind.LITERAL, text, new Object[0]); }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(MutableComponent.Kind.TRANSLATABLE, key, args);
    }

    static MutableComponent keybind(String name) { return new MutableComponent(MutableComponent.Kind.KEYBIND, name, new Object[0]); }
}
