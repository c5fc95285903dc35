/*
 * Shows the bounty board for an OpenBoardPayload, updating an already-open board screen in place
 * instead of replacing it, so repeated payloads refresh the same screen.
 */
package com.valrivio.contractboard.client;

import com.valrivio.contractboard.client.screen.BountyBoardScreen;
import com.valrivio.contractboard.network.OpenBoardPayload;

import net.minecraft.client.Minecraft;

public final class ClientBountyBoardState {

    private ClientBountyBoardState() {}

    public static void open(OpenBoardPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen instanceof BountyBoardScreen screen) {
            screen.updateData(payload);
            return;
        }
        mc.setScreen(new BountyBoardScreen(payload));
    }
}
