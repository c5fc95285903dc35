/*
 * Describes one fixed bounty as decoded from JSON. Only title, objective and reward are required;
 * tier and weight default to 1 and the description to an empty component. The objective and reward
 * come from their own codecs, so their JSON shape is set by BountyObjective and BountyReward.
 */
package com.valrivio.contractboard.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;

public record BountyTemplate(
        int tier,
        Component title,
        Component description,
        int weight,
        BountyObjective objective,
        BountyReward reward) {

    public static final Codec<BountyTemplate> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.optionalFieldOf("tier", 1).forGetter(BountyTemplate::tier),
            ComponentSerialization.CODEC.fieldOf("title").forGetter(BountyTemplate::title),
            ComponentSerialization.CODEC.optionalFieldOf("description", Component.empty()).forGetter(BountyTemplate::description),
            Codec.INT.optionalFieldOf("weight", 1).forGetter(BountyTemplate::weight),
            BountyObjective.CODEC.fieldOf("objective").forGetter(BountyTemplate::objective),
            BountyReward.CODEC.fieldOf("reward").forGetter(BountyTemplate::reward))
            .apply(instance, BountyTemplate::new));
}
