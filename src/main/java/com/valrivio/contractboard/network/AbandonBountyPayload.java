/*
 * Client-to-server request to abandon the bounty named by its id. The payload carries only that
 * id, and handling runs on the main thread through enqueueWork, where BountyBoardLogic decides
 * what the request does.
 */
package com.valrivio.contractboard.network;

import com.valrivio.contractboard.board.BountyBoardLogic;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record AbandonBountyPayload(ResourceLocation bountyId) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<AbandonBountyPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("contractboard", "abandon_bounty"));

    public static final StreamCodec<ByteBuf, AbandonBountyPayload> STREAM_CODEC =
            ResourceLocation.STREAM_CODEC.map(AbandonBountyPayload::new, AbandonBountyPayload::bountyId);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(AbandonBountyPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // Acts only when the sender is a ServerPlayer; otherwise the request is dropped
            // without effect.
            if (context.player() instanceof ServerPlayer player) {
                BountyBoardLogic.abandon(player, payload.bountyId());
            }
        });
    }
}
