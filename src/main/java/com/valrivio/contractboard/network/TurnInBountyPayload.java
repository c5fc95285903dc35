/*
 * A client request to turn in one bounty, naming it only by its resource location. On arrival,
 * handle schedules BountyBoardLogic.turnIn for the sending player.
 */
package com.valrivio.contractboard.network;

import com.valrivio.contractboard.board.BountyBoardLogic;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client → server: turn in a bounty. The server side is handled by {@link BountyBoardLogic#turnIn}.
 */
public record TurnInBountyPayload(ResourceLocation bountyId) implements CustomPacketPayload {

    public static final Type<TurnInBountyPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("contractboard", "turn_in_bounty"));

    /**
     * Only a resource location is sent, so a plain ByteBuf codec mapped to and from the record is
     * enough.
     */
    public static final StreamCodec<ByteBuf, TurnInBountyPayload> STREAM_CODEC =
            ResourceLocation.STREAM_CODEC.map(TurnInBountyPayload::new, TurnInBountyPayload::bountyId);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(TurnInBountyPayload payload, IPayloadContext context) {
        // The turn-in runs later on the main thread via enqueueWork, not inside the packet
        // callback.
        context.enqueueWork(() -> {
            // The turn-in happens only when the sender is a ServerPlayer. Any other player type
            // makes this a no-op.
            if (context.player() instanceof ServerPlayer player) {
                BountyBoardLogic.turnIn(player, payload.bountyId());
            }
        });
    }
}
