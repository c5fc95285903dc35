/*
 * Server-to-client snapshot that opens the bounty board. It carries the offered and active bounty
 * lists, reputation points, prestige, rank tier and ticks until refresh. On arrival the whole
 * payload is handed to ClientBountyBoardState.open on the client main thread. Both lists reuse
 * BountySummary.STREAM_CODEC, which is why this codec needs a RegistryFriendlyByteBuf.
 */
package com.valrivio.contractboard.network;

import com.valrivio.contractboard.client.ClientBountyBoardState;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record OpenBoardPayload(
        List<BountySummary> offered,
        List<BountySummary> active,
        long reputationPoints,
        long prestige,
        int rankTier,
        long refreshInTicks) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<OpenBoardPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("contractboard", "open_board"));

    public static final StreamCodec<RegistryFriendlyByteBuf, OpenBoardPayload> STREAM_CODEC =
            StreamCodec.composite(
                    BountySummary.STREAM_CODEC.apply(ByteBufCodecs.list()), OpenBoardPayload::offered,
                    BountySummary.STREAM_CODEC.apply(ByteBufCodecs.list()), OpenBoardPayload::active,
                    ByteBufCodecs.VAR_LONG, OpenBoardPayload::reputationPoints,
                    ByteBufCodecs.VAR_LONG, OpenBoardPayload::prestige,
                    ByteBufCodecs.VAR_INT, OpenBoardPayload::rankTier,
                    ByteBufCodecs.VAR_LONG, OpenBoardPayload::refreshInTicks,
                    OpenBoardPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(OpenBoardPayload payload, IPayloadContext context) {
        // Queued so that client state changes on the client main thread and not on the network
        // thread.
        context.enqueueWork(() -> ClientBountyBoardState.open(payload));
    }
}
