package com.valrivio.contractboard.player;

import com.valrivio.contractboard.config.BountiesConfig;
import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * A player's accumulated prestige, which places them in a tier ({@link #tier()}).
 */
public record PlayerRankData(long prestige) {

    public static final PlayerRankData EMPTY = new PlayerRankData(0);

    public static final Codec<PlayerRankData> CODEC = Codec.LONG.xmap(PlayerRankData::new, PlayerRankData::prestige);

    public static final StreamCodec<ByteBuf, PlayerRankData> STREAM_CODEC =
            ByteBufCodecs.VAR_LONG.map(PlayerRankData::new, PlayerRankData::prestige);

    /**
     * The highest configured tier this prestige has reached, 1-based. Tier 1 is the floor.
     * {@code rankThresholds[i]} is the prestige needed for tier {@code i+1}, so this returns the
     * largest {@code i+1} whose threshold is at or below {@link #prestige}.
     */
    public int tier() {
        // Thresholds are read from config on every call, so the tier follows config changes
        // without rewriting prestige.
        List<? extends Integer> thresholds = BountiesConfig.rankThresholds();
        int tier = 1;
        for (int i = 0; i < thresholds.size(); i++) {
            // The loop doesn't stop early, so with unsorted thresholds the last one met wins.
            // Example: thresholds [0, 100, 500] with prestige 250 gives tier 2. Prestige below
            // every threshold stays at tier 1.
            if (prestige >= thresholds.get(i)) {
                tier = i + 1;
            }
        }
        return tier;
    }

    /** The top configured tier — the number of configured thresholds. */
    public static int maxTier() {
        // With no thresholds configured this returns 0, while tier() still returns 1.
        return BountiesConfig.rankThresholds().size();
    }

    /** Prestige needed to have reached {@code tier} (1-based, clamped to the configured tiers). */
    public static long thresholdForTier(int tier) {
        List<? extends Integer> thresholds = BountiesConfig.rankThresholds();
        // Example: tier 0 or below gives the first threshold; a tier above the maximum gives the
        // last.
        return thresholds.get(Math.clamp(tier - 1, 0, thresholds.size() - 1));
    }
}
