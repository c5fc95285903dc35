package com.valrivio.contractboard.recipe;

import com.valrivio.contractboard.config.CraftingConfig;
import com.mojang.serialization.MapCodec;

import net.neoforged.neoforge.common.conditions.ICondition;

/**
 * Recipe loading condition: the recipe is only loaded while crafting is allowed in the config.
 */
public record CraftingAllowedCondition() implements ICondition {

    /**
     * The condition has no fields, so the unit codec writes an empty map. Only the registered type
     * identifies it.
     */
    public static final MapCodec<CraftingAllowedCondition> CODEC =
            MapCodec.unit(CraftingAllowedCondition::new);

    @Override
    public boolean test(IContext context) {
        // This is read when recipes are loaded, not on each craft.
        return CraftingConfig.allowCrafting();
    }

    @Override
    public MapCodec<? extends ICondition> codec() {
        return CODEC;
    }

    @Override
    public String toString() {
        return "crafting_allowed";
    }
}
