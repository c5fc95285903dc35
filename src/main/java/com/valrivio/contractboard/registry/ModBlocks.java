/*
 * Registers the contract board block and its block item, both under the id contract_board in the
 * contractboard namespace. Both deferred registers must be registered on the mod event bus before
 * the holders resolve.
 */
package com.valrivio.contractboard.registry;

import com.valrivio.contractboard.board.ContractBoardBlock;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("contractboard");
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("contractboard");

    /**
     * strength(50.0f) sets both hardness and blast resistance to 50. noOcclusion stops the block
     * from hiding its neighbours' faces, so it can have a shape that is not a full cube.
     */
    public static final DeferredBlock<ContractBoardBlock> CONTRACT_BOARD = BLOCKS.register(
            "contract_board",
            () -> new ContractBoardBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.WOOD)
                    .strength(50.0f)
                    .noOcclusion())
    );

    /**
     * Builds a plain BlockItem with default item properties that places CONTRACT_BOARD.
     */
    public static final DeferredItem<BlockItem> CONTRACT_BOARD_ITEM = ITEMS.registerSimpleBlockItem(
            "contract_board",
            CONTRACT_BOARD
    );

    private ModBlocks() {
    }
}
