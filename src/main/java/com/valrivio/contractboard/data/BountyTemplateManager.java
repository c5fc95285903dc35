/*
 * Loads every JSON file under the bounties data directory on each data reload. Each file is
 * decoded with BountyTemplate.CODEC and kept under its own resource id, so the id can be used
 * later to look the template up. The whole map is replaced at once and read through all().
 */
package com.valrivio.contractboard.data;

import com.valrivio.contractboard.ContractBoard;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

public class BountyTemplateManager extends SimpleJsonResourceReloadListener {

    /**
     * Empty until the first reload, so lookups before then find nothing rather than failing.
     */
    private Map<ResourceLocation, BountyTemplate> templates = Map.of();

    public BountyTemplateManager() {
        super(new Gson(), "bounties");
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> object, ResourceManager resourceManager, ProfilerFiller profiler) {
        Map<ResourceLocation, BountyTemplate> parsed = new HashMap<>();
        // A failed decode is logged with its id. Any partial result is still stored, and the file
        // is left out only when nothing decoded. Ids are unique map keys, so each file gives at
        // most one entry.
        object.forEach((id, json) -> BountyTemplate.CODEC.parse(JsonOps.INSTANCE, json)
                .resultOrPartial(error -> ContractBoard.LOGGER.error("Failed to load bounty {}: {}", id, error))
                .ifPresent(template -> parsed.put(id, template)));
        // The old map is replaced rather than cleared, so maps returned earlier keep their
        // contents.
        this.templates = Collections.unmodifiableMap(parsed);
        ContractBoard.LOGGER.info("Loaded {} bounties", parsed.size());
    }

    public Map<ResourceLocation, BountyTemplate> all() {
        return templates;
    }
}
