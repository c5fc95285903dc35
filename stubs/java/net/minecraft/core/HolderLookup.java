// Stand-in for Minecraft's HolderLookup: the registry access handed to codecs.
package net.minecraft.core;

import com.mojang.serialization.DynamicOps;

public interface HolderLookup {
    interface Provider {
        /** Every registry is global in the stand-in, so the ops need no registry context. */
        default <T> DynamicOps<T> createSerializationContext(DynamicOps<T> ops) {
            return ops;
        }
    }

    Provider EMPTY_PROVIDER = new Provider() {};
}
