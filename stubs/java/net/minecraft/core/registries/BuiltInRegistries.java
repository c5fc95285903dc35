// Stand-in for Minecraft's BuiltInRegistries, with the stand-in's short list of vanilla entries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK);
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(Registries.ENTITY_TYPE);

    static {
        // Vanilla content registers itself as its classes load.
        Object bootstrap = Blocks.AIR;
        bootstrap = EntityType.ZOMBIE;
        bootstrap = Items.IRON_SWORD;
    }

    private BuiltInRegistries() {}
}
