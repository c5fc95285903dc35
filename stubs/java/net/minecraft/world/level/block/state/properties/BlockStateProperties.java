// Stand-in for Minecraft's BlockStateProperties: the two that contractboard uses.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

import net.minecraft.core.Direction;

/**
 * Holds just two of Minecraft's many properties.
 */
public final class BlockStateProperties {
    public static final EnumProperty<Direction> HORIZONTAL_FACING = new EnumProperty<>("facing",
            List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST));
    public static final EnumProperty<DoubleBlockHalf> DOUBLE_BLOCK_HALF = new EnumProperty<>("half",
            List.of(DoubleBlockHalf.UPPER, DoubleBlockHalf.LOWER));

    private BlockStateProperties() {}
}
