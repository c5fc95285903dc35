/*
 * Describes a random-bounty pool decoded from JSON: a tier band, a pool weight, candidate
 * objectives, candidate rewards and optional titles. The pool and each objective or reward entry
 * carry their own inclusive tier band, so a caller can test the pool with allowsTier and then
 * filter its entries the same way for one player's tier. Range holds a count band and clamps a
 * rolled number into it. Any optional field left out of the JSON takes the default written into
 * its codec.
 */
package com.valrivio.contractboard.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.biome.Biome;

/** Random-bounty recipe: tier band, objective candidates, reward candidates, flavor titles. */
public record BountyPool(
        int minTier,
        int maxTier,
        int weight,
        List<ObjectiveEntry> objectives,
        List<RewardEntry> rewards,
        List<Component> titles) {

    /**
     * Only objectives and rewards are required. A missing min_tier, max_tier or weight becomes 1,
     * 99 or 1, and missing titles become an empty list.
     */
    public static final Codec<BountyPool> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.optionalFieldOf("min_tier", 1).forGetter(BountyPool::minTier),
            Codec.INT.optionalFieldOf("max_tier", 99).forGetter(BountyPool::maxTier),
            Codec.INT.optionalFieldOf("weight", 1).forGetter(BountyPool::weight),
            ObjectiveEntry.CODEC.listOf().fieldOf("objectives").forGetter(BountyPool::objectives),
            RewardEntry.CODEC.listOf().fieldOf("rewards").forGetter(BountyPool::rewards),
            ComponentSerialization.CODEC.listOf().optionalFieldOf("titles", List.of()).forGetter(BountyPool::titles))
            .apply(instance, BountyPool::new));

    /**
     * Both ends are inclusive. With the defaults 1 and 99, tiers 1 and 99 pass while 0 and 100
     * fail. If minTier is greater than maxTier, no tier passes.
     */
    public boolean allowsTier(int playerTier) {
        return playerTier >= minTier && playerTier <= maxTier;
    }

    /** Inclusive number pair; the bounds may be given in either order. */
    public record Range(int min, int max) {
        public static final Codec<Range> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.INT.fieldOf("min").forGetter(Range::min),
                Codec.INT.fieldOf("max").forGetter(Range::max)).apply(instance, Range::new));

        /**
         * The bounds are ordered first because Math.clamp throws when its lower bound exceeds its
         * upper one. For Range(5, 2), a roll of 7 gives 5 and a roll of 1 gives 2.
         */
        public int clamp(int rolled) {
            return Math.clamp(rolled, Math.min(min, max), Math.max(min, max));
        }
    }

    /**
     * Item, entity and biome are optional and decoded independently, so one entry may set any mix
     * of them, or none.
     */
    public record ObjectiveEntry(BountyObjective.Type type, int value, Range count, int minTier, int maxTier,
                                 Optional<Item> item, Optional<EntityType<?>> entity,
                                 Optional<ResourceKey<Biome>> biome) {
        /**
         * Item and entity are decoded by registry name, while the biome stays a ResourceKey and is
         * not resolved against a registry here. Count defaults to exactly one, and the tier band
         * defaults to 1 through 99.
         */
        public static final Codec<ObjectiveEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                BountyObjective.TYPE_CODEC.fieldOf("type").forGetter(ObjectiveEntry::type),
                Codec.INT.fieldOf("value").forGetter(ObjectiveEntry::value),
                Range.CODEC.optionalFieldOf("count", new Range(1, 1)).forGetter(ObjectiveEntry::count),
                Codec.INT.optionalFieldOf("min_tier", 1).forGetter(ObjectiveEntry::minTier),
                Codec.INT.optionalFieldOf("max_tier", 99).forGetter(ObjectiveEntry::maxTier),
                BuiltInRegistries.ITEM.byNameCodec().optionalFieldOf("item").forGetter(ObjectiveEntry::item),
                BuiltInRegistries.ENTITY_TYPE.byNameCodec().optionalFieldOf("entity").forGetter(ObjectiveEntry::entity),
                ResourceKey.codec(Registries.BIOME)
                        .optionalFieldOf("biome").forGetter(ObjectiveEntry::biome))
                .apply(instance, ObjectiveEntry::new));

        public boolean allowsTier(int playerTier) {
            return playerTier >= minTier && playerTier <= maxTier;
        }
    }

    /**
     * A candidate reward item. Its own weight defaults to 10, unlike the pool weight, which
     * defaults to 1.
     */
    public record RewardEntry(Item item, int value, Range count, int minTier, int maxTier, int weight) {
        public static final int DEFAULT_WEIGHT = 10;
        /**
         * Item and value are required; count, tier band and weight fall back to one, 1 through 99,
         * and DEFAULT_WEIGHT.
         */
        public static final Codec<RewardEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                BuiltInRegistries.ITEM.byNameCodec().fieldOf("item").forGetter(RewardEntry::item),
                Codec.INT.fieldOf("value").forGetter(RewardEntry::value),
                Range.CODEC.optionalFieldOf("count", new Range(1, 1)).forGetter(RewardEntry::count),
                Codec.INT.optionalFieldOf("min_tier", 1).forGetter(RewardEntry::minTier),
                Codec.INT.optionalFieldOf("max_tier", 99).forGetter(RewardEntry::maxTier),
                Codec.INT.optionalFieldOf("weight", DEFAULT_WEIGHT).forGetter(RewardEntry::weight))
                .apply(instance, RewardEntry::new));

        /**
         * Same inclusive test as the pool's, applied to this reward alone.
         */
        public boolean allowsTier(int playerTier) {
            return playerTier >= minTier && playerTier <= maxTier;
        }
    }
}
