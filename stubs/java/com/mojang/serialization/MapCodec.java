/* Stand-in for DataFixerUpper's MapCodec: reads and writes some fields of a Gson JsonObject. */
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.BiFunction;
import java.util.function.Function;

public abstract class MapCodec<A> {
    /** Adds this codec's fields for the value to the object and returns it. */
    public abstract DataResult<JsonObject> encode(A value, JsonObject into);

    public abstract DataResult<A> decode(JsonObject from);

    public static <A> MapCodec<A> of(BiFunction<A, JsonObject, DataResult<JsonObject>> encoder,
                                     Function<JsonObject, DataResult<A>> decoder) {
        return new MapCodec<>() {
            public DataResult<JsonObject> encode(A value, JsonObject into) { return encoder.apply(value, into); }
            public DataResult<A> decode(JsonObject from) { return decoder.apply(from); }
        };
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        MapCodec<A> self = this;
        return of((s, obj) -> self.encode(from.apply(s), obj), obj -> self.decode(obj).map(to));
    }

    /** Decodes to the fallback when this codec's fields are missing or bad. */
    public MapCodec<A> orElse(A fallback) {
        MapCodec<A> self = this;
        return of(self::encode, obj -> {
            DataResult<A> r = self.decode(obj);
            return r.isSuccess() ? r : DataResult.success(fallback);
        });
    }

    /** A codec for a whole JSON object holding these fields. */
    public Codec<A> codec() {
        MapCodec<A> self = this;
        return Codec.of(a -> self.encode(a, new JsonObject()).map(o -> (JsonElement) o),
                j -> j != null && j.isJsonObject() ? self.decode(j.getAsJsonObject())
                        : DataResult.error(() -> "Not an object: " + j));
    }
}
