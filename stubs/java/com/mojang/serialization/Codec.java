/* Stand-in for DataFixerUpper's Codec: encodes values to, and decodes them from, a Gson JsonElement tree. */
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
    /**
     * Encoding and parsing work on Gson trees only and take no DynamicOps. In DataFixerUpper's
     * Codec, encodeStart and parse take the ops as their first argument.
     */
    DataResult<JsonElement> encodeStart(A value);

    DataResult<A> parse(JsonElement json);

    static <A> Codec<A> of(Function<A, DataResult<JsonElement>> encoder, Function<JsonElement, DataResult<A>> decoder) {
        return new Codec<>() {
            public DataResult<JsonElement> encodeStart(A value) { return encoder.apply(value); }
            public DataResult<A> parse(JsonElement json) { return decoder.apply(json); }
        };
    }

    private static <A> Codec<A> primitive(String what, Function<A, JsonElement> to, Function<JsonPrimitive, A> from,
                                          java.util.function.Predicate<JsonPrimitive> accepts) {
        return of(v -> DataResult.success(to.apply(v)), j -> j != null && j.isJsonPrimitive() && accepts.test(j.getAsJsonPrimitive())
                ? DataResult.success(from.apply(j.getAsJsonPrimitive()))
                : DataResult.error(() -> "Not a " + what + ": " + j));
    }

    Codec<Boolean> BOOL = primitive("boolean", JsonPrimitive::new, JsonPrimitive::getAsBoolean, JsonPrimitive::isBoolean);
    Codec<Integer> INT = primitive("number", JsonPrimitive::new, JsonPrimitive::getAsInt, JsonPrimitive::isNumber);
    Codec<Long> LONG = primitive("number", JsonPrimitive::new, JsonPrimitive::getAsLong, JsonPrimitive::isNumber);
    Codec<Float> FLOAT = primitive("number", JsonPrimitive::new, JsonPrimitive::getAsFloat, JsonPrimitive::isNumber);
    Codec<Double> DOUBLE = primitive("number", JsonPrimitive::new, JsonPrimitive::getAsDouble, JsonPrimitive::isNumber);
    Codec<String> STRING = primitive("string", JsonPrimitive::new, JsonPrimitive::getAsString, JsonPrimitive::isString);

    /** Always decodes to the given value; encodes to an empty object. */
    static <A> Codec<A> unit(A value) {
        return of(v -> DataResult.success(new JsonObject()), j -> DataResult.success(value));
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(s -> encodeStart(from.apply(s)), j -> parse(j).map(to));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return of(s -> encodeStart(from.apply(s)), j -> parse(j).flatMap(a -> to.apply(a).map(s -> (S) s)));
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
                                  Function<? super S, ? extends DataResult<? extends A>> from) {
        return of(s -> from.apply(s).flatMap(a -> encodeStart((A) a)), j -> parse(j).flatMap(a -> to.apply(a).map(s -> (S) s)));
    }

    default Codec<List<A>> listOf() {
        return of(list -> {
            JsonArray out = new JsonArray();
            for (A a : list) {
                DataResult<JsonElement> r = encodeStart(a);
                if (r.isError()) return r;
                out.add(r.getOrThrow());
            }
            return DataResult.success(out);
        }, j -> {
            if (j == null || !j.isJsonArray()) return DataResult.error(() -> "Not a list: " + j);
            List<A> out = new ArrayList<>();
            for (JsonElement e : j.getAsJsonArray()) {
                DataResult<A> r = parse(e);
                if (r.isError()) return DataResult.error(() -> r.error().get().message());
                out.add(r.getOrThrow());
            }
            return DataResult.success(out);
        });
    }

    /** A required field. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return MapCodec.of((a, obj) -> self.encodeStart(a).map(j -> { obj.add(name, j); return obj; }),
                obj -> obj.has(name) ? self.parse(obj.get(name)) : DataResult.error(() -> "No key " + name + " in " + obj));
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return optional(name, false);
    }

    default MapCodec<A> optionalFieldOf(String name, A fallback) {
        return optional(name, false).xmap(o -> o.orElse(fallback), a -> Objects.equals(a, fallback) ? Optional.empty() : Optional.of(a));
    }

    /** Like optionalFieldOf, but a field that fails to decode counts as absent. */
    default MapCodec<Optional<A>> lenientOptionalFieldOf(String name) {
        return optional(name, true);
    }

    default MapCodec<A> lenientOptionalFieldOf(String name, A fallback) {
        return optional(name, true).xmap(o -> o.orElse(fallback), a -> Objects.equals(a, fallback) ? Optional.empty() : Optional.of(a));
    }

    private MapCodec<Optional<A>> optional(String name, boolean lenient) {
        Codec<A> self = this;
        return MapCodec.of((o, obj) -> {
            if (o.isEmpty()) return DataResult.success(obj);
            return self.encodeStart(o.get()).map(j -> { obj.add(name, j); return obj; });
        }, obj -> {
            if (!obj.has(name) || obj.get(name).isJsonNull()) return DataResult.success(Optional.empty());
            DataResult<A> r = self.parse(obj.get(name));
            if (r.isSuccess()) return DataResult.success(Optional.of(r.getOrThrow()));
            return lenient ? DataResult.success(Optional.empty()) : DataResult.error(() -> r.error().get().message());
        });
    }
}
