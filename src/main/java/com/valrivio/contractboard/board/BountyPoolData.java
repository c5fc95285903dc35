package com.valrivio.contractboard.board;

import com.valrivio.contractboard.ContractBoard;
import com.valrivio.contractboard.config.BountiesConfig;
import com.valrivio.contractboard.data.BountyGenerator;
import com.valrivio.contractboard.data.BountyPool;
import com.valrivio.contractboard.data.BountyTemplate;
import com.valrivio.contractboard.player.PlayerRankData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

/**
 * World-scoped bounty board state: the currently OFFERED bounty ids, the refresh
 * schedule, and the auto-generated bounties created by the rolls.
 *
 * The offered set is rolled again when it is due and the board is queried, or when
 * a refresh is forced. Generated bounties live here, NOT in the data reload
 * listener: they're world-state, serialize with their world, and have stable
 * {@code contractboard:generated/<n>} ids.
 */
public class BountyPoolData extends SavedData {
    /**
     * This is the key the state is saved under in the data storage; a different name would not
     * find boards already saved.
     */
    private static final String DATA_NAME = "contractboard_pool";

    /** Path prefix of generated bounty ids. */
    private static final String GENERATED_PREFIX = "generated/";

    /** Attempts per generation slot before the slot is skipped for this roll. */
    private static final int GENERATION_ATTEMPTS = 8;

    /** Bounty ids currently offered on the board. Persisted across restarts. */
    private List<ResourceLocation> offered = new ArrayList<>();

    /** Bounties created by the generator, keyed by id. */
    private final Map<ResourceLocation, BountyTemplate> generated = new HashMap<>();

    /** Game tick timestamp of the last full refresh. -1 means never. */
    private long lastRefreshTime = -1;

    /** Game tick timestamp when the next refresh is due. Persisted with the world. */
    private long nextRefreshTime = -1;

    /** Monotonic counter naming generated bounties uniquely. */
    private int generatedCounter;

    /** True when a roll has produced offers not yet announced. */
    private boolean pendingAnnouncement;

    /**
     * Returns the current offered set, refreshing it first when a refresh is due
     * or the set is empty.
     */
    public List<ResourceLocation> getOffered(ServerLevel level, Map<ResourceLocation, BountyTemplate> templates) {
        // With no templates and no pools the roll stays empty, so every query rolls again.
        if (isDue(level) || offered.isEmpty()) {
            refresh(level, templates);
        }
        return offered;
    }

    /** True when the next refresh time has been reached or the board was never rolled. */
    public boolean isDue(ServerLevel level) {
        // A negative last refresh time means this world has never rolled, so it is due at once.
        return lastRefreshTime < 0 || clock(level).getGameTime() >= nextRefreshTime;
    }

    /** Force a refresh now, ignoring the schedule. */
    public void forceRefresh(ServerLevel level, Map<ResourceLocation, BountyTemplate> templates) {
        refresh(level, templates);
    }

    /**
     * True when the last roll produced fresh offers worth announcing, read once. The
     * first roll of a world, and rolls that offered nothing, are not announced.
     */
    public boolean consumeAnnouncement() {
        boolean pending = pendingAnnouncement;
        pendingAnnouncement = false;
        return pending;
    }

    /** Game tick timestamp of the last refresh ({@code -1} while never rolled). */
    public long lastRefreshTime() {
        return lastRefreshTime;
    }

    /** A previously-generated bounty by id, or null if unknown. */
    public BountyTemplate generated(ResourceLocation id) {
        return generated.get(id);
    }

    /**
     * Ticks until the next refresh, for the board UI countdown. Counted on the
     * overworld clock so every GUI in the world reads the same timer.
     */
    public long ticksUntilRefresh(ServerLevel level) {
        // Before the first roll there is no schedule, so the countdown reads 0.
        if (lastRefreshTime < 0) return 0;
        return Math.max(0, nextRefreshTime - clock(level).getGameTime());
    }

    private static ServerLevel clock(ServerLevel level) {
        ServerLevel overworld = level.getServer().overworld();
        // The fallback means this level's own clock and data storage are used when no overworld is
        // returned.
        return overworld != null ? overworld : level; // fall back when there is no overworld
    }

    /**
     * Roll the offered set now and schedule the next refresh boundary. Replaces the
     * previous offered set entirely.
     *
     * The board mixes two bounty sources: a weighted random slice of the hand-authored
     * templates, and freshly GENERATED bounties from the configured pools.
     */
    private void refresh(ServerLevel level, Map<ResourceLocation, BountyTemplate> templates) {
        RandomSource random = level.getRandom();
        List<BountyPool> pools = ContractBoard.BOUNTY_POOLS.all();
        int size = BountiesConfig.boardSize();

        // Without pools nothing is generated. With pools, generation fills the whole
        // board when there are no authored templates, and half of it otherwise.
        int generatedSlots = pools.isEmpty() ? 0
                : templates.isEmpty() ? size : size / 2;

        List<ResourceLocation> picked = new ArrayList<>();
        picked.addAll(pickStatic(templates, size - generatedSlots, random));
        picked.addAll(generateBounties(pools, generatedSlots, random));
        // Group the board by difficulty so the difficulty ladder reads top-to-bottom.
        picked.sort(Comparator.comparingInt(id -> tierOf(id, templates)));
        // Announce only rolls that follow an earlier one and actually offer something.
        pendingAnnouncement = lastRefreshTime >= 0 && !picked.isEmpty();

        long now = clock(level).getGameTime();
        offered = picked;
        lastRefreshTime = now;
        nextRefreshTime = RefreshScheduler.nextBoundary(now, BountiesConfig.refreshIntervalTicks());
        // Marks the state dirty so the new offers and schedule are written with the world.
        setDirty();
    }

    /** Tier of an offered id, whether it is an authored template or a runtime-generated one. */
    private int tierOf(ResourceLocation id, Map<ResourceLocation, BountyTemplate> templates) {
        BountyTemplate template = templates.get(id);
        if (template == null) template = generated.get(id);
        return template != null ? template.tier() : 0;
    }

    /** Weighted random pick of up to {@code slots} authored templates. */
    private List<ResourceLocation> pickStatic(Map<ResourceLocation, BountyTemplate> templates,
                                              int slots, RandomSource random) {
        List<ResourceLocation> weightedPool = new ArrayList<>(templates.keySet());
        List<ResourceLocation> picked = new ArrayList<>();

        // Weighted random without replacement, so higher-weight templates win slots more often.
        int totalWeight = 0;
        // Weights below 1 count as 1, so every template can still be picked. With weights 3 and 1
        // the total is 4: rolls 0 to 2 pick the first, roll 3 picks the second.
        for (ResourceLocation id : weightedPool) totalWeight += Math.max(1, templates.get(id).weight());
        int count = Math.min(slots, weightedPool.size());
        for (int i = 0; i < count && !weightedPool.isEmpty(); i++) {
            int roll = totalWeight > 0 ? random.nextInt(totalWeight) : 0;
            ResourceLocation chosen = weightedPool.get(0);
            int acc = 0;
            for (ResourceLocation id : weightedPool) {
                acc += Math.max(1, templates.get(id).weight());
                if (roll < acc) { chosen = id; break; }
            }
            picked.add(chosen);
            // The chosen weight is removed from the total, so the next roll spans only the
            // templates still in the pool.
            totalWeight -= Math.max(1, templates.get(chosen).weight());
            weightedPool.remove(chosen);
        }
        return picked;
    }

    /**
     * Roll up-to-{@code slots} generated bounties, each at a tier from the slot ladder
     * and from a pool picked by weight among those allowing that tier. Each generated
     * bounty gets a stable {@code contractboard:generated/<n>} id and is registered in
     * {@link #generated} so accept/turn-in can resolve it.
     */
    private List<ResourceLocation> generateBounties(List<BountyPool> pools, int slots, RandomSource random) {
        List<ResourceLocation> picked = new ArrayList<>();
        if (pools.isEmpty() || slots <= 0) return picked;
        int maxTier = PlayerRankData.maxTier();

        // The first slots are guaranteed tier 1; the remaining slots climb the ladder
        // up to the max tier. Tiers no pool allows are skipped.
        int starterSlots = Math.min(slots, BountiesConfig.guaranteedTier1Bounties());
        // With no guaranteed slots, or only one tier, the ladder starts at tier 1.
        int firstLadderTier = starterSlots > 0 && maxTier > 1 ? 2 : 1;

        for (int i = 0; i < slots; i++) {
            int tier = i < starterSlots ? 1
                    : ladderTier(i - starterSlots, slots - starterSlots, firstLadderTier, maxTier);
            // Weighted choice among pools that can roll at this tier.
            List<BountyPool> eligible = new ArrayList<>();
            for (BountyPool pool : pools) if (pool.allowsTier(tier)) eligible.add(pool);
            // A tier no pool allows leaves the slot empty, so fewer than slots ids may be
            // returned.
            if (eligible.isEmpty()) continue;

            int eligibleWeight = weightOf(eligible);
            // Each slot gets up to GENERATION_ATTEMPTS tries, each with a fresh weighted pool
            // pick. If all fail, the slot stays empty.
            for (int attempt = 0; attempt < GENERATION_ATTEMPTS; attempt++) {
                BountyPool pool = pickPool(eligible, eligibleWeight, random);
                Optional<BountyTemplate> generated = BountyGenerator.generate(pool, tier, random);
                if (generated.isEmpty()) continue; // generation failed, try again
                // The counter advances only on success and is saved, so generated ids are never
                // reused across restarts.
                ResourceLocation id = ResourceLocation.fromNamespaceAndPath(
                        ContractBoard.MODID, GENERATED_PREFIX + generatedCounter++);
                this.generated.put(id, generated.get());
                picked.add(id);
                break;
            }
        }
        return picked;
    }

    private static int weightOf(List<BountyPool> pools) {
        int total = 0;
        for (BountyPool pool : pools) total += Math.max(1, pool.weight());
        return total;
    }

    private static BountyPool pickPool(List<BountyPool> pools, int totalWeight, RandomSource random) {
        int roll = totalWeight > 0 ? random.nextInt(totalWeight) : 0;
        int acc = 0;
        for (BountyPool pool : pools) {
            acc += Math.max(1, pool.weight());
            if (roll < acc) return pool;
        }
        return pools.get(0); // unreachable with consistent weights; defensive
    }

    /**
     * Tier of a post-guaranteed board slot: the slots are spread evenly across the
     * tiers from {@code firstTier} up to {@code maxTier}.
     */
    private static int ladderTier(int slot, int slots, int firstTier, int maxTier) {
        int bands = maxTier - firstTier + 1;
        if (bands <= 1 || slots <= 1) return firstTier;
        // The min keeps the last slot inside the top band. For 3 slots over tiers 2 to 4: slot * 3
        // / 3 gives tiers 2, 3, 4.
        return firstTier + Math.min(bands - 1, slot * bands / slots);
    }

    /* ------------------------------------------------------------------ */
    /* NBT                                                                 */
    /* ------------------------------------------------------------------ */

    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (ResourceLocation id : offered) {
            list.add(StringTag.valueOf(id.toString()));
        }
        tag.put("offered", list);
        tag.putLong("lastRefreshTime", lastRefreshTime);
        tag.putLong("nextRefreshTime", nextRefreshTime);
        tag.putInt("generatedCounter", generatedCounter);

        CompoundTag generatedTag = new CompoundTag();
        // A bounty that fails to encode is logged and left out, so after a load it no longer
        // resolves, even if it is still offered.
        generated.forEach((id, template) -> BountyTemplate.CODEC
                .encodeStart(registries.createSerializationContext(NbtOps.INSTANCE), template)
                .resultOrPartial(err -> ContractBoard.LOGGER.error("Failed to save generated bounty {}: {}", id, err))
                .ifPresent(encoded -> generatedTag.put(id.toString(), encoded)));
        tag.put("generated", generatedTag);
        return tag;
    }

    private static BountyPoolData load(CompoundTag tag, HolderLookup.Provider registries) {
        BountyPoolData data = new BountyPoolData();
        // Only string entries of the list are read.
        ListTag list = tag.getList("offered", Tag.TAG_STRING);
        for (int i = 0; i < list.size(); i++) {
            data.offered.add(ResourceLocation.parse(list.getString(i)));
        }
        data.lastRefreshTime = tag.getLong("lastRefreshTime");
        // Without a stored schedule, reconstruct it from the last roll.
        data.nextRefreshTime = tag.contains("nextRefreshTime")
                ? tag.getLong("nextRefreshTime")
                : RefreshScheduler.nextBoundary(
                        data.lastRefreshTime, BountiesConfig.refreshIntervalTicks());
        data.generatedCounter = tag.getInt("generatedCounter");

        CompoundTag generatedTag = tag.getCompound("generated");
        // Entries that fail to parse are logged and skipped; the rest of the board still loads.
        for (String key : generatedTag.getAllKeys()) {
            BountyTemplate.CODEC
                    .parse(registries.createSerializationContext(NbtOps.INSTANCE), generatedTag.get(key))
                    .resultOrPartial(err -> ContractBoard.LOGGER.error("Failed to load generated bounty {}: {}", key, err))
                    .ifPresent(template -> data.generated.put(ResourceLocation.parse(key), template));
        }
        return data;
    }

    /** Get or create the instance, stored on the overworld when there is one. */
    public static BountyPoolData get(ServerLevel level) {
        // State lives on the overworld when there is one, so every dimension shares one board and
        // one schedule.
        ServerLevel overworld = clock(level);
        DimensionDataStorage storage = overworld.getDataStorage();
        // The third factory argument is null, so no data-fixer type is applied to this data on
        // load.
        return storage.computeIfAbsent(
                new SavedData.Factory<>(
                        BountyPoolData::new,
                        BountyPoolData::load,
                        null
                ),
                DATA_NAME
        );
    }
}
