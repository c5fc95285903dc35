/*
 * Handles the board actions a server player can take, reading the player's attachments (active
 * bounties, rank, completions) and the world's shared BountyPoolData, and storing updated values
 * back with setData. The accept, abandon and turn-in handlers end by calling sendBoardState, which
 * rebuilds the offered and active summaries and sends them in one OpenBoardPayload; opening the
 * board does only that step. Every bounty id is resolved through findTemplate, so authored and
 * generated bounties are handled alike. Completions are keyed by the pool's lastRefreshTime, so a
 * bounty finished on one roll stops counting as completed once a new roll changes that time.
 */
package com.valrivio.contractboard.board;

import com.valrivio.contractboard.ContractBoard;
import com.valrivio.contractboard.config.BountiesConfig;
import com.valrivio.contractboard.data.BountyObjective;
import com.valrivio.contractboard.data.BountyReward;
import com.valrivio.contractboard.data.BountyTemplate;
import com.valrivio.contractboard.economy.BountyEconomy;
import com.valrivio.contractboard.network.BountySummary;
import com.valrivio.contractboard.network.ObjectivePreview;
import com.valrivio.contractboard.network.OpenBoardPayload;
import com.valrivio.contractboard.network.RewardPreview;
import com.valrivio.contractboard.player.ActiveBounty;
import com.valrivio.contractboard.player.CompletedBounties;
import com.valrivio.contractboard.player.PlayerBountyData;
import com.valrivio.contractboard.player.PlayerRankData;
import com.valrivio.contractboard.registry.ModAttachments;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Handlers for the bounty-board actions (open / accept / abandon / turn in).
 *
 * Every handler re-syncs the whole board state to the player afterwards, keeping the
 * client GUI a pure view of server data.
 */
public final class BountyBoardLogic {

    private BountyBoardLogic() {}

    /* ------------------------------------------------------------------ */
    /* Handlers                                                            */
    /* ------------------------------------------------------------------ */

    /** Open the board: send the current state to the player. */
    public static void openBoard(ServerPlayer player) {
        sendBoardState(player);
    }

    /**
     * Resolve a bounty by id, checking hand-authored bounties first and then the
     * generator's record of created bounties. Returns null when the id is neither.
     */
    public static BountyTemplate findTemplate(ServerLevel level, ResourceLocation bountyId) {
        BountyTemplate authored = ContractBoard.BOUNTY_TEMPLATES.all().get(bountyId);
        // When both sources hold the same id, the authored template wins.
        return authored != null ? authored : BountyPoolData.get(level).generated(bountyId);
    }

    /**
     * Checks run in a fixed order and only the first failing one sends its message; the bounty is
     * added only when every check passes. For example, with a limit of 3 and three bounties
     * active, a bounty above the player's tier gets the max_active message, not rank_required.
     */
    public static void accept(ServerPlayer player, ResourceLocation bountyId) {
        ServerLevel level = player.serverLevel();
        BountyTemplate template = findTemplate(level, bountyId);
        PlayerBountyData data = player.getData(ModAttachments.ACTIVE_BOUNTIES);
        PlayerRankData rank = player.getData(ModAttachments.RANK);
        CompletedBounties completed = player.getData(ModAttachments.COMPLETED_BOUNTIES);
        // Only the offers the player is shown can be taken; this may roll a new board, so it comes
        // before the refresh time is read.
        BountyPoolData pool = BountyPoolData.get(level);
        boolean shown = shownOffers(level, pool, rank).contains(bountyId);
        // Completions are keyed by the current board instance's refresh time.
        long boardTime = pool.lastRefreshTime();

        // The null test comes first so the later template.tier() and template.objective() calls
        // never see a null template.
        if (template == null || !shown) {
            player.sendSystemMessage(Component.translatable("message.contractboard.unavailable").withStyle(ChatFormatting.RED));
        } else if (completed.contains(boardTime, bountyId)) {
            player.sendSystemMessage(Component.translatable("message.contractboard.already_completed").withStyle(ChatFormatting.YELLOW));
        } else if (data.isActive(bountyId)) {
            player.sendSystemMessage(Component.translatable("message.contractboard.already_active").withStyle(ChatFormatting.YELLOW));
        } else if (data.active().size() >= BountiesConfig.maxActiveBounties()) {
            player.sendSystemMessage(Component.translatable("message.contractboard.max_active", BountiesConfig.maxActiveBounties()).withStyle(ChatFormatting.RED));
        } else if (template.tier() > rank.tier()) {
            player.sendSystemMessage(Component.translatable("message.contractboard.rank_required", template.tier()).withStyle(ChatFormatting.RED));
        } else {
            // Only progress-tracking objectives need a required count.
            BountyObjective objective = template.objective();
            int required = objective.tracksProgress() ? objective.requiredCount() : 0;
            // Progress always starts at 0; non-tracking objectives store a required count of 0.
            ActiveBounty accepted = new ActiveBounty(bountyId, 0, required, template.title());
            // The attachment changes only when withAdded's result is stored here with setData.
            player.setData(ModAttachments.ACTIVE_BOUNTIES, data.withAdded(accepted));
            player.sendSystemMessage(Component.translatable("message.contractboard.accepted", template.title()).withStyle(ChatFormatting.GREEN));
        }
        sendBoardState(player);
    }

    /**
     * An id that is not active is ignored without a message, but the board is still re-synced. No
     * completion is recorded, so an abandoned bounty can be accepted again while it is still
     * shown.
     */
    public static void abandon(ServerPlayer player, ResourceLocation bountyId) {
        PlayerBountyData data = player.getData(ModAttachments.ACTIVE_BOUNTIES);
        if (data.isActive(bountyId)) {
            player.setData(ModAttachments.ACTIVE_BOUNTIES, data.withRemoved(bountyId));
            player.sendSystemMessage(Component.translatable("message.contractboard.abandoned").withStyle(ChatFormatting.YELLOW));
        }
        sendBoardState(player);
    }

    /**
     * Unlike accept, this does not check that the bounty is still on the shown board; an active
     * entry and a resolvable template are enough. So a bounty accepted before a roll can still be
     * turned in afterwards.
     */
    public static void turnIn(ServerPlayer player, ResourceLocation bountyId) {
        BountyTemplate template = findTemplate(player.serverLevel(), bountyId);
        PlayerBountyData data = player.getData(ModAttachments.ACTIVE_BOUNTIES);
        ActiveBounty active = data.find(bountyId);

        if (template == null || active == null) {
            player.sendSystemMessage(Component.translatable("message.contractboard.not_active").withStyle(ChatFormatting.RED));
            sendBoardState(player);
            return;
        }

        BountyObjective objective = template.objective();
        // On failure nothing is consumed or removed; the bounty stays active with its progress.
        if (!objective.isSatisfied(player, active.progress())) {
            player.sendSystemMessage(Component.translatable("message.contractboard.objective_incomplete", objective.summary())
                    .withStyle(ChatFormatting.RED));
            sendBoardState(player);
            return;
        }

        // The objective's requirements are consumed before any reward items enter the inventory,
        // then the active entry is removed and the completion recorded.
        objective.consume(player);
        grantReward(player, template.reward());
        player.setData(ModAttachments.ACTIVE_BOUNTIES, data.withRemoved(bountyId));
        // Completions are recorded per board instance, keyed by its refresh time.
        long boardTime = BountyPoolData.get(player.serverLevel()).lastRefreshTime();
        player.setData(ModAttachments.COMPLETED_BOUNTIES,
                player.getData(ModAttachments.COMPLETED_BOUNTIES).with(boardTime, bountyId));
        player.sendSystemMessage(Component.translatable("message.contractboard.completed", template.title()).withStyle(ChatFormatting.GOLD));
        sendBoardState(player);
    }

    /* ------------------------------------------------------------------ */
    /* Reward + sync                                                       */
    /* ------------------------------------------------------------------ */

    private static void grantReward(ServerPlayer player, BountyReward reward) {
        // The multiplier scales reputation and prestige but not item rewards. Example: 15 points
        // at 1.5 gives Math.round(22.5) = 23; 1 prestige at 0.4 rounds to 0, so no prestige is
        // added.
        double multiplier = BountiesConfig.rewardMultiplier();
        long reputationPoints = Math.round(reward.reputationPoints() * multiplier);
        long prestige = Math.round(reward.prestige() * multiplier);

        if (reputationPoints > 0) BountyEconomy.give(player, reputationPoints);
        if (prestige > 0) {
            PlayerRankData rank = player.getData(ModAttachments.RANK);
            player.setData(ModAttachments.RANK, new PlayerRankData(rank.prestige() + prestige));
        }
        for (BountyReward.Entry entry : reward.items()) {
            ItemStack stack = entry.toStack();
            // When the stack does not fully fit, whatever add leaves in the stack is dropped at
            // the player's feet.
            if (!player.getInventory().add(stack)) {
                player.drop(stack, false);
            }
        }
    }

    /**
     * Builds two lists: offers visible at the player's rank, minus those completed on this roll,
     * with an accepted flag; and the player's active bounties. Ids whose template no longer
     * resolves are left out of both. The payload also carries balance, prestige, tier and the
     * refresh countdown.
     */
    private static void sendBoardState(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        BountyPoolData pool = BountyPoolData.get(level);
        PlayerBountyData activeData = player.getData(ModAttachments.ACTIVE_BOUNTIES);
        PlayerRankData rank = player.getData(ModAttachments.RANK);
        // shownOffers may roll a new board, so the refresh time read below already belongs to that
        // roll.
        List<ResourceLocation> shown = shownOffers(level, pool, rank);

        CompletedBounties completed = player.getData(ModAttachments.COMPLETED_BOUNTIES);
        long boardTime = pool.lastRefreshTime();
        List<BountySummary> offered = new ArrayList<>();
        for (ResourceLocation id : shown) {
            if (completed.contains(boardTime, id)) continue; // done this board instance
            BountyTemplate template = findTemplate(level, id);
            if (template != null) {
                // Accepted offers stay in this list and are flagged, so they appear in both lists.
                offered.add(toSummary(id, template, activeData.isActive(id)));
            }
        }

        List<BountySummary> active = new ArrayList<>();
        for (ActiveBounty ab : activeData.active()) {
            BountyTemplate template = findTemplate(level, ab.templateId());
            if (template != null) {
                active.add(toSummary(ab.templateId(), template, true));
            }
        }

        PacketDistributor.sendToPlayer(player, new OpenBoardPayload(
                offered, active, BountyEconomy.getBalance(player), rank.prestige(), rank.tier(),
                pool.ticksUntilRefresh(level)));
    }

    /** The board's offers that the player's rank shows. This may roll a new board. */
    private static List<ResourceLocation> shownOffers(ServerLevel level, BountyPoolData pool, PlayerRankData rank) {
        // getOffered rolls the board first when a refresh is due or the offer list is empty.
        List<ResourceLocation> offeredIds = pool.getOffered(level, ContractBoard.BOUNTY_TEMPLATES.all());
        // The per-tier setting caps how many offers this player sees, clamped to what exists.
        // Example: 8 offered and a tier that shows 5 yields the first 5; offers are sorted by
        // tier, so the lowest tiers come first.
        int visible = Math.min(BountiesConfig.visibleBounties(rank.tier()), offeredIds.size());
        return offeredIds.subList(0, visible);
    }

    /**
     * The reward preview carries the template's base reputation and prestige values.
     */
    private static BountySummary toSummary(ResourceLocation id, BountyTemplate t, boolean accepted) {
        BountyReward r = t.reward();
        return new BountySummary(id, t.tier(), t.title(), accepted,
                new ObjectivePreview(
                        t.objective().previewStack(),
                        t.objective().previewEntity(),
                        t.objective().summary()),
                new RewardPreview(r.reputationPoints(), r.prestige(), r.itemStacks()));
    }
}
