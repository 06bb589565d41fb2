/* Stand-in for Minecraft's ShapedRecipePattern: a grid of ingredients, from a key and rows of key characters. */
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

public final class ShapedRecipePattern {
    /** {"a": ingredient, ...}: one-character symbols to ingredients. */
    private static final Codec<Map<Character, Ingredient>> KEY_CODEC = Codec.of(key -> {
        JsonObject out = new JsonObject();
        for (var e : key.entrySet()) {
            DataResult<JsonElement> in = Ingredient.CODEC.encodeStart(e.getValue());
            if (in.isError()) return in;
            out.add(String.valueOf(e.getKey()), in.getOrThrow());
        }
        return DataResult.success(out);
    }, json -> {
        if (json == null || !json.isJsonObject()) return DataResult.error(() -> "Not a recipe key: " + json);
        Map<Character, Ingredient> key = new LinkedHashMap<>();
        for (var e : json.getAsJsonObject().entrySet()) {
            if (e.getKey().length() != 1 || e.getKey().equals(" ")) return DataResult.error(() -> "Bad key symbol '" + e.getKey() + "'");
            DataResult<Ingredient> in = Ingredient.CODEC.parse(e.getValue());
            if (in.isError()) return DataResult.error(() -> in.error().get().message());
            key.put(e.getKey().charAt(0), in.getOrThrow());
        }
        return DataResult.success(key);
    });
    /** "key": {symbol: ingredient}, "pattern": [rows]. */
    public static final MapCodec<ShapedRecipePattern> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            KEY_CODEC.fieldOf("key").forGetter(ShapedRecipePattern::key),
            Codec.STRING.listOf().fieldOf("pattern").forGetter(ShapedRecipePattern::rows)
    ).apply(i, ShapedRecipePattern::of));
    /** The key's symbols with their ingredients, then the rows. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ShapedRecipePattern> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                // Minecraft sends the width, the height and each cell's ingredient instead of the
                // key and rows.
                buf.writeVarInt(p.key.size());
                for (var e : p.key.entrySet()) {
                    buf.writeVarInt(e.getKey());
                    Ingredient.CONTENTS_STREAM_CODEC.encode(buf, e.getValue());
                }
                buf.writeVarInt(p.rows.size());
                for (String row : p.rows) buf.writeUtf(row);
            },
            buf -> {
                Map<Character, Ingredient> key = new LinkedHashMap<>();
                for (int n = buf.readVarInt(); n > 0; n--) key.put((char) buf.readVarInt(), Ingredient.CONTENTS_STREAM_CODEC.decode(buf));
                List<String> rows = new ArrayList<>();
                for (int n = buf.readVarInt(); n > 0; n--) rows.add(buf.readUtf());
                return of(key, rows);
            });

    private final int width;
    private final int height;
    private final List<Ingredient> ingredients;
    private final Map<Character, Ingredient> key;
    private final List<String> rows;

    private ShapedRecipePattern(Map<Character, Ingredient> key, List<String> rows) {
        this.key = Map.copyOf(key);
        this.rows = List.copyOf(rows);
        // Drop empty outer rows and columns, so the pattern can sit anywhere in a grid.
        int top = 0, bottom = rows.size() - 1, left = Integer.MAX_VALUE, right = -1;
        while (top <= bottom && rows.get(top).isBlank()) top++;
        while (bottom >= top && rows.get(bottom).isBlank()) bottom--;
        for (int y = top; y <= bottom; y++) {
            String row = rows.get(y);
            for (int x = 0; x < row.length(); x++) {
                if (row.charAt(x) != ' ') {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        this.width = Math.max(0, right - left + 1);
        this.height = Math.max(0, bottom - top + 1);
        this.ingredients = new ArrayList<>(width * height);
        for (int y = top; y <= bottom; y++) {
            String row = rows.get(y);
            for (int x = left; x <= right; x++) {
                // Shorter rows are padded with blanks here; Minecraft rejects an empty pattern,
                // rows of unequal width, and more than three rows or columns.
                char c = x < row.length() ? row.charAt(x) : ' ';
                if (c == ' ') {
                    ingredients.add(Ingredient.EMPTY);
                } else {
                    Ingredient ingredient = key.get(c);
                    // Thrown even when decoding through MAP_CODEC; Minecraft reports a missing or
                    // unused key symbol as a codec error.
                    if (ingredient == null) throw new IllegalArgumentException("Pattern uses '" + c + "' but the key has no such symbol");
                    ingredients.add(ingredient);
                }
            }
        }
        for (char c : key.keySet()) {
            if (rows.stream().noneMatch(r -> r.indexOf(c) >= 0)) throw new IllegalArgumentException("Key symbol '" + c + "' is unused");
        }
    }

    public static ShapedRecipePattern of(Map<Character, Ingredient> key, String... rows) {
        return of(key, List.of(rows));
    }

    public static ShapedRecipePattern of(Map<Character, Ingredient> key, List<String> rows) {
        return new ShapedRecipePattern(key, rows);
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    /** Row by row, width x height cells; EMPTY for a blank cell. */
    public List<Ingredient> ingredients() {
        return ingredients;
    }

    /** The key and rows as given, for writing the recipe back out. */
    public Map<Character, Ingredient> key() {
        return key;
    }

    public List<String> rows() {
        return rows;
    }

    /** Whether the grid's filled area has this pattern, as is or mirrored left to right. */
    public boolean matches(CraftingInput input) {
        int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = -1, bottom = -1;
        for (int y = 0; y < input.height(); y++) {
            for (int x = 0; x < input.width(); x++) {
                if (!input.getItem(x, y).isEmpty()) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) return width == 0;
        if (right - left + 1 != width || bottom - top + 1 != height) return false;
        return matches(input, left, top, false) || matches(input, left, top, true);
    }

    private boolean matches(CraftingInput input, int left, int top, boolean mirrored) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Ingredient ingredient = ingredients.get((mirrored ? width - 1 - x : x) + y * width);
                ItemStack stack = input.getItem(left + x, top + y);
                if (!ingredient.test(stack)) return false;
            }
        }
        return true;
    }
}
