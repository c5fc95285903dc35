// Stand-in for DataFixerUpper's RecordCodecBuilder: up to eight fields, each a MapCodec with its getter.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;
import com.mojang.datafixers.util.Function5;
import com.mojang.datafixers.util.Function6;
import com.mojang.datafixers.util.Function7;
import com.mojang.datafixers.util.Function8;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        return mapCodec(builder).codec();
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        return builder.apply(new Instance<>()).field;
    }

    /** A group of fields; build() turns it into one MapCodec that reads all fields then calls the constructor. */
    public static class Group<O> {
        private final List<RecordCodecBuilder<O, ?>> fields;

        Group(List<RecordCodecBuilder<O, ?>> fields) {
            this.fields = fields;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        RecordCodecBuilder<O, O> build(Function<Object[], O> constructor) {
            MapCodec<O> codec = new MapCodec<>() {
                @Override
                public O read(Map<String, Object> map) {
                    Object[] values = new Object[fields.size()];
                    for (int i = 0; i < values.length; i++) values[i] = fields.get(i).field.read(map);
                    return constructor.apply(values);
                }

                @Override
                public void write(O value, Map<String, Object> map) {
                    for (RecordCodecBuilder field : fields) field.field.write(field.getter.apply(value), map);
                }
            };
            return new RecordCodecBuilder<>(codec, o -> o);
        }
    }

    /**
     * Offers group for at most eight fields, where DataFixerUpper goes up to sixteen.
     */
    public static final class Instance<O> {
        public <A> P1<O, A> group(RecordCodecBuilder<O, A> f0) {
            return new P1<>(List.of(f0));
        }

        public <A, B> P2<O, A, B> group(RecordCodecBuilder<O, A> f0, RecordCodecBuilder<O, B> f1) {
            return new P2<>(List.of(f0, f1));
        }

        public <A, B, C> P3<O, A, B, C> group(RecordCodecBuilder<O, A> f0, RecordCodecBuilder<O, B> f1, RecordCodecBuilder<O, C> f2) {
            return new P3<>(List.of(f0, f1, f2));
        }

        public <A, B, C, D> P4<O, A, B, C, D> group(RecordCodecBuilder<O, A> f0, RecordCodecBuilder<O, B> f1, RecordCodecBuilder<O, C> f2, RecordCodecBuilder<O, D> f3) {
            return new P4<>(List.of(f0, f1, f2, f3));
        }

        public <A, B, C, D, E> P5<O, A, B, C, D, E> group(RecordCodecBuilder<O, A> f0, RecordCodecBuilder<O, B> f1, RecordCodecBuilder<O, C> f2, RecordCodecBuilder<O, D> f3, RecordCodecBuilder<O, E> f4) {
            return new P5<>(List.of(f0, f1, f2, f3, f4));
        }

        public <A, B, C, D, E, F> P6<O, A, B, C, D, E, F> group(RecordCodecBuilder<O, A> f0, RecordCodecBuilder<O, B> f1, RecordCodecBuilder<O, C> f2, RecordCodecBuilder<O, D> f3, RecordCodecBuilder<O, E> f4, RecordCodecBuilder<O, F> f5) {
            return new P6<>(List.of(f0, f1, f2, f3, f4, f5));
        }

        public <A, B, C, D, E, F, G> P7<O, A, B, C, D, E, F, G> group(RecordCodecBuilder<O, A> f0, RecordCodecBuilder<O, B> f1, RecordCodecBuilder<O, C> f2, RecordCodecBuilder<O, D> f3, RecordCodecBuilder<O, E> f4, RecordCodecBuilder<O, F> f5, RecordCodecBuilder<O, G> f6) {
            return new P7<>(List.of(f0, f1, f2, f3, f4, f5, f6));
        }

        public <A, B, C, D, E, F, G, H> P8<O, A, B, C, D, E, F, G, H> group(RecordCodecBuilder<O, A> f0, RecordCodecBuilder<O, B> f1, RecordCodecBuilder<O, C> f2, RecordCodecBuilder<O, D> f3, RecordCodecBuilder<O, E> f4, RecordCodecBuilder<O, F> f5, RecordCodecBuilder<O, G> f6, RecordCodecBuilder<O, H> f7) {
            return new P8<>(List.of(f0, f1, f2, f3, f4, f5, f6, f7));
        }

    }

    public static final class P1<O, A> extends Group<O> {
        P1(List<RecordCodecBuilder<O, ?>> fields) {
            super(fields);
        }

        /**
         * The instance argument is ignored here, as in P2 to P8, whereas DataFixerUpper uses it to
         * combine the fields.
         */
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function<A, O> constructor) {
            return build(v -> constructor.apply((A) v[0]));
        }
    }

    public static final class P2<O, A, B> extends Group<O> {
        P2(List<RecordCodecBuilder<O, ?>> fields) {
            super(fields);
        }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, BiFunction<A, B, O> constructor) {
            return build(v -> constructor.apply((A) v[0], (B) v[1]));
        }
    }

    public static final class P3<O, A, B, C> extends Group<O> {
        P3(List<RecordCodecBuilder<O, ?>> fields) {
            super(fields);
        }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function3<A, B, C, O> constructor) {
            return build(v -> constructor.apply((A) v[0], (B) v[1], (C) v[2]));
        }
    }

    public static final class P4<O, A, B, C, D> extends Group<O> {
        P4(List<RecordCodecBuilder<O, ?>> fields) {
            super(fields);
        }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function4<A, B, C, D, O> constructor) {
            return build(v -> constructor.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3]));
        }
    }

    public static final class P5<O, A, B, C, D, E> extends Group<O> {
        P5(List<RecordCodecBuilder<O, ?>> fields) {
            super(fields);
        }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function5<A, B, C, D, E, O> constructor) {
            return build(v -> constructor.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4]));
        }
    }

    public static final class P6<O, A, B, C, D, E, F> extends Group<O> {
        P6(List<RecordCodecBuilder<O, ?>> fields) {
            super(fields);
        }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function6<A, B, C, D, E, F, O> constructor) {
            return build(v -> constructor.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (F) v[5]));
        }
    }

    public static final class P7<O, A, B, C, D, E, F, G> extends Group<O> {
        P7(List<RecordCodecBuilder<O, ?>> fields) {
            super(fields);
        }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function7<A, B, C, D, E, F, G, O> constructor) {
            return build(v -> constructor.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (F) v[5], (G) v[6]));
        }
    }

    public static final class P8<O, A, B, C, D, E, F, G, H> extends Group<O> {
        P8(List<RecordCodecBuilder<O, ?>> fields) {
            super(fields);
        }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function8<A, B, C, D, E, F, G, H, O> constructor) {
            return build(v -> constructor.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (F) v[5], (G) v[6], (H) v[7]));
        }
    }
}
