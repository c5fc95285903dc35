/*
 * Runs shop sessions on the server. open records in OPEN_SHOPS which shop a player has open and
 * pushes a full state payload. buy acts only on that recorded shop. It resolves the offer key
 * against the current rotation, then checks rank, the per-rotation limit and the balance in that
 * order, charges, delivers and records the purchase. Offer keys are minted by sendState and parsed
 * back by find. OPEN_SHOPS is static state shared by all calls and is emptied on logout and on
 * server stop.
 */
package com.valrivio.contractboard.shop;

import com.valrivio.contractboard.ContractBoard;
import com.valrivio.contractboard.economy.BountyEconomy;
import com.valrivio.contractboard.network.OpenShopPayload;
import com.valrivio.contractboard.network.ShopEntry;
import com.valrivio.contractboard.player.PlayerRankData;
import com.valrivio.contractboard.registry.ModAttachments;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Server side of the shop GUI: resolves clicks against the current stock, checks rank and
 * limits, charges, delivers, and answers with the fresh state.
 *
 * <p>Open/close is tracked per player so a purchase request can't touch a shop the player
 * never opened.</p>
 */
public final class ShopLogic {

    /**
     * Keys are a prefix plus an index, such as fixed/2 or rotating/5. For rotating keys the index
     * points into shop.rotating(), not to a position in the picks.
     */
    private static final String FIXED_PREFIX = "fixed/";
    private static final String ROTATING_PREFIX = "rotating/";

    /** Which shop each player currently has open. */
    private static final Map<UUID, ResourceLocation> OPEN_SHOPS = new HashMap<>();

    private ShopLogic() {
    }

    /**
     * An unknown id returns false and records nothing. A known id replaces any shop the player had
     * open before.
     */
    public static boolean open(ServerPlayer player, ResourceLocation shopId) {
        ShopDefinition shop = ContractBoard.SHOPS.get(shopId);
        if (shop == null) {
            return false;
        }
        OPEN_SHOPS.put(player.getUUID(), shopId);
        sendState(player, shopId, shop);
        return true;
    }

    /** Tracking-only: forgets which shop the player had open. Idempotent. */
    public static void close(ServerPlayer player, ResourceLocation shopId) {
        // The two-argument remove deletes the entry only while it still maps to this shop. A late
        // close for an older shop therefore cannot end a newer session.
        OPEN_SHOPS.remove(player.getUUID(), shopId);
    }

    /** Handles a purchase request — every guard lives here. */
    public static void buy(ServerPlayer player, ResourceLocation shopId, String offerKey) {
        // A missing session gives null, which never equals shopId, so the request is ignored.
        if (!shopId.equals(OPEN_SHOPS.get(player.getUUID()))) {
            return; // shop not open
        }
        ShopDefinition shop = ContractBoard.SHOPS.get(shopId);
        if (shop == null) {
            // The shop no longer exists, for example after a data reload. The session is dropped
            // and no state is sent.
            close(player, shopId);
            return;
        }

        ServerLevel level = player.serverLevel();
        ShopRotationData.Rotation rotation = ShopRotationData.get(level).current(level, shopId, shop);
        ShopOffer offer = find(shop, rotation, offerKey);
        ShopPurchases purchases = player.getData(ModAttachments.SHOP_PURCHASES);
        // Counts are read for the current rolledAt, so purchases made in an earlier rotation
        // window read as 0.
        int bought = purchases.bought(shopId.toString(), rotation.rolledAt(), offerKey);

        // The guards run in order, and the charge is the last one. Money is taken only after the
        // offer resolves and the rank and limit checks pass. A negative price is charged as 0.
        if (offer == null) {
            fail(player, "message.contractboard.shop.unavailable");
        } else if (player.getData(ModAttachments.RANK).tier() < offer.minRank()) {
            fail(player, "message.contractboard.shop.rank_required", offer.minRank());
        } else if (offer.limited() && bought >= offer.limit()) {
            fail(player, "message.contractboard.shop.sold_out");
        } else if (!BountyEconomy.take(player, Math.max(0L, offer.price()))) {
            fail(player, "message.contractboard.shop.insufficient", offer.price());
        } else {
            // Delivers a copy so the stack held by the shop definition is never handed out.
            ItemStack stack = offer.item().copy();
            // add reports false when it could not place the whole stack. Whatever is left in stack
            // is then dropped at the player.
            if (!player.getInventory().add(stack)) {
                player.drop(stack, false);
            }
            // Records one purchase under the current window. with() starts a fresh tally if the
            // stored window is stale.
            player.setData(ModAttachments.SHOP_PURCHASES,
                    purchases.with(shopId.toString(), rotation.rolledAt(), offerKey, 1));
            player.playNotifySound(SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.6f, 1.2f);
        }

        // Always resend the current state, whether or not the purchase went through.
        sendState(player, shopId, shop);
    }

    private static void fail(ServerPlayer player, String key, Object... args) {
        player.sendSystemMessage(Component.translatable(key, args).withStyle(ChatFormatting.RED));
    }

    /**
     * Resolves an offer key against the current rotation. A key for a pick not in the current
     * roll — however plausible the index — does not resolve.
     */
    private static ShopOffer find(ShopDefinition shop, ShopRotationData.Rotation rotation, String key) {
        // A key with neither prefix, or with a suffix that is not a number, resolves to null.
        // Examples are fixed/-1 and fixed/x.
        try {
            if (key.startsWith(FIXED_PREFIX)) {
                int index = Integer.parseInt(key.substring(FIXED_PREFIX.length()));
                return index >= 0 && index < shop.fixed().size() ? shop.fixed().get(index) : null;
            }
            if (key.startsWith(ROTATING_PREFIX)) {
                int index = Integer.parseInt(key.substring(ROTATING_PREFIX.length()));
                // Only indexes in the current picks resolve. rotating/7 gives null when the picks
                // are [2, 5], so get relies on picks holding valid pool indexes.
                return rotation.picks().contains(index) ? shop.rotating().get(index) : null;
            }
        } catch (NumberFormatException e) {
            // not a key we minted
        }
        return null;
    }

    /**
     * Recomputes the rotation at send time, so the payload shows the current window, remaining
     * stock, balance and time until restock. buy calls this after every attempt.
     */
    private static void sendState(ServerPlayer player, ResourceLocation shopId, ShopDefinition shop) {
        ServerLevel level = player.serverLevel();
        ShopRotationData data = ShopRotationData.get(level);
        ShopRotationData.Rotation rotation = data.current(level, shopId, shop);
        ShopPurchases purchases = player.getData(ModAttachments.SHOP_PURCHASES);
        PlayerRankData rank = player.getData(ModAttachments.RANK);

        List<ShopEntry> entries = new ArrayList<>();
        for (int i = 0; i < shop.fixed().size(); i++) {
            entries.add(toEntry(FIXED_PREFIX + i, shop.fixed().get(i), false, shopId, rotation, purchases));
        }
        // Follows the order of the picks, but each key carries the index into the pool.
        for (int index : rotation.picks()) {
            entries.add(toEntry(ROTATING_PREFIX + index, shop.rotating().get(index), true,
                    shopId, rotation, purchases));
        }

        PacketDistributor.sendToPlayer(player, new OpenShopPayload(
                shopId,
                shop.title(),
                entries,
                BountyEconomy.getBalance(player),
                rank.tier(),
                data.ticksUntilRestock(level, rotation)
        ));
    }

    private static ShopEntry toEntry(String key, ShopOffer offer, boolean rotating,
            ResourceLocation shopId, ShopRotationData.Rotation rotation, ShopPurchases purchases) {
        // Unlimited offers skip the purchase lookup.
        ShopEntry.Stock stock = ShopEntry.Stock.UNLIMITED;
        if (offer.limited()) {
            int bought = purchases.bought(shopId.toString(), rotation.rolledAt(), key);
            // Remaining stock never goes below 0: with a limit of 3 and 5 bought, it shows 0.
            stock = new ShopEntry.Stock(offer.limit(), Math.max(0, offer.limit() - bought));
        }
        // Shows the same clamped price that buy charges.
        return new ShopEntry(key, offer.item().copy(), Math.max(0L, offer.price()),
                offer.minRank(), stock, rotating);
    }

    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Drops the session so the map holds no entry for a player who has left.
        OPEN_SHOPS.remove(event.getEntity().getUUID());
    }

    public static void onServerStopped(ServerStoppedEvent event) {
        OPEN_SHOPS.clear();
    }
}
