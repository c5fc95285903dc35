package com.valrivio.contractboard.player;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

/**
 * One bounty a player has accepted, identified by {@link #templateId}.
 *
 * <p>{@link #progress} and {@link #required} are "how much is done" / "how much is asked". A bounty
 * that doesn't track progress leaves {@code required} at 0.
 *
 * <p>{@link #label} is a pre-built display line.
 */
public record ActiveBounty(ResourceLocation templateId, int progress, int required, Component label) {

    /**
     * The saved key is "id", not "templateId", so renaming it breaks existing saves. Missing
     * fields fall back: progress 0, required 0, empty label. An entry saved with only an id
     * therefore loads as non-tracking.
     */
    public static final Codec<ActiveBounty> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ResourceLocation.CODEC.fieldOf("id").forGetter(ActiveBounty::templateId),
            Codec.INT.optionalFieldOf("progress", 0).forGetter(ActiveBounty::progress),
            Codec.INT.optionalFieldOf("required", 0).forGetter(ActiveBounty::required),
            ComponentSerialization.CODEC.optionalFieldOf("label", Component.empty()).forGetter(ActiveBounty::label)
    ).apply(instance, ActiveBounty::new));

    /**
     * Unlike the save codec, the network form always writes every field.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ActiveBounty> STREAM_CODEC = StreamCodec.composite(
            ResourceLocation.STREAM_CODEC, ActiveBounty::templateId,
            ByteBufCodecs.VAR_INT, ActiveBounty::progress,
            ByteBufCodecs.VAR_INT, ActiveBounty::required,
            ComponentSerialization.STREAM_CODEC, ActiveBounty::label,
            ActiveBounty::new);

    /**
     * Whether this bounty carries a measurable counter, i.e. {@link #required} is positive.
     */
    public boolean tracksProgress() {
        return required > 0;
    }

    public boolean isComplete() {
        // With required 0 a bounty is never complete, even at progress 0. Example: progress 3 of
        // required 3 is complete.
        return tracksProgress() && progress >= required;
    }

    public ActiveBounty withProgress(int newProgress) {
        // Not clamped: progress may exceed required or go negative. isComplete() still compares
        // with >=.
        return new ActiveBounty(templateId, newProgress, required, label);
    }
}
