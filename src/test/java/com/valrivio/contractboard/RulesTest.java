/*
 * Tests the rules beneath the features one at a time: the bounty generator's budget arithmetic,
 * how the board fills its slots, the refresh boundary, rank thresholds, config-derived board
 * sizes, completion and purchase records scoped to one board or rotation, and shop key resolution
 * and rerolls. Most tests build inputs by hand and call the mod's classes directly, starting a
 * game where config or saved data is needed. Seeded RandomSource values keep the generator results
 * fixed.
 */
package com.valrivio.contractboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrivio.contractboard.board.BountyBoardLogic;
import com.valrivio.contractboard.board.BountyPoolData;
import com.valrivio.contractboard.board.RefreshScheduler;
import com.valrivio.contractboard.config.BountiesConfig;
import com.valrivio.contractboard.data.BountyGenerator;
import com.valrivio.contractboard.data.BountyObjective;
import com.valrivio.contractboard.data.BountyPool;
import com.valrivio.contractboard.data.BountyReward;
import com.valrivio.contractboard.data.BountyTemplate;
import com.valrivio.contractboard.economy.BountyEconomy;
import com.valrivio.contractboard.player.CompletedBounties;
import com.valrivio.contractboard.player.PlayerRankData;
import com.valrivio.contractboard.shop.ShopDefinition;
import com.valrivio.contractboard.shop.ShopOffer;
import com.valrivio.contractboard.shop.ShopPurchases;
import com.valrivio.contractboard.shop.ShopRotationData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** The rules and branches the jobs rest on, one part of the mod at a time. */
class RulesTest extends GameTestBase {

    /**
     * A pool with one kill-zombie objective worth 8 per kill and one emerald reward worth 16 each,
     * with the given minimum tier and kill range.
     */
    private static BountyPool pool(int minTier, BountyPool.Range count) {
        return new BountyPool(1, 5, 1,
                List.of(new BountyPool.ObjectiveEntry(BountyObjective.Type.KILL, 8, count, minTier, 99,
                        Optional.empty(), Optional.of(EntityType.ZOMBIE), Optional.empty())),
                List.of(new BountyPool.RewardEntry(Items.EMERALD, 16, new BountyPool.Range(1, 64), 1, 99, 10)),
                List.of());
    }

    @Test
    void generatorSpendsTheTierBudget() {
        start();
        BountyTemplate tier3 = BountyGenerator.generate(pool(1, new BountyPool.Range(1, 100)), 3, RandomSource.create(1)).orElseThrow();
        // 120 per tier at tier 3 is 360, 45 kills worth 8 each; 60% in points, 12% in prestige, 40% in items.
        assertEquals(new BountyObjective.Kill(EntityType.ZOMBIE, 45), tier3.objective());
        assertEquals(new BountyReward(216, 43, List.of(new BountyReward.Entry(Items.EMERALD, 9))), tier3.reward());
        assertEquals(tier3.objective().summary(), tier3.title());

        // The reversed range 20 to 2 gives 20 kills; the reward then follows the 20 × 8 = 160
        // actually asked, and 60% of that is 96 points.
        BountyTemplate clamped = BountyGenerator.generate(pool(1, new BountyPool.Range(20, 2)), 3, RandomSource.create(1)).orElseThrow();
        assertEquals(20, clamped.objective().requiredCount());
        assertEquals(96, clamped.reward().reputationPoints());

        // No bounty is made when the tier is below the objective's minimum tier or beyond the
        // pool's range.
        assertTrue(BountyGenerator.generate(pool(2, new BountyPool.Range(1, 100)), 1, RandomSource.create(1)).isEmpty());
        assertTrue(BountyGenerator.generate(pool(1, new BountyPool.Range(1, 100)), 6, RandomSource.create(1)).isEmpty());

        // With an item share of 0, no item rewards are made.
        start("server", "generatedItemShare = 0.0");
        assertEquals(List.of(), BountyGenerator.generate(pool(1, new BountyPool.Range(1, 100)), 3, RandomSource.create(1))
                .orElseThrow().reward().items());
    }

    @Test
    void boardRollsGuaranteedTierOneThenTheLadder() {
        start();
        Map<ResourceLocation, BountyTemplate> templates = ContractBoard.BOUNTY_TEMPLATES.all();
        BountyPoolData board = BountyPoolData.get(level());
        board.forceRefresh(level(), templates);
        List<ResourceLocation> offered = board.getOffered(level(), templates);
        List<Integer> generatedTiers = new ArrayList<>();
        for (ResourceLocation id : offered) {
            if (id.getPath().startsWith("generated/")) generatedTiers.add(BountyBoardLogic.findTemplate(level(), id).tier());
        }
        // 13 slots, half generated: round(0.2 x 13) = 3 guaranteed tier 1, then tiers 2 to 5 over 3 slots.
        assertEquals(List.of(1, 1, 1, 2, 3, 4), generatedTiers);
        // All four authored templates are offered as well as the six generated ones, ten in total.
        assertEquals(templates.keySet(), new HashSet<>(offered.stream()
                .filter(templates::containsKey).toList()));
        assertEquals(10, offered.size());

        List<ResourceLocation> first = List.copyOf(offered);
        board.forceRefresh(level(), templates);
        // Generated ids keep counting across refreshes and a restart, so no id from the first
        // board is used again; at six per roll, generated/12 comes up on the third roll.
        run("restart");
        board = BountyPoolData.get(level());
        board.forceRefresh(level(), templates);
        for (ResourceLocation id : board.getOffered(level(), templates)) {
            assertFalse(first.contains(id) && id.getPath().startsWith("generated/"), "generated id reused: " + id);
        }
        assertTrue(board.getOffered(level(), templates).contains(id("generated/12")));
    }

    @Test
    void boardPicksAuthoredBountiesByWeightWithoutRepeats() {
        start("server", "boardSizeAtRank1 = 1\nboardSizePerRank = 0");
        Map<ResourceLocation, BountyTemplate> templates = ContractBoard.BOUNTY_TEMPLATES.all();
        BountyPoolData board = BountyPoolData.get(level());
        Map<ResourceLocation, Integer> wins = new HashMap<>();
        // In 700 single-slot rolls the expected counts are 300, 200, 100 and 100; the asserts only
        // check that order and a floor of 50 for the rarest.
        for (int i = 0; i < 700; i++) {
            board.forceRefresh(level(), templates);
            List<ResourceLocation> offered = board.getOffered(level(), templates);
            assertEquals(1, offered.size());
            wins.merge(offered.get(0), 1, Integer::sum);
        }
        // Weights 3, 2, 1 and 1 out of 7.
        assertTrue(wins.get(HARVEST_HELP) > wins.get(NIGHT_WATCH), wins::toString);
        assertTrue(wins.get(NIGHT_WATCH) > wins.get(BAKERY_ORDER), wins::toString);
        assertTrue(wins.get(DESERT_SURVEY) > 50, wins::toString);

        start("server", "boardSizeAtRank1 = 30");
        List<ResourceLocation> offered = BountyPoolData.get(level()).getOffered(level(), templates);
        // No id appears twice even when the board has far more slots than templates.
        assertEquals(offered.size(), new HashSet<>(offered).size());
    }

    @Test
    void nextBoundaryAlignsToTheInterval() {
        // The test expects the time to round up to the next multiple, an exact multiple to move on
        // to the next one, a negative time to give 0, and an interval of 0 to step by one tick.
        assertEquals(60, RefreshScheduler.nextBoundary(45, 20));
        assertEquals(60, RefreshScheduler.nextBoundary(40, 20));
        assertEquals(0, RefreshScheduler.nextBoundary(-5, 20));
        assertEquals(6, RefreshScheduler.nextBoundary(5, 0));
    }

    @Test
    void rankFollowsTheThresholds() {
        start();
        // With thresholds [0, 100, 300, 700, 1500], 99 is rank 1, 250 is rank 2, and asking for a
        // tier past the top gives the last threshold.
        assertEquals(1, new PlayerRankData(99).tier());
        assertEquals(2, new PlayerRankData(250).tier());
        assertEquals(5, new PlayerRankData(99_999).tier());
        assertEquals(5, PlayerRankData.maxTier());
        assertEquals(0, PlayerRankData.thresholdForTier(0));
        assertEquals(1_500, PlayerRankData.thresholdForTier(9));
        // A list of two thresholds gives only two ranks.
        start("server", "rankThresholds = [0, 50]");
        assertEquals(2, new PlayerRankData(60).tier());
        assertEquals(2, PlayerRankData.maxTier());
    }

    @Test
    void boardSizesFollowTheConfig() {
        start();
        assertEquals(5, BountiesConfig.visibleBounties(0));
        assertEquals(9, BountiesConfig.visibleBounties(3));
        // 13 slots with the default share give round(0.2 × 13) = 3 tier 1 bounties; with share
        // 0.5, round(6.5) = 7, and an empty threshold list falls back to the defaults.
        assertEquals(13, BountiesConfig.boardSize());
        assertEquals(3, BountiesConfig.guaranteedTier1Bounties());
        start("server", "rankThresholds = []\nguaranteedTier1Share = 0.5");
        assertEquals(List.of(0, 100, 300, 700, 1_500), BountiesConfig.rankThresholds());
        assertEquals(7, BountiesConfig.guaranteedTier1Bounties());
    }

    @Test
    void completionsAndPurchasesAreScopedToTheirWindow() {
        ResourceLocation a = id("a");
        ResourceLocation b = id("b");
        // Completions are kept for one board time: adding one for time 200 drops those for 100,
        // and adding one that is already there returns the same instance.
        CompletedBounties done = CompletedBounties.EMPTY.with(100, a).with(100, b);
        assertTrue(done.contains(100, a));
        assertFalse(done.contains(200, a));
        CompletedBounties next = done.with(200, b);
        assertEquals(List.of(b), next.ids());
        assertSame(next, next.with(200, b));

        // Purchases add up per shop, rotation time and key, and a purchase for a newer rotation
        // time drops the older counts.
        ShopPurchases bought = ShopPurchases.EMPTY.with("s", 5, "fixed/0", 1).with("s", 5, "fixed/0", 1);
        assertEquals(2, bought.bought("s", 5, "fixed/0"));
        assertEquals(0, bought.bought("s", 6, "fixed/0"));
        ShopPurchases rolled = bought.with("s", 6, "fixed/1", 1);
        assertEquals(0, rolled.bought("s", 5, "fixed/0"));
        assertEquals(1, rolled.bought("s", 6, "fixed/1"));
    }

    @Test
    void shopResolvesOnlyKeysOfTheCurrentStock() {
        start();
        BountyEconomy.give(player(), 1_000);
        // Before any shop is opened, buy payloads do nothing.
        assertTrue(buy("fixed/0").isEmpty(), "an unopened shop sells nothing");
        run("/contractboard shop contractboard:quartermaster Steve");
        ShopRotationData.Rotation rotation = ShopRotationData.get(level())
                .current(level(), QUARTERMASTER, ContractBoard.SHOPS.get(QUARTERMASTER));
        // Finds the lowest rotating index not in the current picks.
        int unpicked = 0;
        while (rotation.picks().contains(unpicked)) unpicked++;
        // Negative, out-of-range, non-numeric, unpicked and unknown-section keys are all refused,
        // and the balance does not change.
        for (String key : List.of("fixed/-1", "fixed/3", "fixed/x", "rotating/" + unpicked, "other/0")) {
            assertHas(buy(key), "That offer is no longer on sale.");
        }
        assertEquals(1_000, BountyEconomy.getBalance(player()));
        assertHas(buy("rotating/" + rotation.picks().get(0)), "[sound]");
    }

    @Test
    void rotationPicksWithoutRepeatsAndRerollsWhenTheyNoLongerFit() {
        start();
        List<ShopOffer> offers = new ArrayList<>();
        for (int weight : new int[] {5, 0, 1, 3}) offers.add(new ShopOffer(new ItemStack(Items.BONE), 1, 1, 0, weight));
        ShopDefinition shop = new ShopDefinition(Component.literal("S"), 100, 3, List.of(), offers);
        ResourceLocation id = id("s");
        ShopRotationData data = ShopRotationData.get(level());
        // Every one of 50 rolls must pick three different offers.
        for (int i = 0; i < 50; i++) {
            List<Integer> picks = data.roll(level(), id, shop).picks();
            assertEquals(3, new HashSet<>(picks).size(), picks::toString);
        }
        // Clears the announcements queued by the rolls above, so the last check sees only the
        // reroll.
        data.consumeAnnouncements();
        ShopRotationData.Rotation current = data.current(level(), id, shop);
        // While the definition still fits, current returns the same rotation object.
        assertSame(current, data.current(level(), id, shop));
        // With only two offers, the three saved picks no longer fit, so current rerolls to two
        // picks and queues an announcement for the shop.
        ShopDefinition fewer = new ShopDefinition(Component.literal("S"), 100, 3, List.of(), offers.subList(0, 2));
        ShopRotationData.Rotation rerolled = data.current(level(), id, fewer);
        assertNotEquals(current, rerolled);
        assertEquals(2, rerolled.picks().size());
        assertEquals(List.of(id), data.consumeAnnouncements());
    }
}
