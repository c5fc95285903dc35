package com.valrivio.contractboard.client;

import com.valrivio.contractboard.ContractBoard;
import com.valrivio.contractboard.client.hud.ActiveBountyOverlay;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

/** Client-only wiring: the config screen and the active-bounties HUD layer. */
public final class ClientSetup {

    private ClientSetup() {}

    /** Lets the mod list open NeoForge's generated screen for the mod's configs. */
    public static void registerConfigScreen(ModContainer modContainer) {
        modContainer.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }

    /** Draws the accepted bounties over the rest of the HUD. */
    public static void registerGuiLayers(RegisterGuiLayersEvent event) {
        event.registerAboveAll(ResourceLocation.fromNamespaceAndPath(ContractBoard.MODID, "active_bounties"),
                new ActiveBountyOverlay());
    }
}
