/*
 * Carries what the board screen needs for one bounty: id, tier, title, an accepted flag and
 * previews of its objective and reward. STREAM_CODEC writes the fields in the order listed and
 * reads them back the same way. It needs a RegistryFriendlyByteBuf because the title component and
 * the nested previews are registry-aware.
 */
package com.valrivio.contractboard.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

/** What the board UI needs to render one bounty, accepted or not. */
public record BountySummary(
        ResourceLocation id,
        int tier,
        Component title,
        boolean accepted,
        ObjectivePreview objective,
        RewardPreview reward) {

    /**
     * Field order here is the wire order, so reordering breaks decoding on the other side.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, BountySummary> STREAM_CODEC = StreamCodec.composite(
            ResourceLocation.STREAM_CODEC, BountySummary::id,
            ByteBufCodecs.VAR_INT, BountySummary::tier,
            ComponentSerialization.STREAM_CODEC, BountySummary::title,
            ByteBufCodecs.BOOL, BountySummary::accepted,
            ObjectivePreview.STREAM_CODEC, BountySummary::objective,
            RewardPreview.STREAM_CODEC, BountySummary::reward,
            BountySummary::new);
}
