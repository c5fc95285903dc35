/*
 * Client-to-server notice that the player closed a shop screen. The shop id is the only field, and
 * handling calls ShopLogic.close for the sending player on the main thread.
 */
package com.valrivio.contractboard.network;

import com.valrivio.contractboard.shop.ShopLogic;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record CloseShopPayload(ResourceLocation shopId) implements CustomPacketPayload {

    /**
     * Packet type id contractboard:close_shop.
     */
    public static final CustomPacketPayload.Type<CloseShopPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("contractboard", "close_shop"));

    public static final StreamCodec<ByteBuf, CloseShopPayload> STREAM_CODEC =
            ResourceLocation.STREAM_CODEC.map(CloseShopPayload::new, CloseShopPayload::shopId);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(CloseShopPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // Skips any sender that is not a ServerPlayer, so ShopLogic.close always gets a
            // server-side player.
            if (context.player() instanceof ServerPlayer player) {
                ShopLogic.close(player, payload.shopId());
            }
        });
    }
}
