/*
 * Reads and changes a player's balance kept in the WALLET data attachment. Each change builds a
 * new PlayerWalletData and stores it with setData rather than changing the old record.
 */
package com.valrivio.contractboard.economy;

import com.valrivio.contractboard.registry.ModAttachments;

import net.minecraft.server.level.ServerPlayer;

public final class BountyEconomy {

    private BountyEconomy() {
    }

    public static long getBalance(ServerPlayer player) {
        return player.getData(ModAttachments.WALLET).balance();
    }

    public static void give(ServerPlayer player, long amount) {
        // A zero or negative grant does nothing, so give never lowers a balance.
        if (amount <= 0) {
            return;
        }
        long current = getBalance(player);
        player.setData(ModAttachments.WALLET, new PlayerWalletData(current + amount));
    }

    /** @return true if the player had the funds and they were taken, false otherwise. */
    public static boolean take(ServerPlayer player, long amount) {
        // A zero or negative charge counts as paid and changes nothing.
        if (amount <= 0) {
            return true;
        }
        long current = getBalance(player);
        // The balance is left untouched when short; for example, a balance of 30 and an amount of
        // 50 returns false.
        if (current < amount) {
            return false;
        }
        player.setData(ModAttachments.WALLET, new PlayerWalletData(current - amount));
        return true;
    }
}
