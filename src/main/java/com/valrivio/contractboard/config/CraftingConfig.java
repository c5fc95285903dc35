package com.valrivio.contractboard.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Whether the contract board itself can be crafted. A server that hands out boards itself turns
 * this off, and the recipe stops existing.
 *
 * <p>Read while the game loads, so changing this needs a restart.
 */
public final class CraftingConfig {

    public static final boolean DEFAULT_ALLOW_CRAFTING = true;

    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    private static final ModConfigSpec.BooleanValue ALLOW_CRAFTING =
        BUILDER.comment("Whether the contract board can be crafted. Turn this off on a server that hands",
                "the board out itself, and the recipe stops existing for everyone connected to it.",
                "Read while the game loads, so changing it needs a restart.")
            .translation("config.contractboard.allow_crafting")
            .define("allowCrafting", DEFAULT_ALLOW_CRAFTING);

    /**
     * Built after the definition so the value is part of the spec.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    private CraftingConfig() {
    }

    public static boolean allowCrafting() {
        // An unloaded spec counts as allowed, so a read before loading keeps the recipe.
        return !SPEC.isLoaded() || ALLOW_CRAFTING.get();
    }
}
