// Stand-in for Minecraft's ResourceManager: reads data/<ns>/<folder>/**.json from each pack root in
// order (a later pack replaces the same id), then leaves out files whose neoforge:conditions fail.
package net.minecraft.server.packs.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.conditions.ICondition;

import org.slf4j.Logger;

public class ResourceManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String CONDITIONS = "neoforge:conditions";

    private final List<Path> packs;

    public ResourceManager(List<Path> packs) {
        this.packs = packs;
    }

    public Map<ResourceLocation, JsonElement> listJson(String folder) {
        // Sorted by this stub's compareTo, so by namespace first, whereas Minecraft's ids sort by
        // path first.
        Map<ResourceLocation, JsonElement> found = new TreeMap<>();
        for (Path pack : packs) {
            Path data = pack.resolve("data");
            if (!Files.isDirectory(data)) continue;
            try (Stream<Path> namespaces = Files.list(data)) {
                for (Path namespace : namespaces.sorted().toList()) {
                    Path root = namespace.resolve(folder);
                    if (!Files.isDirectory(root)) continue;
                    try (Stream<Path> files = Files.walk(root)) {
                        for (Path file : files.filter(p -> p.toString().endsWith(".json")).sorted().toList()) {
                            String path = root.relativize(file).toString().replace('\\', '/');
                            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(
                                    namespace.getFileName().toString(), path.substring(0, path.length() - 5));
                            try (Reader reader = Files.newBufferedReader(file)) {
                                found.put(id, JsonParser.parseReader(reader));
                            } catch (RuntimeException e) {
                                LOGGER.error("Couldn't parse data file {} from {}: {}", id, file, e.getMessage());
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        found.entrySet().removeIf(entry -> !conditionsMet(entry.getKey(), entry.getValue()));
        return found;
    }

    private static boolean conditionsMet(ResourceLocation id, JsonElement json) {
        if (!json.isJsonObject() || !json.getAsJsonObject().has(CONDITIONS)) return true;
        // Every condition is tested against IContext.EMPTY, not the context of a reload.
        return ICondition.LIST_CODEC.parse(JsonOps.INSTANCE, json.getAsJsonObject().get(CONDITIONS))
                .resultOrPartial(error -> LOGGER.error("Bad conditions in {}: {}", id, error))
                .map(conditions -> conditions.stream().allMatch(c -> c.test(ICondition.IContext.EMPTY)))
                .orElse(false);
    }
}
