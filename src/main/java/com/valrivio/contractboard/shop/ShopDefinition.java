package com.valrivio.contractboard.shop;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;

/**
 * One shop, parsed from a {@code shops} data json.
 *
 * @param title                 shop window title
 * @param rotationIntervalTicks ticks between restocks
 * @param rotatingSlots         how many of the rotating pool are on sale at once
 * @param fixed                 always-available offers
 * @param rotating              the pool the rotating stock is drawn from
 */
public record ShopDefinition(
        Component title,
        int rotationIntervalTicks,
        int rotatingSlots,
        List<ShopOffer> fixed,
        List<ShopOffer> rotating
) {

    /** Default restock interval in ticks. */
    public static final int DEFAULT_ROTATION_INTERVAL = 72000;

    /** Lower bound for the rotation interval, in ticks. */
    private static final int MIN_ROTATION_INTERVAL = 20;

    /**
     * Omitted fields fall back to defaults. The interval defaults to 72000 ticks, one hour at 20
     * ticks per second, and rotating_slots 0 means no rotating stock. Bounds are applied by the
     * accessors, not here.
     */
    public static final Codec<ShopDefinition> CODEC = RecordCodecBuilder.create(i -> i.group(
            ComponentSerialization.CODEC
                    .optionalFieldOf("title", Component.translatable("gui.contractboard.shop.title"))
                    .forGetter(ShopDefinition::title),
            Codec.INT.optionalFieldOf("rotation_interval", DEFAULT_ROTATION_INTERVAL)
                    .forGetter(ShopDefinition::rotationIntervalTicks),
            Codec.INT.optionalFieldOf("rotating_slots", 0).forGetter(ShopDefinition::rotatingSlots),
            ShopOffer.CODEC.listOf().optionalFieldOf("fixed", List.of()).forGetter(ShopDefinition::fixed),
            ShopOffer.CODEC.listOf().optionalFieldOf("rotating", List.of()).forGetter(ShopDefinition::rotating)
    ).apply(i, ShopDefinition::new));

    /** The rotation interval actually in use (json may not set it below the floor). */
    public long rotationInterval() {
        // Values below the floor are raised to it. A json value of 5 gives 20 ticks.
        return Math.max(MIN_ROTATION_INTERVAL, rotationIntervalTicks);
    }

    /**
     * Whether a restock changes anything: there are rotating picks, or some fixed offer has a
     * purchase limit that gets refreshed.
     */
    public boolean changesOnRestock() {
        // This uses the clamped slot count, so rotating_slots 3 with an empty pool counts as no
        // rotation.
        if (activeRotatingSlots() > 0) {
            return true;
        }
        for (ShopOffer offer : fixed) {
            if (offer.limited()) {
                return true;
            }
        }
        return false;
    }

    /** The number of rotating slots actually in use (json may not exceed the pool size). */
    public int activeRotatingSlots() {
        // A value of 5 with a pool of 3 gives 3. A negative value gives 0.
        return Math.clamp(rotatingSlots, 0, rotating.size());
    }
}
