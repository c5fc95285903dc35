package com.valrivio.contractboard.player;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * Tracks which bounties this player has completed.
 *
 * <p>The set is scoped to one board refresh time: {@link #boardRefreshTime} stores it, and
 * {@link #contains}/{@link #with} discard the prior entries when the refresh time has changed.
 */
public record CompletedBounties(long boardRefreshTime, List<ResourceLocation> ids) {

    /**
     * Long.MIN_VALUE matches no other refresh time. contains() is therefore false, and the first
     * with() starts a fresh set.
     */
    public static final CompletedBounties EMPTY = new CompletedBounties(Long.MIN_VALUE, List.of());

    public static final Codec<CompletedBounties> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.LONG.fieldOf("board_refresh_time").forGetter(CompletedBounties::boardRefreshTime),
            ResourceLocation.CODEC.listOf().fieldOf("ids").forGetter(CompletedBounties::ids)
    ).apply(instance, CompletedBounties::new));

    /**
     * Whether {@code id} was completed in the current board refresh. An entry recorded under an older
     * refresh time does not count.
     */
    public boolean contains(long currentBoardRefreshTime, ResourceLocation id) {
        // Stale entries are not removed here. They stay stored until the next with() replaces
        // them.
        return boardRefreshTime == currentBoardRefreshTime && ids.contains(id);
    }

    /**
     * This set plus {@code id}, recorded against the current refresh time. If the stored
     * {@link #boardRefreshTime} differs, the prior entries are dropped and a fresh set starts.
     */
    public CompletedBounties with(long currentBoardRefreshTime, ResourceLocation id) {
        if (this.boardRefreshTime != currentBoardRefreshTime) {
            // Example: stored time 100 with [a, b], then with(200, c), gives (200, [c]).
            return new CompletedBounties(currentBoardRefreshTime, List.of(id));
        }
        // A repeated id returns this instance unchanged, so ids never holds duplicates.
        if (this.ids.contains(id)) {
            return this;
        }
        // Copied because ids may be an unmodifiable list.
        List<ResourceLocation> copy = new ArrayList<>(this.ids);
        copy.add(id);
        return new CompletedBounties(currentBoardRefreshTime, copy);
    }
}
