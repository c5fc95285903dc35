/*
 * Base for the game-level tests: each test gets a fresh temporary game folder, writes config TOML
 * or data-pack files into it, starts the game and then drives it. Text commands go through run,
 * while accept, turnIn and buy send the mod's network payloads from the client and capture the
 * output that follows. The output is plain text lines, so assertions search it by substring with
 * has, count and assertHas. stop runs after each test and again at the start of every start call,
 * so at most one game is running at a time.
 */
package com.valrivio.contractboard;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrivio.contractboard.network.AcceptBountyPayload;
import com.valrivio.contractboard.network.BuyShopOfferPayload;
import com.valrivio.contractboard.network.TurnInBountyPayload;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.main.Game;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/** Boots the mod through the stand-in game in a fresh game folder and plays it as Steve. */
abstract class GameTestBase {
    /**
     * Ids in the mod's namespace for the bounties and the shop the tests refer to.
     */
    static final ResourceLocation NIGHT_WATCH = id("night_watch");
    static final ResourceLocation HARVEST_HELP = id("harvest_help");
    static final ResourceLocation BAKERY_ORDER = id("bakery_order");
    static final ResourceLocation DESERT_SURVEY = id("desert_survey");
    static final ResourceLocation QUARTERMASTER = id("quartermaster");

    /**
     * JUnit gives each test its own empty folder, so files written by one test never reach
     * another.
     */
    @TempDir
    Path dir;
    Game game;

    static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(ContractBoard.MODID, path);
    }

    /** Writes a file of the game folder. */
    void write(String path, String text) {
        // Parent folders are created first so that nested paths such as config/... or
        // datapacks/... can be written into an empty folder; IOException is wrapped so that
        // callers need not declare it.
        try {
            Path file = dir.resolve(path);
            Files.createDirectories(file.getParent());
            Files.writeString(file, text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts the game; each pair names a config type and its TOML text. */
    Game start(String... configs) {
        // Any running game is stopped first so that a test can restart with other settings, and
        // the config files are written before the game starts so that it reads them at startup.
        stop();
        // Arguments come in pairs of config type and text: start("server", "x = 1") writes
        // config/contractboard-server.toml.
        for (int i = 0; i < configs.length; i += 2) {
            write("config/contractboard-" + configs[i] + ".toml", configs[i + 1]);
        }
        game = Game.start(dir, false);
        return game;
    }

    @AfterEach
    void stop() {
        // Clearing the field after stopping keeps the next call from stopping the same game twice.
        if (game != null) game.stop();
        game = null;
    }

    ServerPlayer player() {
        return game.player();
    }

    ServerLevel level() {
        return game.server().overworld();
    }

    List<String> run(String... lines) {
        List<String> out = new ArrayList<>();
        // The output of all the given lines is joined in order, so one assertion can search the
        // result of several commands.
        for (String line : lines) out.addAll(game.run(line));
        return out;
    }

    List<String> accept(ResourceLocation bounty) {
        // The payload is sent from the client side as the screen would send it, and the lines
        // produced while it is handled are returned for assertions.
        return game.capture(() -> PacketDistributor.sendToServer(new AcceptBountyPayload(bounty)));
    }

    List<String> turnIn(ResourceLocation bounty) {
        return game.capture(() -> PacketDistributor.sendToServer(new TurnInBountyPayload(bounty)));
    }

    List<String> buy(String offerKey) {
        return game.capture(() -> PacketDistributor.sendToServer(new BuyShopOfferPayload(QUARTERMASTER, offerKey)));
    }

    /** Places a board at 0 64 0 with Steve looking north, and opens it. */
    List<String> openBoard() {
        // Gives the board item, places it, uses it and prints the open screen, so the returned
        // lines hold the screen's text.
        return run("give contractboard:contract_board", "place 0 64 0 north", "use 0 64 0", "screen");
    }

    static boolean has(List<String> out, String text) {
        // Matching is by substring, so "1/3" also matches inside "Accepted (1/3)".
        return out.stream().anyMatch(line -> line.contains(text));
    }

    static long count(List<String> out, String text) {
        return out.stream().filter(line -> line.contains(text)).count();
    }

    static void assertHas(List<String> out, String... texts) {
        for (String text : texts) assertTrue(has(out, text), () -> "missing '" + text + "' in " + out);
    }
}
