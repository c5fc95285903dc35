/*
 * Reloads every json under the shops data folder and parses each one with ShopDefinition.CODEC
 * into a map from id to definition. A file that fails is logged and kept only if the codec still
 * yields a partial result. The new map replaces the old one in a single assignment at the end of
 * apply. get returns null for an unknown id, which ShopLogic treats as a missing shop.
 */
package com.valrivio.contractboard.shop;

import com.valrivio.contractboard.ContractBoard;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * Loads shops from {@code data/<namespace>/shops/<name>.json}.
 *
 * <p>Parsed with the registry-aware ops from {@link #setRegistries} when available, so the offer
 * {@code ItemStack}s can resolve registry entries.</p>
 */
public class ShopManager extends SimpleJsonResourceReloadListener {

    /**
     * Empty until the first reload, and replaced as a whole rather than changed in place.
     */
    private Map<ResourceLocation, ShopDefinition> shops = Map.of();
    private HolderLookup.Provider registries;

    public ShopManager() {
        super(new Gson(), "shops");
    }

    /**
     * Takes effect only for later reloads. While this is unset, parsing uses plain JsonOps, with
     * no access to registries.
     */
    public void setRegistries(HolderLookup.Provider registries) {
        this.registries = registries;
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> object, ResourceManager resourceManager,
            ProfilerFiller profiler) {
        // Picks the ops anew on each reload, so the latest registries are used.
        DynamicOps<JsonElement> ops = registries != null
                ? registries.createSerializationContext(JsonOps.INSTANCE)
                : JsonOps.INSTANCE;

        Map<ResourceLocation, ShopDefinition> parsed = new HashMap<>();
        // resultOrPartial logs the error and still passes on a partial result when the codec
        // produced one.
        object.forEach((id, json) -> ShopDefinition.CODEC.parse(ops, json)
                .resultOrPartial(error -> ContractBoard.LOGGER.error("Failed to load shop {}: {}", id, error))
                .ifPresent(shop -> parsed.put(id, shop)));
        // The map is swapped in a single assignment, so readers see either the old set of shops or
        // the new one.
        shops = Collections.unmodifiableMap(parsed);
        ContractBoard.LOGGER.info("Loaded {} shops", parsed.size());
    }

    public ShopDefinition get(ResourceLocation id) {
        return shops.get(id);
    }

    public Set<ResourceLocation> ids() {
        return shops.keySet();
    }
}
