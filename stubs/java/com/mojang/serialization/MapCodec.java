// Stand-in for DataFixerUpper's MapCodec: reads and writes the keys of one object.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public abstract class MapCodec<A> {
    public abstract A read(Map<String, Object> map);

    public abstract void write(A value, Map<String, Object> map);

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object in) {
        if (in instanceof Map<?, ?> map) return (Map<String, Object>) map;
        // Throws on input that is not a map, where the real MapCodec reports the error as a failed
        // DataResult instead of throwing.
        throw new DataResult.Failure("Not a map: " + in);
    }

    public static <A> MapCodec<A> unit(Supplier<A> value) {
        return new MapCodec<>() {
            @Override
            public A read(Map<String, Object> map) {
                return value.get();
            }

            @Override
            public void write(A ignored, Map<String, Object> map) {
            }
        };
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    public Codec<A> codec() {
        return Codec.of(in -> read(asMap(in)), value -> {
            Map<String, Object> map = new LinkedHashMap<>();
            write(value, map);
            return map;
        });
    }
}
