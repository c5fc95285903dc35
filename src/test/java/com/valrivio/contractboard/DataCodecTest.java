/*
 * Checks the JSON codecs of bounty templates and pools directly, without loading any data pack.
 * The game is booted once before the tests so that registry-based fields such as items, entities
 * and biomes can resolve. One test parses hand-written JSON for each objective type, re-encodes it
 * and parses it again to compare. The other checks that failed decodes name the offending field,
 * id or type, and that defaults apply.
 */
package com.valrivio.contractboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import com.valrivio.contractboard.data.BountyObjective;
import com.valrivio.contractboard.data.BountyPool;
import com.valrivio.contractboard.data.BountyTemplate;

import java.nio.file.Path;

import net.minecraft.client.main.Game;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataCodecTest {

    @BeforeAll
    static void boot(@TempDir Path dir) {
        // Starting and at once stopping the game in a temporary folder is only needed so that
        // registry names such as minecraft:wheat can resolve in both tests.
        Game.start(dir, false).stop();
    }

    private static JsonElement json(String text) {
        return JsonParser.parseString(text);
    }

    @Test
    void templatesOfEveryObjectiveTypeRoundTrip() {
        // One objective of each of the four types; the 'reach' objective carries a biome and no
        // count.
        String[] objectives = {
            "{\"type\": \"collect\", \"item\": \"minecraft:wheat\", \"count\": 8}",
            "{\"type\": \"kill\", \"entity\": \"minecraft:zombie\", \"count\": 3}",
            "{\"type\": \"craft\", \"item\": \"minecraft:bread\", \"count\": 6}",
            "{\"type\": \"reach\", \"biome\": \"minecraft:desert\"}"};
        for (String objective : objectives) {
            // Every template also sets tier 2 and gives a reward item with no count, so the
            // asserts below check that the tier is read and that the count defaults to 1.
            JsonElement input = json("{\"tier\": 2, \"title\": {\"text\": \"T\"}, \"objective\": " + objective
                    + ", \"reward\": {\"reputation_points\": 5, \"items\": [{\"item\": \"minecraft:bread\"}]}}");
            BountyTemplate template = BountyTemplate.CODEC.parse(JsonOps.INSTANCE, input).getOrThrow();
            assertEquals(2, template.tier());
            assertEquals(1, template.reward().items().get(0).count());
            // Encoding and then parsing again must give an equal record; because records compare
            // by value, a field dropped or renamed on write would fail here.
            JsonElement written = BountyTemplate.CODEC.encodeStart(JsonOps.INSTANCE, template).getOrThrow();
            assertEquals(template, BountyTemplate.CODEC.parse(JsonOps.INSTANCE, written).getOrThrow());
        }
        // This template omits the tier and writes the title as a plain string rather than a text
        // object; the reward is an empty object, so reputation points fall back to 0.
        BountyTemplate kill = BountyTemplate.CODEC.parse(JsonOps.INSTANCE, json("{\"title\": \"K\", \"objective\": "
                + objectives[1] + ", \"reward\": {}}")).getOrThrow();
        assertEquals(new BountyObjective.Kill(EntityType.ZOMBIE, 3), kill.objective());
        assertEquals(0, kill.reward().reputationPoints());
    }

    @Test
    void decodingErrorsNameWhatIsWrong() {
        String missingTitle = "{\"objective\": {\"type\": \"kill\", \"entity\": \"minecraft:zombie\", \"count\": 1}, \"reward\": {}}";
        // error() holds the message of a failed parse, and each case asserts that it names the
        // missing field, the unknown registry id or the unknown objective type.
        assertTrue(BountyTemplate.CODEC.parse(JsonOps.INSTANCE, json(missingTitle)).error().orElseThrow().contains("title"));
        String unknownItem = "{\"title\": \"x\", \"objective\": {\"type\": \"collect\", \"item\": \"minecraft:nope\", \"count\": 1}, \"reward\": {}}";
        assertTrue(BountyTemplate.CODEC.parse(JsonOps.INSTANCE, json(unknownItem)).error().orElseThrow().contains("minecraft:nope"));
        String unknownType = "{\"title\": \"x\", \"objective\": {\"type\": \"dance\"}, \"reward\": {}}";
        assertTrue(BountyTemplate.CODEC.parse(JsonOps.INSTANCE, json(unknownType)).error().orElseThrow().contains("dance"));
        // A pool with empty lists parses and gets 99 as its default maxTier; leaving out the
        // rewards field makes the parse fail, so that field is required.
        BountyPool pool = BountyPool.CODEC.parse(JsonOps.INSTANCE, json("{\"objectives\": [], \"rewards\": []}")).getOrThrow();
        assertEquals(99, pool.maxTier());
        assertTrue(BountyPool.CODEC.parse(JsonOps.INSTANCE, json("{\"objectives\": []}")).error().isPresent());
        assertEquals(Items.WHEAT, ((BountyObjective.Collect) BountyTemplate.CODEC.parse(JsonOps.INSTANCE,
                json("{\"title\": \"x\", \"objective\": {\"type\": \"collect\", \"item\": \"minecraft:wheat\", \"count\": 1}, \"reward\": {}}"))
                .getOrThrow().objective()).item());
    }
}
