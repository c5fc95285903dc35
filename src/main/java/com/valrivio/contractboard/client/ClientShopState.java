/*
 * Shows a shop for an OpenShopPayload. The open screen is updated in place only when it is a
 * ShopScreen for the same shop id; any other screen, or another shop, is replaced by a new
 * ShopScreen.
 */
package com.valrivio.contractboard.client;

import com.valrivio.contractboard.client.screen.ShopScreen;
import com.valrivio.contractboard.network.OpenShopPayload;

import net.minecraft.client.Minecraft;

public final class ClientShopState {

    private ClientShopState() {}

    public static void open(OpenShopPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen instanceof ShopScreen screen && screen.shopId().equals(payload.shopId())) {
            screen.updateData(payload);
            return;
        }
        mc.setScreen(new ShopScreen(payload));
    }
}
