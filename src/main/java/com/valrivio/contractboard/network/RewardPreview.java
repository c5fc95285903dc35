/*
 * Bundles a turn-in's reputation points, prestige and item stacks, with a codec that writes them
 * in that order.
 */
package com.valrivio.contractboard.network;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

/**
 * The rewards of a bounty turn-in: reputation points, prestige and item stacks.
 */
public record RewardPreview(
        long reputationPoints,
        long prestige,
        List<ItemStack> items) {

    /**
     * Item stacks need the registry-aware buffer, so this codec is bound to
     * RegistryFriendlyByteBuf. Items go as a length-prefixed list.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RewardPreview> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_LONG, RewardPreview::reputationPoints,
            ByteBufCodecs.VAR_LONG, RewardPreview::prestige,
            ItemStack.STREAM_CODEC.apply(ByteBufCodecs.list()), RewardPreview::items,
            RewardPreview::new);
}
