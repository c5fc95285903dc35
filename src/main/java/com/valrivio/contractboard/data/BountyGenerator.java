/*
 * Turns one pool into a concrete bounty for a tier. generate keeps the objective entries that
 * allow the tier, picks one, sizes its count from a budget of tier times the configured per-tier
 * budget, and builds the objective. It then prices the reward from the value actually requested:
 * reputation points, prestige and an optional weighted item payout. The title is chosen from the
 * pool or taken from the objective summary. It returns empty when the pool or every objective
 * entry rejects the tier, or when the chosen entry cannot build an objective.
 */
package com.valrivio.contractboard.data;

import com.valrivio.contractboard.config.BountiesConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;

/**
 * Fills out a {@link BountyObjective} and {@link BountyReward} for a pool generator, scaled to the
 * requested tier.
 */
public final class BountyGenerator {

    private BountyGenerator() {
    }

    /** Returns the generated template, or empty if this pool cannot support the tier. */
    public static Optional<BountyTemplate> generate(BountyPool pool, int tier, RandomSource random) {
        if (!pool.allowsTier(tier)) {
            return Optional.empty();
        }
        List<BountyPool.ObjectiveEntry> candidates = new ArrayList<>();
        for (BountyPool.ObjectiveEntry candidate : pool.objectives()) {
            if (candidate.allowsTier(tier)) {
                candidates.add(candidate);
            }
        }
        if (candidates.isEmpty()) {
            return Optional.empty();
        }

        // The budget grows linearly with tier, so the default of 120 gives 240 at tier 2. The
        // floor of 1 keeps the division below positive if the tier is zero or negative.
        int budget = Math.max(1, BountiesConfig.generatedBudgetPerTier() * tier);
        // Objective candidates are picked uniformly, unlike rewards, which are weighted in
        // pickReward.
        BountyPool.ObjectiveEntry entry = candidates.get(random.nextInt(candidates.size()));
        int perUnit = Math.max(1, entry.value());
        boolean scales = entry.type() != BountyObjective.Type.REACH;

        // A scaling objective asks for as many units as the budget buys, passed through the
        // entry's count().clamp. A tier 2 budget of 240 buys 16 units at value 15 and 4 units at
        // value 50. REACH always asks once.
        int count = scales ? entry.count().clamp(Math.max(1, budget / perUnit)) : 1;
        // This is empty when the entry lacks the item, entity or biome its type needs, and that
        // drops the whole bounty.
        Optional<BountyObjective> objective = buildObjective(entry, count);
        if (objective.isEmpty()) {
            return Optional.empty();
        }

        // Rewards follow the value actually asked for, not the budget: 4 units at 50 gives 200.
        // Integer division or the clamp can leave this below or above 240.
        int actualValue = count * perUnit;
        BountyReward reward = buildReward(pool, actualValue, tier, random);
        Component title = pickTitle(pool, objective.get(), random);
        return Optional.of(new BountyTemplate(tier, title, Component.empty(), 1, objective.get(), reward));
    }

    private static Optional<BountyObjective> buildObjective(BountyPool.ObjectiveEntry entry, int count) {
        return switch (entry.type()) {
            case COLLECT -> entry.item().map(item -> new BountyObjective.Collect(item, count));
            case CRAFT -> entry.item().map(item -> new BountyObjective.Craft(item, count));
            case KILL -> entry.entity().map(type -> new BountyObjective.Kill(type, count));
            case REACH -> entry.biome().map(biome -> new BountyObjective.Reach(biome));
        };
    }

    private static BountyReward buildReward(BountyPool pool, int value, int tier, RandomSource random) {
        // The defaults pay 200 * 0.6 = 120 reputation points and 200 * 0.12 = 24 prestige, each
        // rounded half up.
        long reputationPoints = Math.round(value * BountiesConfig.generatedReputationPointsPerValue());
        long prestige = Math.round(value * BountiesConfig.generatedPrestigePerValue());

        List<BountyPool.RewardEntry> candidates = new ArrayList<>();
        for (BountyPool.RewardEntry candidate : pool.rewards()) {
            if (candidate.allowsTier(tier)) {
                candidates.add(candidate);
            }
        }

        List<BountyReward.Entry> items = new ArrayList<>();
        if (!candidates.isEmpty()) {
            BountyPool.RewardEntry rewardEntry = pickReward(candidates, random);
            int perUnit = Math.max(1, rewardEntry.value());
            // The defaults give round(200 * 0.4) = 80 to spend, which buys 4 items at a reward
            // value of 20 before the entry's clamp. If no reward entry allows the tier, only
            // points and prestige are paid.
            int itemBudget = (int) Math.round(value * BountiesConfig.generatedItemShare());
            // An item budget of zero (item share 0) pays no items at all.
            int count = itemBudget <= 0 ? 0 : rewardEntry.count().clamp(Math.max(1, itemBudget / perUnit));
            if (count > 0) {
                items.add(new BountyReward.Entry(rewardEntry.item(), count));
            }
        }
        return new BountyReward(Math.max(0L, reputationPoints), Math.max(0L, prestige), items);
    }

    private static BountyPool.RewardEntry pickReward(List<BountyPool.RewardEntry> candidates, RandomSource random) {
        int totalWeight = 0;
        for (BountyPool.RewardEntry candidate : candidates) {
            // Weights below 1 count as 1, so every candidate keeps a chance. Weights 3 and 1 make
            // a total of 4.
            totalWeight += Math.max(1, candidate.weight());
        }
        int roll = random.nextInt(totalWeight);
        for (BountyPool.RewardEntry candidate : candidates) {
            roll -= Math.max(1, candidate.weight());
            // This walks the cumulative weights. With weights 3 and 1, rolls 0 to 2 land on the
            // first candidate and a roll of 3 lands on the second.
            if (roll < 0) {
                return candidate;
            }
        }
        return candidates.get(0);
    }

    private static Component pickTitle(BountyPool pool, BountyObjective objective, RandomSource random) {
        // Without authored titles, the objective's own summary serves as the title.
        if (pool.titles().isEmpty()) {
            return objective.summary();
        }
        return pool.titles().get(random.nextInt(pool.titles().size()));
    }
}
