// Stand-in for NeoForge's AttachmentType: default, save codec, copy-on-death and sync settings.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.Codec;

import java.util.function.BiPredicate;
import java.util.function.Supplier;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ServerPlayer;

public record AttachmentType<T>(Supplier<T> defaultValue, Codec<T> serializer, boolean copyOnDeath,
                                BiPredicate<Object, ServerPlayer> syncPredicate,
                                StreamCodec<? super RegistryFriendlyByteBuf, T> syncCodec) {

    public static <T> Builder<T> builder(Supplier<T> defaultValue) {
        return new Builder<>(defaultValue);
    }

    public static final class Builder<T> {
        private final Supplier<T> defaultValue;
        private Codec<T> serializer;
        private boolean copyOnDeath;
        private BiPredicate<Object, ServerPlayer> syncPredicate;
        private StreamCodec<? super RegistryFriendlyByteBuf, T> syncCodec;

        private Builder(Supplier<T> defaultValue) {
            this.defaultValue = defaultValue;
        }

        public Builder<T> serialize(Codec<T> codec) {
            this.serializer = codec;
            return this;
        }

        /**
         * This stub sets the flag in any order, whereas NeoForge's builder throws here unless
         * serialize has been called first.
         */
        public Builder<T> copyOnDeath() {
            this.copyOnDeath = true;
            return this;
        }

        public Builder<T> sync(BiPredicate<Object, ServerPlayer> predicate, StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
            this.syncPredicate = predicate;
            this.syncCodec = codec;
            return this;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(defaultValue, serializer, copyOnDeath, syncPredicate, syncCodec);
        }
    }

    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }
}
