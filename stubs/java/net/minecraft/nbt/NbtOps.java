// Stand-in for Minecraft's NbtOps over the NBT stand-in.
package net.minecraft.nbt;

import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {}

    @Override
    public Object toJava(Tag input) {
        return switch (input) {
            case null -> null;
            case StringTag s -> s.value();
            case NumericTag n -> n.value();
            case ListTag list -> {
                List<Object> out = new ArrayList<>();
                list.forEach(tag -> out.add(toJava(tag)));
                yield out;
            }
            case CompoundTag compound -> {
                Map<String, Object> out = new LinkedHashMap<>();
                compound.getAllKeys().forEach(key -> out.put(key, toJava(compound.get(key))));
                yield out;
            }
            default -> throw new IllegalArgumentException("Unknown tag " + input);
        };
    }

    @Override
    public Tag fromJava(Object value) {
        if (value instanceof Map<?, ?> map) {
            CompoundTag compound = new CompoundTag();
            map.forEach((k, v) -> compound.put((String) k, fromJava(v)));
            return compound;
        }
        if (value instanceof List<?> list) {
            ListTag tags = new ListTag();
            list.forEach(v -> tags.add(fromJava(v)));
            return tags;
        }
        // Booleans stay Boolean inside the NumericTag here, while the real NbtOps stores them as a
        // byte tag of 1 or 0.
        if (value instanceof Number || value instanceof Boolean) {
            return new NumericTag(value);
        }
        return StringTag.valueOf(String.valueOf(value));
    }
}
