/*
 * Loads every JSON file under the bounty_pools data directory on each data reload, decoding each
 * one with BountyPool.CODEC. The held list is replaced in a single assignment, and readers get the
 * current snapshot through all(). Files that fail to decode are logged with their resource id.
 */
package com.valrivio.contractboard.data;

import com.valrivio.contractboard.ContractBoard;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

public class BountyPoolManager extends SimpleJsonResourceReloadListener {

    /**
     * Starts empty, so all() returns a usable list before the first reload.
     */
    private List<BountyPool> pools = List.of();

    public BountyPoolManager() {
        super(new Gson(), "bounty_pools");
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> object, ResourceManager resourceManager, ProfilerFiller profiler) {
        List<BountyPool> parsed = new ArrayList<>();
        // resultOrPartial logs the error but still yields any partial result, so a file is dropped
        // only when the codec produced nothing at all.
        object.forEach((id, json) -> BountyPool.CODEC.parse(JsonOps.INSTANCE, json)
                .resultOrPartial(error -> ContractBoard.LOGGER.error("Failed to load bounty pool {}: {}", id, error))
                .ifPresent(parsed::add));
        // A fresh read-only list is swapped in whole, so a list already handed out keeps its old
        // contents.
        this.pools = Collections.unmodifiableList(parsed);
        ContractBoard.LOGGER.info("Loaded {} bounty pools", parsed.size());
    }

    public List<BountyPool> all() {
        return pools;
    }
}
