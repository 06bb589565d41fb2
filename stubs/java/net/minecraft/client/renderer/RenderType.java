/* Stand-in for Minecraft's RenderType: a named render state, optionally with a texture. */
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class RenderType {
    public static final int SMALL_BUFFER_SIZE = 1536;
    public static final int BIG_BUFFER_SIZE = 4194304;
    public static final int TRANSIENT_BUFFER_SIZE = 262144;
    private static final Map<String, RenderType> TYPES = new HashMap<>();

    private final String name;
    @Nullable private final ResourceLocation texture;
    private final int bufferSize;

    protected RenderType(String name, @Nullable ResourceLocation texture, int bufferSize) {
        this.name = name;
        this.texture = texture;
        this.bufferSize = bufferSize;
    }

    /** One shared instance per name and texture. */
    private static RenderType of(String name, @Nullable ResourceLocation texture, int bufferSize) {
        return TYPES.computeIfAbsent(texture == null ? name : name + "|" + texture,
                k -> new RenderType(name, texture, bufferSize));
    }

    public static RenderType solid() {
        return of("solid", null, BIG_BUFFER_SIZE);
    }

    public static RenderType cutoutMipped() {
        return of("cutout_mipped", null, BIG_BUFFER_SIZE);
    }

    public static RenderType cutout() {
        return of("cutout", null, TRANSIENT_BUFFER_SIZE);
    }

    public static RenderType translucent() {
        return of("translucent", null, BIG_BUFFER_SIZE);
    }

    public static RenderType entityCutout(ResourceLocation texture) {
        return of("entity_cutout", texture, SMALL_BUFFER_SIZE);
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return of("entity_cutout_no_cull", texture, SMALL_BUFFER_SIZE);
    }

    public static RenderType entityTranslucentCull(ResourceLocation texture) {
        return of("entity_translucent_cull", texture, SMALL_BUFFER_SIZE);
    }

    public static RenderType lines() {
        return of("lines", null, SMALL_BUFFER_SIZE);
    }

    public static RenderType gui() {
        return of("gui", null, SMALL_BUFFER_SIZE);
    }

    public static RenderType guiOverlay() {
        return of("gui_overlay", null, SMALL_BUFFER_SIZE);
    }

    public static RenderType armorEntityGlint() {
        return of("armor_entity_glint", null, SMALL_BUFFER_SIZE);
    }

    public static RenderType glint() {
        return of("glint", null, SMALL_BUFFER_SIZE);
    }

    public static RenderType glintTranslucent() {
        return of("glint_translucent", null, SMALL_BUFFER_SIZE);
    }

    public static RenderType entityGlint() {
        return of("entity_glint", null, SMALL_BUFFER_SIZE);
    }

    public static RenderType entityGlintDirect() {
        return of("entity_glint_direct", null, SMALL_BUFFER_SIZE);
    }

    public String name() {
        return name;
    }

    @Nullable
    public ResourceLocation texture() {
        return texture;
    }

    public int bufferSize() {
        return bufferSize;
    }

    @Override
    public String toString() {
        return texture == null ? name : name + "[" + texture + "]";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RenderType t && t.name.equals(name) && Objects.equals(t.texture, texture);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, texture);
    }
}
