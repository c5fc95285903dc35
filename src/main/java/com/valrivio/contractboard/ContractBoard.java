package com.valrivio.contractboard;

import com.valrivio.contractboard.board.RefreshScheduler;
import com.valrivio.contractboard.client.ClientSetup;
import com.valrivio.contractboard.command.BountyCommands;
import com.valrivio.contractboard.config.BountiesConfig;
import com.valrivio.contractboard.config.ClientConfig;
import com.valrivio.contractboard.config.CraftingConfig;
import com.valrivio.contractboard.data.BountyPoolManager;
import com.valrivio.contractboard.data.BountyTemplateManager;
import com.valrivio.contractboard.network.ModPayloads;
import com.valrivio.contractboard.progress.BountyProgressTracker;
import com.valrivio.contractboard.registry.ModAttachments;
import com.valrivio.contractboard.registry.ModBlocks;
import com.valrivio.contractboard.registry.ModRecipeConditions;
import com.valrivio.contractboard.shop.ShopLogic;
import com.valrivio.contractboard.shop.ShopManager;
import com.mojang.logging.LogUtils;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;

import org.slf4j.Logger;

/**
 * Mod entry point.
 *
 * Holds references to the three server-side data managers populated during the
 * Add Reload Listener phase. All code that needs access to them does so through
 * {@link #BOUNTY_TEMPLATES}, {@link #BOUNTY_POOLS} and {@link #SHOPS}.
 */
@Mod(ContractBoard.MODID)
public class ContractBoard {
    public static final String MODID = "contractboard";

    public static final Logger LOGGER = LogUtils.getLogger();

    /** Authored bounty templates, rebuilt from data packs on every reload. */
    public static final BountyTemplateManager BOUNTY_TEMPLATES = new BountyTemplateManager();

    /** Bounty pool definitions, rebuilt from data packs on every reload. */
    public static final BountyPoolManager BOUNTY_POOLS = new BountyPoolManager();

    /** Shop definitions, rebuilt from data packs on every reload. */
    public static final ShopManager SHOPS = new ShopManager();

    /**
     * Deferred registers are bound to the mod bus here, in the constructor, so their entries exist
     * before the registry events fire.
     */
    public ContractBoard(IEventBus modEventBus, ModContainer modContainer) {
        // Register all deferred registers.
        ModBlocks.BLOCKS.register(modEventBus);
        ModBlocks.ITEMS.register(modEventBus);
        ModAttachments.ATTACHMENT_TYPES.register(modEventBus);
        ModRecipeConditions.CONDITIONS.register(modEventBus);

        // Network payloads.
        modEventBus.addListener(ModPayloads::register);

        // Config specs: CraftingConfig is STARTUP, bounty settings are SERVER,
        // display settings live in ClientConfig.
        modContainer.registerConfig(ModConfig.Type.STARTUP, CraftingConfig.SPEC);
        // Bounty settings are SERVER config, so they are read per world and can differ between
        // worlds.
        modContainer.registerConfig(ModConfig.Type.SERVER, BountiesConfig.SPEC);
        modContainer.registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC);
        // The config screen is only registered on the physical client; a dedicated server never
        // makes this call.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ClientSetup.registerConfigScreen(modContainer);
            modEventBus.addListener(ClientSetup::registerGuiLayers);
        }

        // Hook game events on the NeoForge event bus.
        NeoForge.EVENT_BUS.addListener(this::onAddReloadListeners);
        // These listeners go on the NeoForge game bus, not the mod bus, because they react to
        // in-game and server events.
        NeoForge.EVENT_BUS.addListener(BountyCommands::onRegisterCommands);
        NeoForge.EVENT_BUS.addListener(BountyProgressTracker::onLivingDeath);
        NeoForge.EVENT_BUS.addListener(BountyProgressTracker::onItemCrafted);
        NeoForge.EVENT_BUS.addListener(BountyProgressTracker::onPlayerTick);
        NeoForge.EVENT_BUS.addListener(RefreshScheduler::onServerTick);
        NeoForge.EVENT_BUS.addListener(ShopLogic::onPlayerLoggedOut);
        NeoForge.EVENT_BUS.addListener(ShopLogic::onServerStopped);
    }

    /**
     * Register our server-side data-pack listeners.
     */
    private void onAddReloadListeners(AddReloadListenerEvent event) {
        // Templates and pools are added before shops, so within one reload the listeners are
        // registered in this order.
        event.addListener(BOUNTY_TEMPLATES);
        event.addListener(BOUNTY_POOLS);
        // The shop listener is handed the registry access before it is added.
        SHOPS.setRegistries(event.getRegistryAccess());
        event.addListener(SHOPS);
    }
}
