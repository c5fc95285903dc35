package com.valrivio.contractboard.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * What a bounty pays on turn-in: reputation points, prestige and items. Every field is optional:
 * the amounts default to 0 and the items to an empty list.
 */
public record BountyReward(long reputationPoints, long prestige, List<Entry> items) {

    public static final Codec<BountyReward> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.LONG.optionalFieldOf("reputation_points", 0L).forGetter(BountyReward::reputationPoints),
            Codec.LONG.optionalFieldOf("prestige", 0L).forGetter(BountyReward::prestige),
            Entry.CODEC.listOf().optionalFieldOf("items", List.of()).forGetter(BountyReward::items))
            .apply(instance, BountyReward::new));

    /** The item rewards as fresh stacks, for the board preview. */
    public List<ItemStack> itemStacks() {
        List<ItemStack> stacks = new ArrayList<>();
        for (Entry entry : items) {
            stacks.add(entry.toStack());
        }
        return stacks;
    }

    /** One item reward. The item must exist in the registry; "count" defaults to 1. */
    public record Entry(Item item, int count) {
        public static final Codec<Entry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                BuiltInRegistries.ITEM.byNameCodec().fieldOf("item").forGetter(Entry::item),
                Codec.INT.optionalFieldOf("count", 1).forGetter(Entry::count))
                .apply(instance, Entry::new));

        public ItemStack toStack() {
            return new ItemStack(item, count);
        }
    }
}
