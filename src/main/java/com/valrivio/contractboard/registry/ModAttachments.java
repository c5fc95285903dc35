/*
 * Registers five player data attachments in the contractboard namespace through one deferred
 * register. Each starts from its type's EMPTY value, is saved with its own codec and is carried
 * over to the respawned player. Wallet, rank and active bounties are also synced to the client
 * through stream codecs. Completed bounties and shop purchases are not synced and so exist only on
 * the server. The suppliers resolve only after ATTACHMENT_TYPES has been registered with the mod
 * event bus.
 */
package com.valrivio.contractboard.registry;

import com.valrivio.contractboard.economy.PlayerWalletData;
import com.valrivio.contractboard.player.CompletedBounties;
import com.valrivio.contractboard.player.PlayerBountyData;
import com.valrivio.contractboard.player.PlayerRankData;
import com.valrivio.contractboard.shop.ShopPurchases;

import java.util.function.Supplier;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * All player data attachments. They are copy-on-death, so balances and ranks survive respawn.
 */
public final class ModAttachments {

    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "contractboard");

    /**
     * The sync predicate holder == to sends the data only to the player who owns it, never to
     * other players watching that entity. The same rule applies to RANK and ACTIVE_BOUNTIES.
     */
    public static final Supplier<AttachmentType<PlayerWalletData>> WALLET = ATTACHMENT_TYPES.register(
            "wallet",
            () -> AttachmentType.builder(() -> PlayerWalletData.EMPTY)
                    .serialize(PlayerWalletData.CODEC)
                    .copyOnDeath()
                    .sync((holder, to) -> holder == to, PlayerWalletData.STREAM_CODEC)
                    .build()
    );

    public static final Supplier<AttachmentType<PlayerRankData>> RANK = ATTACHMENT_TYPES.register(
            "rank",
            () -> AttachmentType.builder(() -> PlayerRankData.EMPTY)
                    .serialize(PlayerRankData.CODEC)
                    .copyOnDeath()
                    .sync((holder, to) -> holder == to, PlayerRankData.STREAM_CODEC)
                    .build()
    );

    public static final Supplier<AttachmentType<PlayerBountyData>> ACTIVE_BOUNTIES = ATTACHMENT_TYPES.register(
            "active_bounties",
            () -> AttachmentType.builder(() -> PlayerBountyData.EMPTY)
                    .serialize(PlayerBountyData.CODEC)
                    .copyOnDeath()
                    .sync((holder, to) -> holder == to, PlayerBountyData.STREAM_CODEC)
                    .build()
    );

    /**
     * Has no sync call, so clients never receive this data. The same holds for SHOP_PURCHASES.
     */
    public static final Supplier<AttachmentType<CompletedBounties>> COMPLETED_BOUNTIES = ATTACHMENT_TYPES.register(
            "completed_bounties",
            () -> AttachmentType.builder(() -> CompletedBounties.EMPTY)
                    .serialize(CompletedBounties.CODEC)
                    .copyOnDeath()
                    .build()
    );

    public static final Supplier<AttachmentType<ShopPurchases>> SHOP_PURCHASES = ATTACHMENT_TYPES.register(
            "shop_purchases",
            () -> AttachmentType.builder(() -> ShopPurchases.EMPTY)
                    .serialize(ShopPurchases.CODEC)
                    .copyOnDeath()
                    .build()
    );

    private ModAttachments() {
    }
}
