// Stand-in for Minecraft's numeric NBT tags (byte, int, long, double) in one class.
package net.minecraft.nbt;

public record NumericTag(Object value) implements Tag {
    @Override
    public byte getId() {
        return switch (value) {
            case Boolean b -> 1;
            case Integer i -> 3;
            case Long l -> 4;
            default -> 6;
        };
    }

    long asLong() {
        return value instanceof Boolean b ? (b ? 1 : 0) : ((Number) value).longValue();
    }
}
