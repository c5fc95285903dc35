/*
 * Declares the server bounty-board options on one ModConfigSpec builder, each with a range or
 * validator, and exposes static getters that read the loaded value. Board sizing is derived rather
 * than stored. visibleBounties combines the rank 1 size with the per-rank step, boardSize feeds it
 * the rank count taken from the threshold list, and guaranteedTier1Bounties takes a share of that
 * total. BountyGenerator reads the generation budget and per-value rates each time it builds a
 * bounty.
 */
package com.valrivio.contractboard.config;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Server-side bounty board tuning.
 *
 * <p>The read helpers fall back to the defaults while the spec is unloaded.
 */
public final class BountiesConfig {

    /**
     * With DEFAULT_BOARD_SIZE_PER_RANK each further rank adds two, so ranks 1 to 5 see 5, 7, 9, 11
     * and 13 bounties.
     */
    public static final int DEFAULT_BOARD_SIZE_AT_RANK_1 = 5;
    public static final int DEFAULT_BOARD_SIZE_PER_RANK = 2;
    /**
     * One hour of server uptime. Game time only advances while the world ticks, so this is steady
     * real play rather than wall-clock time.
     */
    public static final int DEFAULT_REFRESH_TICKS = 72_000;

    public static final int DEFAULT_MAX_ACTIVE = 3;
    /**
     * With the default five ranks the board holds 13 slots, and 0.2 of that rounds to 3 reserved
     * rank 1 slots.
     */
    public static final double DEFAULT_GUARANTEED_TIER_1_SHARE = 0.2;
    public static final double DEFAULT_REWARD_MULTIPLIER = 1.0;

    /**
     * Five entries, so the default maximum rank is 5. boardSize() reads the length of this list,
     * not its values.
     */
    public static final List<Integer> DEFAULT_RANK_THRESHOLDS = List.of(0, 100, 300, 700, 1_500);

    public static final int DEFAULT_GENERATED_BUDGET = 120;
    public static final double DEFAULT_GENERATED_REPUTATION_POINTS = 0.6;
    public static final double DEFAULT_GENERATED_PRESTIGE = 0.12;
    public static final double DEFAULT_GENERATED_ITEM_SHARE = 0.40;

    /**
     * Every define call below registers on this one builder, so SPEC at the bottom must stay after
     * all of them for build() to include every value.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    private static final ModConfigSpec.IntValue BOARD_SIZE_AT_RANK_1 =
        BUILDER.comment("How many bounties a rank 1 player sees on the board.")
            .translation("config.contractboard.board_size_at_rank_1")
            .defineInRange("boardSizeAtRank1", DEFAULT_BOARD_SIZE_AT_RANK_1, 1, 64);

    private static final ModConfigSpec.IntValue BOARD_SIZE_PER_RANK =
        BUILDER.comment("Extra bounties each rank above the first unlocks. The board itself always",
                "holds what the highest rank can see; lower ranks are shown the easiest slice.")
            .translation("config.contractboard.board_size_per_rank")
            .defineInRange("boardSizePerRank", DEFAULT_BOARD_SIZE_PER_RANK, 0, 32);

    private static final ModConfigSpec.IntValue REFRESH_TICKS =
        BUILDER.comment("Ticks between board refreshes. 72000 is one hour of server uptime (game time only",
                "advances while the world ticks). Refreshes land on multiples of this, so shops with the",
                "same rotation_interval turn over in the same moment and share one announcement.")
            .translation("config.contractboard.refresh_ticks")
            .defineInRange("refreshIntervalTicks", DEFAULT_REFRESH_TICKS, 200, 1_728_000);

    private static final ModConfigSpec.BooleanValue ANNOUNCE_REFRESHES =
        BUILDER.comment("Announce in chat when the board refreshes or a shop restocks.")
            .translation("config.contractboard.announce_refreshes")
            .define("announceRefreshes", true);

    private static final ModConfigSpec.ConfigValue<String> TOWN_NAME =
        BUILDER.comment("Name of the place the board stands in, used in the chat announcements",
                "(\"New contracts are up in Whiterun...\"). Leave empty to leave the place out.")
            .translation("config.contractboard.town_name")
            .define("townName", "");

    private static final ModConfigSpec.IntValue MAX_ACTIVE =
        BUILDER.comment("How many bounties a player can have accepted at the same time.")
            .translation("config.contractboard.max_active")
            .defineInRange("maxActiveBounties", DEFAULT_MAX_ACTIVE, 1, 32);

    private static final ModConfigSpec.DoubleValue GUARANTEED_TIER_1_SHARE =
        BUILDER.comment("Share of the board that is always rank 1, so a fresh player and anyone after a",
                "quick turnaround has something to take. 0.2 = a fifth of the slots.")
            .translation("config.contractboard.guaranteed_tier_1_share")
            .defineInRange("guaranteedTier1Share", DEFAULT_GUARANTEED_TIER_1_SHARE, 0.0, 1.0);

    private static final ModConfigSpec.DoubleValue REWARD_MULTIPLIER =
        BUILDER.comment("Multiplier applied to reputation point and prestige rewards. 1.0 = as authored.")
            .translation("config.contractboard.reward_multiplier")
            .defineInRange("rewardMultiplier", DEFAULT_REWARD_MULTIPLIER, 0.0, 100.0);

    private static final ModConfigSpec.IntValue GENERATED_BUDGET_PER_TIER =
        BUILDER.comment("Value budget a generated bounty gets per tier. Higher means bigger requests",
                "and bigger payouts. Compare against the 'value' numbers in your bounty pools.")
            .translation("config.contractboard.generated_budget")
            .defineInRange("generatedBudgetPerTier", DEFAULT_GENERATED_BUDGET, 1, 100_000);

    private static final ModConfigSpec.DoubleValue GENERATED_REPUTATION_POINTS_PER_VALUE =
        BUILDER.comment("Reputation points paid per point of objective value on a generated bounty.")
            .translation("config.contractboard.generated_reputation_points")
            .defineInRange("generatedReputationPointsPerValue", DEFAULT_GENERATED_REPUTATION_POINTS, 0.0, 100.0);

    private static final ModConfigSpec.DoubleValue GENERATED_PRESTIGE_PER_VALUE =
        BUILDER.comment("Prestige paid per point of objective value on a generated bounty.")
            .translation("config.contractboard.generated_prestige")
            .defineInRange("generatedPrestigePerValue", DEFAULT_GENERATED_PRESTIGE, 0.0, 100.0);

    private static final ModConfigSpec.DoubleValue GENERATED_ITEM_SHARE =
        BUILDER.comment("Share of a generated bounty's value paid as items instead of reputation points.",
                "0 disables item rewards on generated bounties.")
            .translation("config.contractboard.generated_item_share")
            .defineInRange("generatedItemShare", DEFAULT_GENERATED_ITEM_SHARE, 0.0, 10.0);

    /**
     * Each entry must be an Integer of at least zero, and the supplier gives 0 as the starting
     * value for a new entry.
     */
    private static final ModConfigSpec.ConfigValue<List<? extends Integer>> RANK_THRESHOLDS =
        BUILDER.comment("Prestige needed for each rank, lowest first. The first entry is rank 1",
                "and should stay at 0. The number of entries is the maximum rank.")
            .translation("config.contractboard.rank_thresholds")
            .defineList("rankThresholds", DEFAULT_RANK_THRESHOLDS, () -> 0, value -> value instanceof Integer points && points >= 0);

    /**
     * The getters check isLoaded() on this spec before calling get(), since the values can only be
     * read once the config has been loaded.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    private BountiesConfig() {
    }

    public static int boardSizeAtRank1() {
        return SPEC.isLoaded() ? BOARD_SIZE_AT_RANK_1.get() : DEFAULT_BOARD_SIZE_AT_RANK_1;
    }

    public static int boardSizePerRank() {
        return SPEC.isLoaded() ? BOARD_SIZE_PER_RANK.get() : DEFAULT_BOARD_SIZE_PER_RANK;
    }

    /** How many bounties a player of the given rank is shown. */
    public static int visibleBounties(int rank) {
        // max(0, rank - 1) gives rank 0 or a negative rank the rank 1 size instead of subtracting
        // from it. With the defaults, rank 3 sees 5 + 2 * 2 = 9.
        return boardSizeAtRank1() + Math.max(0, rank - 1) * boardSizePerRank();
    }

    /** How many bounties every refresh puts on the board: what the highest rank can see. */
    public static int boardSize() {
        // The highest rank is the number of thresholds, so the board is sized for it and lower
        // ranks see a slice. The defaults give 5 + 4 * 2 = 13.
        return visibleBounties(rankThresholds().size());
    }

    public static int refreshIntervalTicks() {
        return SPEC.isLoaded() ? REFRESH_TICKS.get() : DEFAULT_REFRESH_TICKS;
    }

    public static boolean announceRefreshes() {
        // Announcements stay on while the spec is unloaded, matching the define default of true.
        return !SPEC.isLoaded() || ANNOUNCE_REFRESHES.get();
    }

    public static String townName() {
        // Surrounding whitespace is trimmed, so a name of only spaces counts as empty and the
        // place is left out of announcements.
        return SPEC.isLoaded() ? TOWN_NAME.get().trim() : "";
    }

    public static int maxActiveBounties() {
        return SPEC.isLoaded() ? MAX_ACTIVE.get() : DEFAULT_MAX_ACTIVE;
    }

    /** How many slots on the board are reserved for rank 1 requests. */
    public static int guaranteedTier1Bounties() {
        double share = SPEC.isLoaded() ? GUARANTEED_TIER_1_SHARE.get() : DEFAULT_GUARANTEED_TIER_1_SHARE;
        // The share is taken of the full board and rounded half up: the defaults give 0.2 * 13 =
        // 2.6, which rounds to 3. A share of 1.0 reserves every slot and 0.0 reserves none.
        return (int) Math.round(share * boardSize());
    }

    public static double rewardMultiplier() {
        return SPEC.isLoaded() ? REWARD_MULTIPLIER.get() : DEFAULT_REWARD_MULTIPLIER;
    }

    public static int generatedBudgetPerTier() {
        return SPEC.isLoaded() ? GENERATED_BUDGET_PER_TIER.get() : DEFAULT_GENERATED_BUDGET;
    }

    public static double generatedReputationPointsPerValue() {
        return SPEC.isLoaded() ? GENERATED_REPUTATION_POINTS_PER_VALUE.get() : DEFAULT_GENERATED_REPUTATION_POINTS;
    }

    public static double generatedPrestigePerValue() {
        return SPEC.isLoaded() ? GENERATED_PRESTIGE_PER_VALUE.get() : DEFAULT_GENERATED_PRESTIGE;
    }

    /**
     * Values up to 10.0 are allowed, so items can be budgeted above the objective's value.
     * BountyGenerator multiplies the value by this share to get the item budget.
     */
    public static double generatedItemShare() {
        return SPEC.isLoaded() ? GENERATED_ITEM_SHARE.get() : DEFAULT_GENERATED_ITEM_SHARE;
    }

    public static List<? extends Integer> rankThresholds() {
        if (!SPEC.isLoaded()) {
            return DEFAULT_RANK_THRESHOLDS;
        }
        List<? extends Integer> configured = RANK_THRESHOLDS.get();
        // An empty configured list falls back to the defaults, so boardSize() never sizes the
        // board for rank 0.
        return configured.isEmpty() ? DEFAULT_RANK_THRESHOLDS : configured;
    }
}
