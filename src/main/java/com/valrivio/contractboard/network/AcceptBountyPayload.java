/*
 * Client-to-server request to accept a bounty by id. The id is the whole payload, and work is
 * queued onto the main thread before BountyBoardLogic.accept runs for the sending player.
 */
package com.valrivio.contractboard.network;

import com.valrivio.contractboard.board.BountyBoardLogic;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record AcceptBountyPayload(ResourceLocation bountyId) implements CustomPacketPayload {

    /**
     * Packet type id contractboard:accept_bounty.
     */
    public static final Type<AcceptBountyPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("contractboard", "accept_bounty"));

    public static final StreamCodec<ByteBuf, AcceptBountyPayload> STREAM_CODEC =
            ResourceLocation.STREAM_CODEC.map(AcceptBountyPayload::new, AcceptBountyPayload::bountyId);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(AcceptBountyPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // The instanceof check both narrows the type and skips senders that are not server
            // players.
            if (context.player() instanceof ServerPlayer player) {
                BountyBoardLogic.accept(player, payload.bountyId());
            }
        });
    }
}
