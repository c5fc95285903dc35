// Stand-in for Minecraft's Blocks: air alone.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Only air exists here, whereas Minecraft's Blocks declares every vanilla block.
 */
public final class Blocks {
    public static final Block AIR = BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace("air"),
            new Block(BlockBehaviour.Properties.of()) {
                @Override
                protected MapCodec<? extends Block> codec() {
                    return null;
                }
            });

    private Blocks() {}
}
