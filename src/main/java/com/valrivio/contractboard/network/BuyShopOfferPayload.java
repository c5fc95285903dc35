/*
 * Client-to-server request to buy one offer from one shop. It carries the shop id and a string
 * offer key, and on the main thread passes both with the sending player to ShopLogic.buy.
 */
package com.valrivio.contractboard.network;

import com.valrivio.contractboard.shop.ShopLogic;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record BuyShopOfferPayload(ResourceLocation shopId, String offerKey) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<BuyShopOfferPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("contractboard", "buy_shop_offer"));

    /**
     * Encodes the shop id and then the offer key as a UTF-8 string; decoding reads them back in
     * that same order.
     */
    public static final StreamCodec<ByteBuf, BuyShopOfferPayload> STREAM_CODEC = StreamCodec.composite(
            ResourceLocation.STREAM_CODEC, BuyShopOfferPayload::shopId,
            ByteBufCodecs.STRING_UTF8, BuyShopOfferPayload::offerKey,
            BuyShopOfferPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(BuyShopOfferPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // Only a ServerPlayer sender is served; the shop id and offer key are passed on as
            // received.
            if (context.player() instanceof ServerPlayer player) {
                ShopLogic.buy(player, payload.shopId(), payload.offerKey());
            }
        });
    }
}
