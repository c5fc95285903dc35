/*
 * Describes an objective for the client: an item stack for the icon, an optional entity type and a
 * one-line summary component. The entity is written as a registry entry behind a present/absent
 * flag.
 */
package com.valrivio.contractboard.network;

import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;

/** Icon, optional entity and one-line summary for an objective. */
public record ObjectivePreview(
        ItemStack stack,
        Optional<EntityType<?>> entity,
        Component summary) {

    public static final StreamCodec<RegistryFriendlyByteBuf, ObjectivePreview> STREAM_CODEC = StreamCodec.composite(
            ItemStack.STREAM_CODEC, ObjectivePreview::stack,
            ByteBufCodecs.optional(ByteBufCodecs.registry(Registries.ENTITY_TYPE)), ObjectivePreview::entity,
            ComponentSerialization.STREAM_CODEC, ObjectivePreview::summary,
            ObjectivePreview::new);
}
