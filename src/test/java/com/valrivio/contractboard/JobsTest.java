/*
 * Plays each player-facing feature end to end in a running game: loading, data packs, placing and
 * crafting the board, accepting, progressing and turning in bounties, board refreshes, shops,
 * operator commands, the HUD, config and saved data. Tests start with defaults or with config
 * given as type and TOML pairs, often open a board at the origin, and then drive it with payloads
 * and text commands. Assertions match substrings of the printed output or read the player's
 * attachments and the overworld's saved data directly. Many expected numbers follow from the mod's
 * bundled bounties, shop and default config, so changing those changes these tests.
 */
package com.valrivio.contractboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrivio.contractboard.board.BountyBoardLogic;
import com.valrivio.contractboard.board.BountyPoolData;
import com.valrivio.contractboard.client.screen.ShopScreen;
import com.valrivio.contractboard.command.BountyCommands;
import com.valrivio.contractboard.economy.BountyEconomy;
import com.valrivio.contractboard.economy.PlayerWalletData;
import com.valrivio.contractboard.player.PlayerRankData;
import com.valrivio.contractboard.registry.ModAttachments;
import com.valrivio.contractboard.shop.ShopRotationData;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.junit.jupiter.api.Test;

/** One test for each job in shared/JOBS.md, played through the stand-in game. */
class JobsTest extends GameTestBase {

    /**
     * Counts only ids in the mod's own namespace, so entries registered by the game or by
     * libraries do not change the expected totals.
     */
    private static long ours(java.util.Set<ResourceLocation> ids) {
        return ids.stream().filter(id -> id.getNamespace().equals(ContractBoard.MODID)).count();
    }

    @Test
    void loadTheMod() {
        start();
        assertNotNull(BuiltInRegistries.BLOCK.get(id("contract_board")));
        assertInstanceOf(BlockItem.class, BuiltInRegistries.ITEM.get(id("contract_board")));
        // Five attachment types and seven payload types are expected; adding one to the mod means
        // raising these counts.
        assertEquals(5, ours(NeoForgeRegistries.ATTACHMENT_TYPES.keySet()));
        assertNotNull(NeoForgeRegistries.CONDITION_SERIALIZERS.get(id("crafting_allowed")));
        assertEquals(7, ours(PayloadRegistrar.REGISTERED.keySet()));
        // The config command must list a section for each of the three config types.
        assertHas(run("config"), "STARTUP", "SERVER", "CLIENT");
    }

    @Test
    void loadDataPacks() {
        // One valid bounty, one without an objective, one with an unknown objective type, and a
        // shop; the two bad bounties must be skipped without stopping the rest from loading.
        write("datapacks/extra/data/extra/bounties/fetch.json",
                "{\"title\": \"Fetch\", \"objective\": {\"type\": \"collect\", \"item\": \"minecraft:bone\", \"count\": 2}, \"reward\": {}}");
        write("datapacks/extra/data/extra/bounties/broken.json", "{\"title\": \"Broken\", \"reward\": {}}");
        write("datapacks/extra/data/extra/bounties/dance.json", "{\"title\": \"Dance\", \"objective\": {\"type\": \"dance\"}, \"reward\": {}}");
        write("datapacks/extra/data/extra/shops/stall.json", "{\"fixed\": [{\"item\": {\"id\": \"minecraft:bone\"}, \"price\": 1}]}");
        start();
        assertNotNull(ContractBoard.BOUNTY_TEMPLATES.all().get(ResourceLocation.parse("extra:fetch")));
        assertNull(ContractBoard.BOUNTY_TEMPLATES.all().get(ResourceLocation.parse("extra:broken")));
        // Five templates are the four bundled bounties plus extra:fetch, so both bad files were
        // dropped.
        assertEquals(5, ContractBoard.BOUNTY_TEMPLATES.all().size());
        assertNotNull(ContractBoard.SHOPS.get(ResourceLocation.parse("extra:stall")));
        assertEquals(1, ContractBoard.BOUNTY_POOLS.all().size());

        // A pool added after startup is only picked up by reload, which raises the count from 1 to
        // 2.
        write("datapacks/extra/data/extra/bounty_pools/more.json",
                "{\"objectives\": [{\"type\": \"kill\", \"entity\": \"minecraft:cow\", \"value\": 5}], \"rewards\": []}");
        run("reload");
        assertEquals(2, ContractBoard.BOUNTY_POOLS.all().size());
    }

    @Test
    void placeAndBreakTheBoard() {
        start();
        run("give contractboard:contract_board 2");
        // Clicking while facing north gives a board facing south whose lower part is at the
        // clicked block; the upper right part is at -1 65 0, so the board spans two columns and
        // two rows.
        assertHas(run("place 0 64 0 north"), "facing=south,half=lower,right=false");
        assertHas(run("look -1 65 0"), "contractboard:contract_board[facing=south,half=upper,right=true]");
        // The right part of a board at 1 64 0 would stand where this board is.
        assertHas(run("place 1 64 0 north"), "[place] refused");
        assertHas(run("place 5 319 5 north"), "[place] refused");

        // Breaking any one of the four parts must clear all four and drop exactly one board item.
        List<String> out = run("break -1 65 0");
        assertEquals(1, count(out, "[drop] 1 contractboard:contract_board"));
        for (String pos : List.of("0 64 0", "0 65 0", "-1 64 0", "-1 65 0")) {
            assertHas(run("look " + pos), "minecraft:air");
        }
    }

    @Test
    void craftTheBoardOnlyWhileAllowed() {
        start();
        assertHas(run("recipes"), "contractboard:contract_board");
        assertHas(run("craft contractboard:contract_board"), "[craft] 1 contractboard:contract_board");
        // Crafting is a startup setting, so it is tested by restarting with it off; the recipe is
        // then gone from the list, not merely uncraftable.
        start("startup", "allowCrafting = false");
        assertFalse(has(run("recipes"), "contract_board"));
        assertHas(run("craft contractboard:contract_board"), "no recipe");
    }

    @Test
    void openTheBoard() {
        // A board size of 30 at rank 1 makes room for more offers, so the authored bounties
        // checked below are on the board.
        start("server", "boardSizeAtRank1 = 30");
        List<String> out = openBoard();
        // A new rank 1 player has 0 of the 100 prestige needed for rank 2, no points, and a full
        // hour until the next board.
        assertHas(out, "[screen] Contract Board", "Tier 1", "Harvest Help", "Night Watch",
                "Rank 1", "0 / 100 prestige", "0 RP", "New contracts in 1h 0m");
        // Scrolling down shows the tier 3 header locked for a rank 1 player and hides its Desert
        // Survey, while the tier 1 Night Watch scrolls out of view.
        List<String> scrolled = run("scroll -50", "screen");
        assertHas(scrolled, "Tier 3 - locked until rank 3");
        assertFalse(has(scrolled, "Desert Survey"));
        assertFalse(has(scrolled, "Night Watch"));
        accept(NIGHT_WATCH);
        run("kill zombie");
        // After one zombie kill, the accepted entry shows its progress against the count of 3 once
        // scrolled back up.
        assertHas(run("scroll 50", "screen"), "Accepted (1/3)", "1/3");
    }

    @Test
    void acceptABountyWithItsRefusals() {
        start("server", "maxActiveBounties = 2\nboardSizeAtRank1 = 30");
        openBoard();
        // Keeps one generated bounty from the first roll so that it can be tried again after the
        // refresh below.
        ResourceLocation earlier = BountyPoolData.get(level()).getOffered(level(), ContractBoard.BOUNTY_TEMPLATES.all())
                .stream().filter(id -> id.getPath().startsWith("generated/")).findFirst().orElseThrow();
        // Each refusal is hit in turn: holding it already, an unknown id, a rank too low, the
        // limit of 2 held, and a bounty already completed on this board.
        assertHas(accept(NIGHT_WATCH), "Accepted: Night Watch");
        assertHas(accept(NIGHT_WATCH), "You already hold this bounty.");
        assertHas(accept(id("nope")), "That bounty is no longer available.");
        assertHas(accept(DESERT_SURVEY), "This bounty needs rank 3.");
        assertHas(accept(HARVEST_HELP), "Accepted: Harvest Help");
        assertHas(accept(BAKERY_ORDER), "You can hold at most 2 bounties.");
        run("give minecraft:wheat 8");
        assertHas(turnIn(HARVEST_HELP), "Bounty complete: Harvest Help");
        assertHas(accept(HARVEST_HELP), "You already completed this bounty on this board.");
        // A bounty of an earlier roll still resolves, but is no longer offered.
        run("/contractboard refresh");
        assertNotNull(BountyBoardLogic.findTemplate(level(), earlier));
        assertHas(accept(earlier), "That bounty is no longer available.");
    }

    @Test
    void abandonABounty() {
        start();
        openBoard();
        accept(NIGHT_WATCH);
        assertHas(run("click X"), "Bounty abandoned.");
        // Clicking X on the open board removes the bounty from the active-bounties attachment.
        assertTrue(player().getData(ModAttachments.ACTIVE_BOUNTIES).active().isEmpty());
    }

    @Test
    void makeProgress() {
        start();
        // 300 prestige is rank 3, which Desert Survey needs.
        player().setData(ModAttachments.RANK, new PlayerRankData(300));
        openBoard();
        accept(NIGHT_WATCH);
        accept(BAKERY_ORDER);
        accept(DESERT_SURVEY);
        // Four zombie kills against a count of 3 must announce completion only once; the cow does
        // not count, and progress stays at 3.
        List<String> out = run("kill zombie", "kill cow", "kill zombie", "kill zombie", "kill zombie");
        assertEquals(1, count(out, "Objective done: Night Watch"));
        // Two batches of four bread pass the count of 6; the first batch does not complete it, the
        // second does, and progress is held at 6.
        assertHas(run("craft minecraft:bread 4"), "[craft]");
        assertHas(run("craft minecraft:bread 4"), "Objective done: Bakery Order");
        run("biome desert");
        // Completion must show up within 40 ticks of being in the desert.
        assertHas(run("tick 40"), "Objective done: Desert Survey");
        var active = player().getData(ModAttachments.ACTIVE_BOUNTIES);
        assertEquals(3, active.find(NIGHT_WATCH).progress());
        assertEquals(6, active.find(BAKERY_ORDER).progress());
        assertEquals(1, active.find(DESERT_SURVEY).progress());
    }

    @Test
    void turnABountyIn() {
        // With a multiplier of 1.5, the 45 points and 60 prestige below already include it; Night
        // Watch pays 30 points and 40 prestige at the default multiplier.
        start("server", "rewardMultiplier = 1.5");
        openBoard();
        accept(NIGHT_WATCH);
        // Turning in early is refused, and the message names what is still missing.
        assertHas(turnIn(NIGHT_WATCH), "Not done yet: Kill 3 Zombie");
        run("kill zombie", "kill zombie", "kill zombie");
        assertHas(turnIn(NIGHT_WATCH), "Bounty complete: Night Watch");
        assertEquals(45, BountyEconomy.getBalance(player()));
        assertEquals(60, player().getData(ModAttachments.RANK).prestige());
        assertTrue(player().getData(ModAttachments.ACTIVE_BOUNTIES).active().isEmpty());
        long boardTime = BountyPoolData.get(level()).lastRefreshTime();
        // Completions are keyed by the board's last refresh time, so the same bounty can be done
        // again on the next board.
        assertTrue(player().getData(ModAttachments.COMPLETED_BOUNTIES).contains(boardTime, NIGHT_WATCH));

        // Collect objectives take their items; rewards that do not fit are dropped.
        for (int i = 0; i < 35; i++) player().getInventory().add(new ItemStack(Items.STICK, 64));
        run("give minecraft:wheat 20");
        accept(HARVEST_HELP);
        assertHas(turnIn(HARVEST_HELP), "[drop] 2 minecraft:bread");
        // Only the 8 wheat the objective needs are taken from the 20, leaving 12.
        assertEquals(12, player().getInventory().countItem(Items.WHEAT));
        assertEquals(45 + 30, BountyEconomy.getBalance(player()));
    }

    @Test
    void refreshTheBoard() {
        // An interval of 200 ticks lets the refresh happen during the test, and the town name is
        // put into the announcement.
        start("server", "refreshIntervalTicks = 200\ntownName = \"Riverton\"");
        openBoard();
        BountyPoolData board = BountyPoolData.get(level());
        assertHas(run("tick 200"), "New contracts are up on the board in Riverton!");
        List<ResourceLocation> offered = List.copyOf(board.getOffered(level(), ContractBoard.BOUNTY_TEMPLATES.all()));
        assertTrue(offered.stream().anyMatch(id -> id.getPath().startsWith("generated/")));
        // The board must be ordered by tier, lowest first.
        int previousTier = 0;
        for (ResourceLocation id : offered) {
            int tier = BountyBoardLogic.findTemplate(level(), id).tier();
            assertTrue(tier >= previousTier, "board is sorted by tier");
            previousTier = tier;
        }
        // After a restart the same ids, generated ones included, are still offered and still
        // resolve, so generated templates are saved with the board.
        run("restart");
        assertEquals(offered, BountyPoolData.get(level()).getOffered(level(), ContractBoard.BOUNTY_TEMPLATES.all()));
        for (ResourceLocation id : offered) assertNotNull(BountyBoardLogic.findTemplate(level(), id));

        // Without a town name, the shorter announcement is used.
        start("server", "refreshIntervalTicks = 200");
        run("tick 20");
        assertHas(run("tick 200"), "New contracts are up on the board!");
    }

    @Test
    void useAShop() {
        start();
        run("/contractboard shop contractboard:quartermaster Steve");
        // The default quartermaster shows both sections, a restock in 20 minutes, an offer locked
        // to rank 2, and a limited offer with 3 left.
        assertHas(run("screen"), "[screen] Quartermaster", "Always in stock", "Rotating stock", "Restock in 20m 0s",
                "Needs rank 2", "[Locked] (inactive)", "3/3 left");
        BountyEconomy.give(player(), 100);
        // fixed/0 costs 5 points and gives 4 bread, so 100 becomes 95.
        assertHas(buy("fixed/0"), "[sound]");
        assertEquals(95, BountyEconomy.getBalance(player()));
        assertEquals(4, player().getInventory().countItem(Items.BREAD));
        // fixed/1 sells 3 times per restock, so the fourth buy is refused and the screen then
        // shows it as sold out.
        buy("fixed/1");
        buy("fixed/1");
        buy("fixed/1");
        assertHas(buy("fixed/1"), "Sold out until the next restock.");
        assertHas(buy("fixed/2"), "This offer needs rank 2.");
        assertHas(run("screen"), "[Sold out] (inactive)");
        // The rotating picks must be the same after a restart.
        List<Integer> picks = ShopRotationData.get(level()).current(level(), QUARTERMASTER, ContractBoard.SHOPS.get(QUARTERMASTER)).picks();
        run("restart");
        assertEquals(picks, ShopRotationData.get(level()).current(level(), QUARTERMASTER, ContractBoard.SHOPS.get(QUARTERMASTER)).picks());

        // 20 minutes is 20 × 60 × 20 = 24000 ticks; the restock resets the per-rotation limit, so
        // fixed/1 sells again.
        assertHas(run("tick 24000"), "Quartermaster has restocked!");
        run("/contractboard shop contractboard:quartermaster Steve");
        assertHas(buy("fixed/1"), "[sound]");
        // A wallet of 2 points is below the price of 5.
        player().setData(ModAttachments.WALLET, new PlayerWalletData(2));
        assertHas(buy("fixed/0"), "You need 5 reputation points.");
        // Once the screen is closed, buy payloads are ignored: no message is sent, and the balance
        // stays at 2 + 100 = 102.
        run("close");
        BountyEconomy.give(player(), 100);
        assertTrue(buy("fixed/0").isEmpty(), "a closed shop sells nothing");
        assertEquals(102, BountyEconomy.getBalance(player()));
    }

    @Test
    void runTheAdminCommands() {
        start();
        // The forced refresh sets lastRefreshTime to the current time, 5 ticks after the earlier
        // reading; the restock's rolled-at time of 25 shows the game time here is 20 + 5.
        run("tick 20");
        long before = BountyPoolData.get(level()).lastRefreshTime();
        run("tick 5");
        assertHas(run("/contractboard refresh"), "The contract board was refreshed.");
        assertEquals(before + 5, BountyPoolData.get(level()).lastRefreshTime());
        assertHas(run("/contractboard restock contractboard:quartermaster"), "Shop contractboard:quartermaster restocked.");
        assertEquals(25, ShopRotationData.get(level()).current(level(), QUARTERMASTER, ContractBoard.SHOPS.get(QUARTERMASTER)).rolledAt());
        assertHas(run("/contractboard restock contractboard:nope"), "Unknown shop: contractboard:nope");
        // An unknown player name fails with the player argument's own error.
        assertHas(run("/contractboard shop contractboard:quartermaster Alex"), "No player was found");
        assertHas(run("/contractboard shop contractboard:quartermaster Steve"), "Opened shop contractboard:quartermaster for Steve.");
        assertInstanceOf(ShopScreen.class, game.client().screen);
        // The bare root has no executes, so Brigadier reports it as incomplete.
        assertHas(run("/contractboard"), "Unknown or incomplete command");

        // A new dispatcher run with a level 0 source checks the permission gate: the command is
        // hidden, so running it throws.
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        BountyCommands.onRegisterCommands(new RegisterCommandsEvent(dispatcher));
        assertThrows(CommandSyntaxException.class,
                () -> dispatcher.execute("contractboard refresh", new CommandSourceStack(game.server(), player(), 0)));
    }

    @Test
    void seeTheHud() {
        start();
        // 1500 prestige is the top rank, so bounties of every tier can be accepted.
        player().setData(ModAttachments.RANK, new PlayerRankData(1500));
        openBoard();
        accept(NIGHT_WATCH);
        run("kill zombie");
        // By default the HUD shows only while Tab is held; then the header is drawn at 6,6.
        assertTrue(run("hud").isEmpty(), "hidden until Tab is held");
        assertHas(run("hud tab"), "[hud] 6,6 Bounties", "- Night Watch", "1/3");

        // This run shows the HUD without Tab in the bottom-right corner, and five accepted
        // bounties overflow into a "...and 1 more" line.
        start("client", "hudOnlyWithTab = false\nhudCorner = \"BOTTOM_RIGHT\"", "server", "maxActiveBounties = 5");
        player().setData(ModAttachments.RANK, new PlayerRankData(1500));
        openBoard();
        BountyPoolData.get(level()).getOffered(level(), ContractBoard.BOUNTY_TEMPLATES.all()).stream().limit(5).toList()
                .forEach(this::accept);
        List<String> out = run("hud");
        assertHas(out, "...and 1 more");
        String header = out.stream().filter(line -> line.endsWith(" Bounties")).findFirst().orElseThrow();
        // A header such as "[hud] 6,6 Bounties" splits on spaces and commas into "[hud]", "6",
        // "6", "Bounties", so index 1 is the x position, which must be past 240 for the right
        // corner.
        assertTrue(Integer.parseInt(header.split("[ ,]")[1]) > 240, header);
    }

    @Test
    void configure() {
        // Bad values are tested: 99 active bounties is out of range and ends up as 3, and a number
        // as town name ends up as an empty name.
        start("server", "maxActiveBounties = 99\ntownName = 5\nboardSizePerRank = 4", "client", "hudCorner = \"TOP_RIGHT\"");
        assertHas(run("config"), "Max accepted bounties: 3", "Town name: ", "Board size per rank: 4", "HUD corner: TOP_RIGHT",
                "Allow crafting the board: true", "Rank thresholds: [0, 100, 300, 700, 1500]");
    }

    @Test
    void keepPlayerData() {
        start();
        openBoard();
        BountyEconomy.give(player(), 50);
        accept(NIGHT_WATCH);
        run("kill zombie", "give minecraft:wheat 8");
        accept(HARVEST_HELP);
        turnIn(HARVEST_HELP);
        run("/contractboard shop contractboard:quartermaster Steve");
        buy("fixed/0");
        long rolledAt = ShopRotationData.get(level()).current(level(), QUARTERMASTER, ContractBoard.SHOPS.get(QUARTERMASTER)).rolledAt();
        long boardTime = BountyPoolData.get(level()).lastRefreshTime();
        // Every value must survive both a restart and a death, and the client's copies of wallet,
        // rank and active bounties must match the server's.
        for (String action : List.of("restart", "die")) {
            run(action);
            // 65 is the 50 given, plus 20 from Harvest Help at the default multiplier, minus 5 for
            // fixed/0; the 10 prestige also comes from Harvest Help.
            assertEquals(65, BountyEconomy.getBalance(player()), action);
            assertEquals(10, player().getData(ModAttachments.RANK).prestige(), action);
            assertEquals(1, player().getData(ModAttachments.ACTIVE_BOUNTIES).find(NIGHT_WATCH).progress(), action);
            assertTrue(player().getData(ModAttachments.COMPLETED_BOUNTIES).contains(boardTime, HARVEST_HELP), action);
            assertEquals(1, player().getData(ModAttachments.SHOP_PURCHASES).bought(QUARTERMASTER.toString(), rolledAt, "fixed/0"), action);
            var client = game.client().player;
            assertEquals(player().getData(ModAttachments.WALLET), client.getData(ModAttachments.WALLET), action);
            assertEquals(player().getData(ModAttachments.RANK), client.getData(ModAttachments.RANK), action);
            assertEquals(player().getData(ModAttachments.ACTIVE_BOUNTIES), client.getData(ModAttachments.ACTIVE_BOUNTIES), action);
        }
        assertHas(run("hud tab"), "- Night Watch");
    }
}
