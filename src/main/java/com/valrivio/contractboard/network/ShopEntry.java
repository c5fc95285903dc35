/*
 * Describes one shop row: key, item, price, minimum rank, stock and a rotating flag, plus a nested
 * Stock that decides sold-out status. ShopEntry.soldOut just asks its Stock.
 */
package com.valrivio.contractboard.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

/**
 * One purchasable row sent to a client.
 */
public record ShopEntry(String key, ItemStack stack, long price, int minRank, Stock stock, boolean rotating) {

    /**
     * {@link #limit} is 0 for unlimited stock; {@link #remaining} is how many are left.
     */
    public record Stock(int limit, int remaining) {
        /**
         * With limit 0, limited() is false, so soldOut() stays false whatever remaining holds.
         */
        public static final Stock UNLIMITED = new Stock(0, 0);

        public static final StreamCodec<RegistryFriendlyByteBuf, Stock> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, Stock::limit,
                ByteBufCodecs.VAR_INT, Stock::remaining,
                Stock::new);

        public boolean limited() {
            return limit > 0;
        }

        public boolean soldOut() {
            // Example: Stock(5, 0) is sold out, Stock(5, 2) is not, and Stock(0, 0) is never sold
            // out because unlimited stock skips the remaining check.
            return limited() && remaining <= 0;
        }
    }

    public boolean soldOut() {
        return stock.soldOut();
    }

    /**
     * The wire order is key, stack, price, minRank, stock, rotating. Stock is nested through its
     * own codec.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ShopEntry> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, ShopEntry::key,
            ItemStack.STREAM_CODEC, ShopEntry::stack,
            ByteBufCodecs.VAR_LONG, ShopEntry::price,
            ByteBufCodecs.VAR_INT, ShopEntry::minRank,
            Stock.STREAM_CODEC, ShopEntry::stock,
            ByteBufCodecs.BOOL, ShopEntry::rotating,
            ShopEntry::new);
}
