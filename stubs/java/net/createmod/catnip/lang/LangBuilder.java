/* Stand-in for Catnip's LangBuilder: builds one text component from translated and literal parts. */
package net.createmod.catnip.lang;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class LangBuilder {
    private final String namespace;
    private MutableComponent component;

    public LangBuilder(String namespace) {
        this.namespace = namespace;
    }

    /** Appends the translation of {@code namespace.key}. */
    public LangBuilder translate(String key, Object... args) {
        return add(Component.translatable(namespace + "." + key, args));
    }

    public LangBuilder text(String literal) {
        return add(Component.literal(literal));
    }

    public LangBuilder space() {
        return text(" ");
    }

    public LangBuilder add(LangBuilder other) {
        return add(other.component());
    }

    public LangBuilder add(MutableComponent part) {
        if (component == null) component = part;
        else component.append(part);
        return this;
    }

    public LangBuilder style(ChatFormatting format) {
        component = component().withStyle(format);
        return this;
    }

    public MutableComponent component() {
        if (component == null) component = Component.empty();
        return component;
    }

    public String string() {
        return component().getString();
    }

    /** Adds the line indented for Create's goggle overlay. */
    public void forGoggles(List<? super MutableComponent> tooltip) {
        forGoggles(tooltip, 0);
    }

    /**
     * Always pads with four plus indents spaces, whereas Create's builder scales that count by the
     * font's space width so the indent keeps its pixel size.
     */
    public void forGoggles(List<? super MutableComponent> tooltip, int indents) {
        tooltip.add(Component.literal("    " + " ".repeat(indents)).append(component()));
    }
}
