/*
 * Registers the codec for CraftingAllowedCondition as the recipe condition crafting_allowed, so
 * recipe data can refer to it by that id.
 */
package com.valrivio.contractboard.registry;

import com.valrivio.contractboard.recipe.CraftingAllowedCondition;
import com.mojang.serialization.MapCodec;

import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Custom recipe load conditions, such as {@code contractboard:crafting_allowed}.
 */
public final class ModRecipeConditions {

    public static final DeferredRegister<MapCodec<? extends ICondition>> CONDITIONS =
            DeferredRegister.create(NeoForgeRegistries.Keys.CONDITION_CODECS, "contractboard");

    static {
        // Runs in the static initializer, so the entry exists before any code can read CONDITIONS.
        CONDITIONS.register("crafting_allowed", () -> CraftingAllowedCondition.CODEC);
    }

    private ModRecipeConditions() {
    }
}
