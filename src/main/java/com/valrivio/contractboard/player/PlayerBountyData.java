/*
 * Holds the list of bounties a player has accepted, matched by template id. Each with* method
 * copies the list into a new ArrayList and returns a new record, so the original instance never
 * changes. isActive and find scan in list order and stop at the first match. CODEC saves the data
 * as a bare list of bounties, and STREAM_CODEC sends it as a length-prefixed list.
 */
package com.valrivio.contractboard.player;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

/**
 * The bounties a player currently holds.
 */
public record PlayerBountyData(List<ActiveBounty> active) {

    /**
     * List.of is immutable, which is one reason the with* methods copy before editing.
     */
    public static final PlayerBountyData EMPTY = new PlayerBountyData(List.of());

    /**
     * xmap stores the record as just its list, with no wrapping field name.
     */
    public static final Codec<PlayerBountyData> CODEC =
            ActiveBounty.CODEC.listOf().xmap(PlayerBountyData::new, PlayerBountyData::active);

    public static final StreamCodec<RegistryFriendlyByteBuf, PlayerBountyData> STREAM_CODEC =
            ActiveBounty.STREAM_CODEC.apply(ByteBufCodecs.list())
                    .map(PlayerBountyData::new, PlayerBountyData::active);

    public boolean isActive(ResourceLocation id) {
        for (ActiveBounty bounty : active) {
            if (bounty.templateId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends at the end without checking isActive, so the same template can end up in the list
     * twice.
     */
    public PlayerBountyData withAdded(ActiveBounty bounty) {
        List<ActiveBounty> copy = new ArrayList<>(active);
        copy.add(bounty);
        return new PlayerBountyData(copy);
    }

    public PlayerBountyData withRemoved(ResourceLocation id) {
        List<ActiveBounty> copy = new ArrayList<>(active);
        // removeIf drops every entry with this id. withReplaced, by contrast, touches only the
        // first: with two entries for one template, this removes both, while withReplaced updates
        // only index 0's match.
        copy.removeIf(bounty -> bounty.templateId().equals(id));
        return new PlayerBountyData(copy);
    }

    /**
     * This data with the first entry sharing {@code updated}'s template replaced by {@code updated};
     * the entries are unchanged if none matches.
     */
    public PlayerBountyData withReplaced(ActiveBounty updated) {
        List<ActiveBounty> copy = new ArrayList<>(active);
        for (int i = 0; i < copy.size(); i++) {
            if (copy.get(i).templateId().equals(updated.templateId())) {
                copy.set(i, updated);
                // The break means later duplicates of the same template keep their old values.
                break;
            }
        }
        return new PlayerBountyData(copy);
    }

    /** The active entry for {@code id}, or {@code null} if the player doesn't hold it. */
    public ActiveBounty find(ResourceLocation id) {
        for (ActiveBounty bounty : active) {
            if (bounty.templateId().equals(id)) {
                return bounty;
            }
        }
        // A null return means the id is not held; callers must check it before using the bounty.
        return null;
    }
}
