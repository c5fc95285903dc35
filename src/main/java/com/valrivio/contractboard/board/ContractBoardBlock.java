/*
 * A two-by-two board built from one block class, whose state records the direction it faces
 * (FACING), which row a part is in (HALF), and whether it is a right-hand part (RIGHT).
 * getStateForPlacement refuses placement unless the three extra cells are replaceable, then
 * returns the state for the lower-left anchor. setPlacedBy fills the other three cells with copies
 * that differ only in HALF and RIGHT. originOf and partPos convert between any part and that
 * anchor, and onRemove uses them to clear the remaining parts when one part goes. Using any part
 * on the server opens the bounty board for that player.
 */
package com.valrivio.contractboard.board;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class ContractBoardBlock extends HorizontalDirectionalBlock {

    public static final MapCodec<ContractBoardBlock> CODEC = simpleCodec(ContractBoardBlock::new);

    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;
    /**
     * True for the column offset one block along wideDirection from the anchor; the anchor column
     * holds false.
     */
    public static final BooleanProperty RIGHT = BooleanProperty.create("right");

    /**
     * Each shape is a 2-pixel slab centred in the block (7 to 9) across the facing axis. The upper
     * shapes stop at 11 pixels, so the board is shorter than two full blocks.
     */
    private static final VoxelShape LOWER_Z = Block.box(0, 0, 7, 16, 16, 9);
    private static final VoxelShape LOWER_X = Block.box(7, 0, 0, 9, 16, 16);
    private static final VoxelShape UPPER_Z = Block.box(0, 0, 7, 16, 11, 9);
    private static final VoxelShape UPPER_X = Block.box(7, 0, 0, 9, 11, 16);

    public ContractBoardBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default is the lower, non-right part facing north; placement replaces FACING and
        // setPlacedBy varies the other two.
        registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(HALF, DoubleBlockHalf.LOWER)
                .setValue(RIGHT, false));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, HALF, RIGHT);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // An east or west facing puts FACING on the X axis, so the slab must run along Z, which
        // the X-named shapes do.
        boolean xAxis = state.getValue(FACING).getAxis() == Direction.Axis.X;
        if (state.getValue(HALF) == DoubleBlockHalf.UPPER) {
            return xAxis ? UPPER_X : UPPER_Z;
        }
        return xAxis ? LOWER_X : LOWER_Z;
    }

    /** The horizontal direction along which the board spans (right parts are offset this way). */
    private static Direction wideDirection(BlockState state) {
        // For example, a board facing north spans to the east, so its right parts sit east of the
        // anchor.
        return state.getValue(FACING).getClockWise();
    }

    /** The lower, non-right anchor position, derived from any part and the state it holds. */
    private static BlockPos originOf(BlockPos pos, BlockState state) {
        BlockPos result = state.getValue(HALF) == DoubleBlockHalf.UPPER ? pos.below() : pos;
        // Example: the upper-right part of a north-facing board at (5,65,0) goes below to
        // (5,64,0), then west to the anchor at (4,64,0).
        return state.getValue(RIGHT) ? result.relative(wideDirection(state).getOpposite()) : result;
    }

    private static BlockPos partPos(BlockPos origin, BlockState state, DoubleBlockHalf half, boolean right) {
        // This is the inverse of originOf; state contributes only FACING, so any part's state
        // gives the same positions.
        BlockPos result = half == DoubleBlockHalf.UPPER ? origin.above() : origin;
        return right ? result.relative(wideDirection(state)) : result;
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Level level = context.getLevel();
        BlockPos origin = context.getClickedPos();

        // The upper half needs the cell above, so a click at the top buildable layer or higher is
        // refused.
        if (origin.getY() >= level.getMaxBuildHeight() - 1) {
            return null;
        }

        BlockState state = defaultBlockState()
                .setValue(FACING, context.getHorizontalDirection().getOpposite());
        Direction wide = wideDirection(state);

        // Only these three cells are tested; any one that cannot be replaced cancels placement by
        // returning null.
        BlockPos[] others = {origin.above(), origin.relative(wide), origin.above().relative(wide)};
        for (BlockPos pos : others) {
            if (!level.getBlockState(pos).canBeReplaced(context)) {
                return null;
            }
        }
        return state;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // pos is the anchor, because getStateForPlacement returned the lower, non-right state.
        Direction wide = wideDirection(state);
        // UPDATE_ALL notifies neighbours and clients. Every part copies the origin's FACING, so
        // originOf resolves the same origin from any of them.
        level.setBlock(pos.above(), state.setValue(HALF, DoubleBlockHalf.UPPER), Block.UPDATE_ALL);
        level.setBlock(pos.relative(wide), state.setValue(RIGHT, true), Block.UPDATE_ALL);
        level.setBlock(pos.above().relative(wide), state.setValue(HALF, DoubleBlockHalf.UPPER).setValue(RIGHT, true), Block.UPDATE_ALL);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // A change to another state of this same block keeps the board; only replacement by a
        // different block tears down the rest.
        if (!state.is(newState.getBlock())) {
            BlockPos origin = originOf(pos, state);
            for (DoubleBlockHalf half : DoubleBlockHalf.values()) {
                for (boolean right : new boolean[] {false, true}) {
                    BlockPos other = partPos(origin, state, half, right);
                    if (other.equals(pos)) {
                        continue;
                    }
                    BlockState otherState = level.getBlockState(other);
                    // The is(this) check leaves alone any other block now in a part's cell. Each
                    // removal re-enters onRemove for that part, which finds the same anchor; parts
                    // already cleared fail this check, so the cascade stops. Suppressed drops mean
                    // only the part actually broken can drop anything.
                    if (otherState.is(this)) {
                        level.setBlock(other, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS);
                    }
                }
            }
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // The board opens only on the server. SUCCESS is still returned on both sides, so the
        // interaction counts as handled.
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer) {
            BountyBoardLogic.openBoard(serverPlayer);
        }
        return InteractionResult.SUCCESS;
    }
}
