package com.valrivio.contractboard.shop;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.item.ItemStack;

/**
 * One thing for sale, as data.
 *
 * @param item     what the player receives — a full {@link ItemStack} codec, so item
 *                 components survive the trip
 * @param price    charged through {@code BountyEconomy}
 * @param minRank  the rank tier required to buy; enforced server-side on every click
 * @param limit    purchases allowed per rotation period (refreshed on every rotation roll);
 *                 {@code 0} = unlimited
 * @param weight   draw weight when this offer sits in the rotating pool
 */
public record ShopOffer(ItemStack item, long price, int minRank, int limit, int weight) {

    /**
     * item and price are required. min_rank defaults to 1, limit to 0 (unlimited) and weight to 1.
     */
    public static final Codec<ShopOffer> CODEC = RecordCodecBuilder.create(i -> i.group(
            ItemStack.STRICT_CODEC.fieldOf("item").forGetter(ShopOffer::item),
            Codec.LONG.fieldOf("price").forGetter(ShopOffer::price),
            Codec.INT.optionalFieldOf("min_rank", 1).forGetter(ShopOffer::minRank),
            Codec.INT.optionalFieldOf("limit", 0).forGetter(ShopOffer::limit),
            Codec.INT.optionalFieldOf("weight", 1).forGetter(ShopOffer::weight)
    ).apply(i, ShopOffer::new));

    /** Whether this offer has a per-rotation purchase cap. */
    public boolean limited() {
        // Zero and negative limits both count as unlimited.
        return limit > 0;
    }
}
