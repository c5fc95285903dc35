/*
 * Runs on each server tick but does its work only every CHECK_INTERVAL_TICKS ticks, using the
 * overworld's saved bounty pool and shop rotation data. A due bounty pool is refilled from all
 * templates, and current() is queried for every registered shop. Any pending announcement flags
 * are then consumed, and when announcing is enabled, one combined system message reports what
 * refreshed. nextBoundary is a standalone helper for aligning a time to interval multiples.
 */
package com.valrivio.contractboard.board;

import com.valrivio.contractboard.ContractBoard;
import com.valrivio.contractboard.config.BountiesConfig;
import com.valrivio.contractboard.shop.ShopDefinition;
import com.valrivio.contractboard.shop.ShopRotationData;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Checks the bounty board and the shops on a fixed tick cadence and refills whichever
 * have come due, announcing the refresh when configured to.
 */
public final class RefreshScheduler {

    /** How often (in ticks) to check whether a refresh is due. */
    private static final int CHECK_INTERVAL_TICKS = 20;

    private RefreshScheduler() {}

    /**
     * The next boundary aligned to multiples of {@code interval} strictly after {@code now}.
     */
    public static long nextBoundary(long now, long interval) {
        // A zero or negative interval is treated as 1, so floorDiv never divides by zero.
        long step = Math.max(1L, interval);
        // floorDiv rounds down even for negative times. With now 250 and interval 100, current is
        // 200 and the result is 300. With now exactly 300 the result is 400, which keeps it
        // strictly after. With now -50, current is -100 and the result is 0.
        long current = Math.floorDiv(now, step) * step;
        return current + step;
    }

    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // At the normal 20 ticks per second this runs about once a second.
        if (server.getTickCount() % CHECK_INTERVAL_TICKS != 0) {
            return;
        }

        ServerLevel level = server.overworld();
        if (level == null) {
            return;
        }

        BountyPoolData board = BountyPoolData.get(level);
        if (board.isDue(level)) {
            board.forceRefresh(level, ContractBoard.BOUNTY_TEMPLATES.all());
        }

        ShopRotationData shops = ShopRotationData.get(level);
        for (ResourceLocation id : ContractBoard.SHOPS.ids()) {
            shops.current(level, id, ContractBoard.SHOPS.get(id));
        }

        // Both are consumed on every check, whether or not a message follows, so pending flags are
        // read and not left for a later broadcast.
        boolean boardRefreshed = board.consumeAnnouncement();
        List<ResourceLocation> restocked = shops.consumeAnnouncements();

        if (BountiesConfig.announceRefreshes() && (boardRefreshed || !restocked.isEmpty())) {
            // false sends the notice to chat, not the action bar.
            server.getPlayerList().broadcastSystemMessage(announcement(boardRefreshed, restocked), false);
        }
    }

    /** The refresh notice, phrased to match whatever actually refreshed. */
    private static Component announcement(boolean boardRefreshed, List<ResourceLocation> restocked) {
        String town = BountiesConfig.townName();
        // An empty town name selects the no_town keys, which need no argument.
        boolean named = !town.isEmpty();
        Component townName = Component.literal(town).withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD);

        MutableComponent body;
        // Cases go in order: the board together with any shop gives "both", then the board alone,
        // then a single shop named by its title. Everything else, including one restocked id with
        // no definition, falls to the generic shops message.
        if (boardRefreshed && !restocked.isEmpty()) {
            body = named
                    ? Component.translatable("announce.contractboard.both", townName)
                    : Component.translatable("announce.contractboard.both.no_town");
        } else if (boardRefreshed) {
            body = named
                    ? Component.translatable("announce.contractboard.board", townName)
                    : Component.translatable("announce.contractboard.board.no_town");
        } else if (restocked.size() == 1 && ContractBoard.SHOPS.get(restocked.get(0)) != null) {
            ShopDefinition shop = ContractBoard.SHOPS.get(restocked.get(0));
            Component shopName = shop.title().copy()
                    .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD);
            body = Component.translatable("announce.contractboard.shop", shopName);
        } else {
            body = named
                    ? Component.translatable("announce.contractboard.shops", townName)
                    : Component.translatable("announce.contractboard.shops.no_town");
        }

        // The body goes after a gold prefix and is tinted yellow.
        return Component.literal("\u2726 ").withStyle(ChatFormatting.GOLD)
                .append(body.withStyle(ChatFormatting.YELLOW));
    }
}
