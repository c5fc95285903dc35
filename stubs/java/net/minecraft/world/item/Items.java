// Stand-in for Minecraft's Items: the short fixed list of vanilla items the stand-in knows.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

/**
 * Declares only these eighteen items, whereas Minecraft's Items declares every vanilla item.
 */
public final class Items {
    public static final Item AIR = register("air", new Item());
    public static final Item IRON_SWORD = register("iron_sword", new Item());
    public static final Item COMPASS = register("compass", new Item());
    public static final Item WHEAT = register("wheat", new Item());
    public static final Item BREAD = register("bread", new Item());
    public static final Item EMERALD = register("emerald", new Item());
    public static final Item DIAMOND = register("diamond", new Item());
    public static final Item IRON_INGOT = register("iron_ingot", new Item());
    public static final Item COBBLESTONE = register("cobblestone", new Item());
    public static final Item STICK = register("stick", new Item());
    public static final Item TORCH = register("torch", new Item());
    public static final Item OAK_PLANKS = register("oak_planks", new Item());
    public static final Item BONE = register("bone", new Item());
    public static final Item ROTTEN_FLESH = register("rotten_flesh", new Item());
    public static final Item ZOMBIE_SPAWN_EGG = register("zombie_spawn_egg", new SpawnEggItem(EntityType.ZOMBIE));
    public static final Item SKELETON_SPAWN_EGG = register("skeleton_spawn_egg", new SpawnEggItem(EntityType.SKELETON));
    public static final Item SPIDER_SPAWN_EGG = register("spider_spawn_egg", new SpawnEggItem(EntityType.SPIDER));
    public static final Item CREEPER_SPAWN_EGG = register("creeper_spawn_egg", new SpawnEggItem(EntityType.CREEPER));

    private Items() {}

    private static Item register(String name, Item item) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), item);
    }
}
