package com.valrivio.contractboard.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.Util;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.biome.Biome;

/**
 * The work a bounty asks for. A new kind of objective is one new implementation here plus one
 * entry in the {@link Type} registry.
 *
 * <p>Objectives split into two shapes of progress. {@linkplain #tracksProgress() numeric} ones
 * (kills, crafts) count up as the player works, and are checked by {@link #isSatisfied}.
 * {@linkplain #consume consuming} ones (collect) declare themselves satisfied only once the
 * required items are sitting in the inventory, and take them when consumed.
 */
public sealed interface BountyObjective
    permits BountyObjective.Collect, BountyObjective.Kill, BountyObjective.Craft, BountyObjective.Reach {

    /**
     * An unknown id is a decode error from byId.
     */
    Codec<Type> TYPE_CODEC = Codec.STRING.comapFlatMap(Type::byId, Type::id);
    /**
     * The stored "type" string picks which record codec reads the remaining fields.
     */
    Codec<BountyObjective> CODEC = TYPE_CODEC.dispatch("type", BountyObjective::type, Type::codec);

    Type type();

    /** How much work this objective asks for: items, kills, crafts. Reach always asks once. */
    int requiredCount();

    /** Whether progress is counted while playing rather than read live off the inventory. */
    boolean tracksProgress();

    /**
     * Whether the objective is met. Numeric objectives ignore {@code player} and compare progress
     * against the requirement; consuming objectives ignore the count and ask the inventory.
     */
    boolean isSatisfied(Player player, int progress);

    /** Take whatever the objective has asked for. Most objectives take nothing. */
    default void consume(Player player) {
    }

    Component summary();

    ItemStack previewStack();

    /** The entity being hunted, when there is one, so the board preview can show more than an item. */
    default Optional<EntityType<?>> previewEntity() {
        return Optional.empty();
    }

    /**
     * The id strings are the stored form, so renaming one breaks existing data. A new constant
     * also needs its record in the permits list.
     */
    enum Type {
        COLLECT("collect", Collect.CODEC),
        KILL("kill", Kill.CODEC),
        CRAFT("craft", Craft.CODEC),
        REACH("reach", Reach.CODEC);

        private final String id;
        private final MapCodec<? extends BountyObjective> codec;

        Type(String id, MapCodec<? extends BountyObjective> codec) {
            this.id = id;
            this.codec = codec;
        }

        String id() {
            return id;
        }

        MapCodec<? extends BountyObjective> codec() {
            return codec;
        }

        static DataResult<Type> byId(String id) {
            for (Type value : values()) {
                if (value.id.equals(id)) {
                    return DataResult.success(value);
                }
            }
            return DataResult.error(() -> "Unknown bounty objective type: " + id);
        }
    }

    /** Counts items held in the inventory and takes them on consume. */
    record Collect(Item item, int count) implements BountyObjective {
        /**
         * Count is not range-checked, so zero or less decodes and is met at once.
         */
        static final MapCodec<Collect> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("item").forGetter(Collect::item),
            Codec.INT.fieldOf("count").forGetter(Collect::count)
        ).apply(instance, Collect::new));

        @Override
        public Type type() {
            return Type.COLLECT;
        }

        @Override
        public int requiredCount() {
            return count;
        }

        @Override
        public boolean tracksProgress() {
            return false;
        }

        @Override
        public boolean isSatisfied(Player player, int progress) {
            // Progress is ignored. The check reads the live inventory, so dropping items undoes
            // it.
            return countHeld(player) >= count;
        }

        @Override
        public void consume(Player player) {
            int remaining = count;
            // Walks slots in order and stops once the count is covered. If fewer are held, it
            // takes only what there is.
            for (int i = 0; i < player.getInventory().getContainerSize() && remaining > 0; i++) {
                ItemStack stack = player.getInventory().getItem(i);
                // Matches by item alone, so renamed or enchanted stacks of the item count and are
                // taken too.
                if (stack.is(item)) {
                    int taken = Math.min(remaining, stack.getCount());
                    // Shrinks the stack in place, so the inventory itself loses the items.
                    stack.shrink(taken);
                    remaining -= taken;
                }
            }
        }

        private int countHeld(Player player) {
            int total = 0;
            // Scans the same slots as consume, so everything counted here can also be taken.
            for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                ItemStack stack = player.getInventory().getItem(i);
                if (stack.is(item)) {
                    total += stack.getCount();
                }
            }
            return total;
        }

        @Override
        public Component summary() {
            return Component.translatable("objective.contractboard.collect", count, Component.translatable(item.getDescriptionId()));
        }

        @Override
        public ItemStack previewStack() {
            return new ItemStack(item, count);
        }
    }

    /**
     * Satisfied from tracked kill progress alone. The player is never read.
     */
    record Kill(EntityType<?> entityType, int count) implements BountyObjective {
        static final MapCodec<Kill> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            BuiltInRegistries.ENTITY_TYPE.byNameCodec().fieldOf("entity").forGetter(Kill::entityType),
            Codec.INT.fieldOf("count").forGetter(Kill::count)
        ).apply(instance, Kill::new));

        @Override
        public Type type() {
            return Type.KILL;
        }

        @Override
        public int requiredCount() {
            return count;
        }

        @Override
        public boolean tracksProgress() {
            return true;
        }

        @Override
        public boolean isSatisfied(Player player, int progress) {
            return progress >= count;
        }

        @Override
        public Component summary() {
            return Component.translatable("objective.contractboard.kill", count, Component.translatable(entityType.getDescriptionId()));
        }

        @Override
        public ItemStack previewStack() {
            SpawnEggItem egg = SpawnEggItem.byId(entityType);
            // Entities with no spawn egg fall back to an iron sword, still showing the kill count
            // as the stack size.
            return egg != null ? new ItemStack(egg, count) : new ItemStack(Items.IRON_SWORD, count);
        }

        @Override
        public Optional<EntityType<?>> previewEntity() {
            return Optional.of(entityType);
        }
    }

    /**
     * Like Kill, this relies entirely on tracked progress rather than the inventory.
     */
    record Craft(Item item, int count) implements BountyObjective {
        static final MapCodec<Craft> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("item").forGetter(Craft::item),
            Codec.INT.fieldOf("count").forGetter(Craft::count)
        ).apply(instance, Craft::new));

        @Override
        public Type type() {
            return Type.CRAFT;
        }

        @Override
        public int requiredCount() {
            return count;
        }

        @Override
        public boolean tracksProgress() {
            return true;
        }

        @Override
        public boolean isSatisfied(Player player, int progress) {
            return progress >= count;
        }

        @Override
        public Component summary() {
            return Component.translatable("objective.contractboard.craft", count, Component.translatable(item.getDescriptionId()));
        }

        @Override
        public ItemStack previewStack() {
            return new ItemStack(item, count);
        }
    }

    /** Be in a biome. */
    record Reach(ResourceKey<Biome> biome) implements BountyObjective {
        static final MapCodec<Reach> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            ResourceKey.codec(Registries.BIOME).fieldOf("biome").forGetter(Reach::biome)
        ).apply(instance, Reach::new));

        @Override
        public Type type() {
            return Type.REACH;
        }

        @Override
        public int requiredCount() {
            // Fixed at 1, since reaching a biome is done once.
            return 1;
        }

        @Override
        public boolean tracksProgress() {
            return true;
        }

        @Override
        public boolean isSatisfied(Player player, int progress) {
            // A single recorded visit is enough to meet the objective.
            return progress >= 1;
        }

        @Override
        public Component summary() {
            // The biome name key is built from its location, so minecraft:plains becomes
            // "biome.minecraft.plains".
            return Component.translatable("objective.contractboard.reach", Component.translatable(Util.makeDescriptionId("biome", biome.location())));
        }

        @Override
        public ItemStack previewStack() {
            // A single compass, because there is no count to show.
            return new ItemStack(Items.COMPASS);
        }
    }
}
