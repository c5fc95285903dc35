/*
 * Carries one shop's id, title, purchasable rows, the player's reputation points, rank tier and
 * restock countdown to the client in a single packet. The codec turns it into bytes and back, and
 * handle passes the decoded record to ClientShopState.open. This payload's handler touches only
 * client-side state.
 */
package com.valrivio.contractboard.network;

import com.valrivio.contractboard.client.ClientShopState;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record OpenShopPayload(
        ResourceLocation shopId,
        Component title,
        List<ShopEntry> entries,
        long reputationPoints,
        int rankTier,
        long restockInTicks) implements CustomPacketPayload {

    public static final Type<OpenShopPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("contractboard", "open_shop"));

    /**
     * The field order here is the wire order, so both sides must list the same codecs in the same
     * sequence. The entries travel as a length-prefixed list of ShopEntry.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenShopPayload> STREAM_CODEC = StreamCodec.composite(
            ResourceLocation.STREAM_CODEC, OpenShopPayload::shopId,
            ComponentSerialization.STREAM_CODEC, OpenShopPayload::title,
            ShopEntry.STREAM_CODEC.apply(ByteBufCodecs.list()), OpenShopPayload::entries,
            ByteBufCodecs.VAR_LONG, OpenShopPayload::reputationPoints,
            ByteBufCodecs.VAR_INT, OpenShopPayload::rankTier,
            ByteBufCodecs.VAR_LONG, OpenShopPayload::restockInTicks,
            OpenShopPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(OpenShopPayload payload, IPayloadContext context) {
        // enqueueWork defers opening the shop to the game's main thread, so the client shop state
        // changes there and not while the packet is still being processed.
        context.enqueueWork(() -> ClientShopState.open(payload));
    }
}
