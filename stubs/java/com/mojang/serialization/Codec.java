// Stand-in for DataFixerUpper's Codec: decodes and encodes through plain Java values (see DynamicOps).
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

/**
 * Decodes and encodes by throwing DataResult.Failure from read and write, which parse and
 * encodeStart catch into a DataResult; DataFixerUpper codecs instead return a DataResult from
 * decode and encode.
 */
public interface Codec<A> {
    /** Reads a plain Java value; throws DataResult.Failure on bad input. */
    A read(Object input);

    Object write(A value);

    static <A> Codec<A> of(Function<Object, A> reader, Function<A, Object> writer) {
        return new Codec<>() {
            @Override
            public A read(Object input) {
                return reader.apply(input);
            }

            @Override
            public Object write(A value) {
                return writer.apply(value);
            }
        };
    }

    Codec<String> STRING = of(in -> {
        if (in instanceof String s) return s;
        throw new DataResult.Failure("Not a string: " + in);
    }, s -> s);
    Codec<Integer> INT = of(in -> number(in).intValue(), i -> i);
    Codec<Long> LONG = of(in -> number(in).longValue(), l -> l);

    private static Number number(Object in) {
        if (in instanceof Number n) return n;
        throw new DataResult.Failure("Not a number: " + in);
    }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return DataResult.of(() -> read(ops.toJava(input)));
    }

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
        return DataResult.of(() -> ops.fromJava(write(value)));
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(in -> to.apply(read(in)), s -> write(from.apply(s)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to,
                                      Function<? super S, ? extends A> from) {
        return of(in -> {
            DataResult<? extends S> result = to.apply(read(in));
            return result.result().orElseThrow(() -> new DataResult.Failure(result.error().orElseThrow()));
        }, s -> write(from.apply(s)));
    }

    default Codec<List<A>> listOf() {
        return of(in -> {
            if (!(in instanceof List<?> list)) throw new DataResult.Failure("Not a list: " + in);
            List<A> out = new ArrayList<>();
            for (Object element : list) out.add(read(element));
            return out;
        }, list -> {
            List<Object> out = new ArrayList<>();
            for (A element : list) out.add(write(element));
            return out;
        });
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return of(in -> {
            Map<K, V> out = new LinkedHashMap<>();
            MapCodec.asMap(in).forEach((k, v) -> out.put(keyCodec.read(k), valueCodec.read(v)));
            return out;
        }, map -> {
            Map<String, Object> out = new LinkedHashMap<>();
            map.forEach((k, v) -> out.put(String.valueOf(keyCodec.write(k)), valueCodec.write(v)));
            return out;
        });
    }

    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public A read(Map<String, Object> map) {
                if (!map.containsKey(name)) throw new DataResult.Failure("No key " + name + " in " + map);
                return readField(self, name, map.get(name));
            }

            @Override
            public void write(A value, Map<String, Object> map) {
                map.put(name, self.write(value));
            }
        };
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public A read(Map<String, Object> map) {
                return map.containsKey(name) ? readField(self, name, map.get(name)) : defaultValue;
            }

            @Override
            public void write(A value, Map<String, Object> map) {
                if (!Objects.equals(value, defaultValue)) map.put(name, self.write(value));
            }
        };
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return xmap(Optional::of, Optional<A>::get).optionalFieldOf(name, Optional.empty());
    }

    private static <A> A readField(Codec<A> codec, String name, Object value) {
        try {
            return codec.read(value);
        } catch (DataResult.Failure failure) {
            throw new DataResult.Failure(name + ": " + failure.getMessage());
        }
    }

    default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type,
                                  Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return of(in -> {
            Map<String, Object> map = MapCodec.asMap(in);
            if (!map.containsKey(typeKey)) throw new DataResult.Failure("No key " + typeKey + " in " + map);
            return codec.apply(read(map.get(typeKey))).read(map);
        }, value -> {
            A kind = type.apply(value);
            @SuppressWarnings("unchecked")
            MapCodec<E> fields = (MapCodec<E>) codec.apply(kind);
            Map<String, Object> map = new LinkedHashMap<>();
            map.put(typeKey, write(kind));
            fields.write(value, map);
            return map;
        });
    }
}
