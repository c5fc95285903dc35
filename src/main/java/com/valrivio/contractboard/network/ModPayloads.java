/*
 * Registers all seven packet types of the mod under the contractboard namespace. Each registration
 * pairs a type with its stream codec and handler, and marks the packet as server-to-client (the
 * two open screens) or client-to-server (the board and shop actions).
 */
package com.valrivio.contractboard.network;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ModPayloads {

    public static void register(RegisterPayloadHandlersEvent event) {
        // Every payload type listed below must be registered here, or it cannot be sent or
        // received.
        PayloadRegistrar registrar = event.registrar("contractboard");

        registrar.playToClient(OpenBoardPayload.TYPE, OpenBoardPayload.STREAM_CODEC, OpenBoardPayload::handle);
        registrar.playToServer(AcceptBountyPayload.TYPE, AcceptBountyPayload.STREAM_CODEC, AcceptBountyPayload::handle);
        registrar.playToServer(AbandonBountyPayload.TYPE, AbandonBountyPayload.STREAM_CODEC, AbandonBountyPayload::handle);
        registrar.playToServer(TurnInBountyPayload.TYPE, TurnInBountyPayload.STREAM_CODEC, TurnInBountyPayload::handle);
        registrar.playToClient(OpenShopPayload.TYPE, OpenShopPayload.STREAM_CODEC, OpenShopPayload::handle);
        registrar.playToServer(BuyShopOfferPayload.TYPE, BuyShopOfferPayload.STREAM_CODEC, BuyShopOfferPayload::handle);
        registrar.playToServer(CloseShopPayload.TYPE, CloseShopPayload.STREAM_CODEC, CloseShopPayload::handle);
    }

    private ModPayloads() {
    }
}
