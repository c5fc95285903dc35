package com.valrivio.contractboard.shop;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * How many of each offer a player has bought, scoped to the rotation window the counts were
 * tallied in — so limits refresh whenever the stock rolls.
 *
 * <p>One entry per shop; a mismatched {@code rolledAt} makes the shop read back as all zeros,
 * which is the "limits refresh at reroll" rule.</p>
 */
public record ShopPurchases(Map<String, Stock> shops) {

    /**
     * Players with no purchases read this shared, empty instance.
     */
    public static final ShopPurchases EMPTY = new ShopPurchases(Map.of());

    /**
     * Keyed by the shop id string, with one Stock per shop.
     */
    public static final Codec<ShopPurchases> CODEC = Codec.unboundedMap(Codec.STRING, Stock.CODEC)
            .xmap(ShopPurchases::new, ShopPurchases::shops);

    /**
     * Counts tallied within one rotation window.
     *
     * @param rolledAt {@link ShopRotationData.Rotation#rolledAt()} the counts were tallied for
     * @param bought   offer key -> quantity bought in that window
     */
    public record Stock(long rolledAt, Map<String, Integer> bought) {

        static final Codec<Stock> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.LONG.fieldOf("rolled_at").forGetter(Stock::rolledAt),
                Codec.unboundedMap(Codec.STRING, Codec.INT).fieldOf("bought").forGetter(Stock::bought)
        ).apply(i, Stock::new));
    }

    /** Quantity of the offer {@code offerKey} bought in the given rotation window. */
    public int bought(String shopId, long rolledAt, String offerKey) {
        Stock stock = shops.get(shopId);
        // A missing shop or a different rolledAt reads as 0, which is what refreshes limits at
        // each roll.
        if (stock == null || stock.rolledAt() != rolledAt) {
            return 0;
        }
        return stock.bought().getOrDefault(offerKey, 0);
    }

    /** A copy with {@code amount} more added, resetting any stale window. */
    public ShopPurchases with(String shopId, long rolledAt, String offerKey, int amount) {
        Stock stock = shops.get(shopId);
        // Counts from a stale window are discarded on write, not merged, so keys from old rolls
        // don't linger.
        Map<String, Integer> bought = stock != null && stock.rolledAt() == rolledAt
                ? new HashMap<>(stock.bought())
                : new HashMap<>();
        // For example, 2 already bought plus an amount of 1 gives 3.
        bought.merge(offerKey, amount, Integer::sum);

        // The map is copied instead of modified, which also works when shops is the immutable map
        // in EMPTY.
        Map<String, Stock> copy = new HashMap<>(shops);
        copy.put(shopId, new Stock(rolledAt, bought));
        return new ShopPurchases(copy);
    }
}
