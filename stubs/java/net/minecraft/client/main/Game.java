// The stand-in game: loads the mod as FML and NeoForge would, runs an integrated server with one
// player, Steve, and a client connected to him, and carries out one player action a line.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Game {
    public static final String MOD_CLASS = "com.valrivio.contractboard.ContractBoard";
    private static final UUID STEVE = UUID.nameUUIDFromBytes("Steve".getBytes());
    private static final List<String> BIOMES = List.of("plains", "desert", "forest", "taiga", "snowy_plains");

    private static final List<String> printed = new ArrayList<>();
    private static boolean echo;
    /** The mod is loaded once per launch, as a game does; worlds come and go. */
    private static ModContainer container;
    private static Map<ResourceLocation, LayeredDraw.Layer> layers;

    private final Path gameDir;
    private final Minecraft client = Minecraft.getInstance();
    private final Map<String, CompoundTag> savedData = new HashMap<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private CompoundTag savedPlayer = new CompoundTag();
    private Inventory savedInventory = new Inventory();
    private long savedGameTime;
    private ResourceManager resources;
    private final Map<ResourceLocation, String> recipes = new TreeMap<>();
    private CommandDispatcher<CommandSourceStack> commands;
    private MinecraftServer server;
    private ServerPlayer steve;

    public static void print(String line) {
        printed.add(line);
        if (echo) System.out.println(line);
    }

    /** Loads the mod if this launch has not yet, reads the configs of the game folder and starts its world. */
    public static Game start(Path gameDir, boolean echoOutput) {
        echo = echoOutput;
        if (container == null) loadMod();
        Game game = new Game(gameDir);
        game.startServer();
        printed.clear();
        return game;
    }

    private static void loadMod() {
        FMLEnvironment.dist = Dist.CLIENT;
        Object bootstrap = BuiltInRegistries.ITEM;
        bootstrap = NeoForgeRegistries.ATTACHMENT_TYPES;
        IEventBus modBus = BusBuilder.builder().build();
        try {
            Class<?> modClass = Class.forName(MOD_CLASS);
            container = new ModContainer(modClass.getAnnotation(Mod.class).value());
            modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not construct the mod", e);
        }
        // NeoForge fires RegisterEvent for every registry, but only these four are posted here, so
        // registrations for any other registry get no event.
        for (ResourceKey<?> registry : List.of(Registries.BLOCK, Registries.ITEM,
                NeoForgeRegistries.Keys.ATTACHMENT_TYPES, NeoForgeRegistries.Keys.CONDITION_CODECS)) {
            @SuppressWarnings({"unchecked", "rawtypes"})
            RegisterEvent event = new RegisterEvent((ResourceKey) registry);
            modBus.post(event);
        }
        modBus.post(new RegisterPayloadHandlersEvent());
        RegisterGuiLayersEvent guiLayers = new RegisterGuiLayersEvent();
        modBus.post(guiLayers);
        layers = guiLayers.getLayers();
    }

    private Game(Path gameDir) {
        this.gameDir = gameDir;
        for (ModConfig config : container.getConfigs()) {
            config.spec().load(gameDir.resolve("config").resolve(config.fileName()));
        }
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerPlayer player() {
        return steve;
    }

    public Minecraft client() {
        return client;
    }

    /**
     * No server-starting or player-logged-in event is posted, although NeoForge fires both when a
     * world starts and a player joins.
     */
    private void startServer() {
        server = new MinecraftServer(savedData, blocks);
        server.overworld().gameTime = savedGameTime;
        reloadData();
        steve = new ServerPlayer(server.overworld(), "Steve", STEVE);
        steve.loadAttachments(savedPlayer);
        steve.inventory = savedInventory;
        server.getPlayerList().getPlayers().add(steve);
        connectClient();
    }

    private void connectClient() {
        client.setScreen(null);
        client.level = new ClientLevel();
        client.player = new LocalPlayer(client.level, "Steve", STEVE);
        client.player.inventory = steve.getInventory();
        client.connection = steve;
        steve.syncAttachments();
    }

    private void reloadData() {
        List<Path> packs = new ArrayList<>();
        try {
            for (URL root : Collections.list(Game.class.getClassLoader().getResources("data"))) {
                if (root.getProtocol().equals("file")) packs.add(Path.of(root.toURI()).getParent());
            }
            Path datapacks = gameDir.resolve("datapacks");
            if (Files.isDirectory(datapacks)) {
                try (Stream<Path> list = Files.list(datapacks)) {
                    packs.addAll(list.filter(Files::isDirectory).sorted().toList());
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        resources = new ResourceManager(packs);
        AddReloadListenerEvent event = new AddReloadListenerEvent(HolderLookup.EMPTY_PROVIDER);
        NeoForge.EVENT_BUS.post(event);
        for (SimpleJsonResourceReloadListener listener : event.getListeners()) listener.reload(resources);
        commands = new CommandDispatcher<>();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
        recipes.clear();
        // Only each recipe's result id is kept; ingredients and recipe types are not read, and
        // craft checks nothing but this map.
        resources.listJson("recipe").forEach((id, json) -> recipes.put(id,
                json.getAsJsonObject().getAsJsonObject("result").get("id").getAsString()));
    }

    private void stopServer() {
        client.setScreen(null);
        server.overworld().getDataStorage().save();
        savedPlayer = steve.saveAttachments();
        savedInventory = steve.getInventory();
        savedGameTime = server.overworld().getGameTime();
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(steve));
        // No ServerStoppingEvent comes before ServerStoppedEvent, unlike NeoForge.
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
    }

    /** Stops the server for good, as quitting the game does. */
    public void stop() {
        stopServer();
        client.player = null;
        client.connection = null;
    }

    /** Carries out one action line and returns what it printed. */
    public List<String> run(String line) {
        return capture(() -> {
            try {
                act(line.trim(), line.trim().split("\\s+"));
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                print("Bad action line '" + line + "': " + e.getMessage());
            }
        });
    }

    /** Runs something in the game, such as a payload the client sends, and returns what it printed. */
    public List<String> capture(Runnable action) {
        printed.clear();
        action.run();
        return List.copyOf(printed);
    }

    private void act(String line, String[] w) {
        ServerLevel level = server.overworld();
        switch (w[0]) {
            case "" -> { }
            case "give" -> {
                ItemStack stack = new ItemStack(item(w[1]), w.length > 2 ? Integer.parseInt(w[2]) : 1);
                print("[give] " + stack);
                if (!steve.getInventory().add(stack)) steve.drop(stack, false);
            }
            case "inv" -> {
                for (int i = 0; i < steve.getInventory().getContainerSize(); i++) {
                    ItemStack stack = steve.getInventory().getItem(i);
                    if (!stack.isEmpty()) print("[inv] " + i + ": " + stack);
                }
            }
            case "place" -> {
                Direction looking = Direction.valueOf(w[4].toUpperCase());
                if (looking.getAxis() == Direction.Axis.Y) throw new IllegalArgumentException("Steve looks north, south, east or west");
                place(level, pos(w), looking);
            }
            case "look" -> print("[look] " + pos(w) + ": " + level.getBlockState(pos(w)));
            case "use" -> level.getBlockState(pos(w)).useWithoutItem(level, steve, new BlockHitResult(pos(w)));
            case "break" -> breakBlock(level, pos(w));
            case "kill" -> {
                EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(w[1]));
                if (type == null) throw new IllegalArgumentException("unknown mob " + w[1]);
                print("[kill] " + w[1]);
                // The mob exists only to carry the event; no death logic or loot drops follow, as
                // they would in the real game.
                NeoForge.EVENT_BUS.post(new LivingDeathEvent((LivingEntity) type.create(level), new DamageSource(steve)));
            }
            case "craft" -> craft(item(w[1]), w.length > 2 ? Integer.parseInt(w[2]) : 1);
            case "biome" -> {
                if (!BIOMES.contains(w[1])) throw new IllegalArgumentException("unknown biome " + w[1]);
                level.biome = ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace(w[1]));
                print("[biome] " + w[1]);
            }
            case "tick" -> tick(Integer.parseInt(w[1]));
            case "screen" -> printScreen(w.length > 2 ? Integer.parseInt(w[1]) : -1, w.length > 2 ? Integer.parseInt(w[2]) : -1);
            case "click" -> click(line.substring(6), w);
            case "scroll" -> screen().mouseScrolled(240, 160, 0, Double.parseDouble(w[1]));
            case "close" -> client.setScreen(null);
            case "hud" -> {
                client.options.keyPlayerList.setDown(w.length > 1 && w[1].equals("tab"));
                GuiGraphics graphics = new GuiGraphics(480, 320);
                layers.values().forEach(layer -> layer.render(graphics, DeltaTracker.ZERO));
                client.options.keyPlayerList.setDown(false);
                printDrawn("[hud]", graphics);
            }
            case "config" -> {
                IConfigScreenFactory factory = container.getCustomExtension(IConfigScreenFactory.class)
                        .orElseThrow(() -> new IllegalArgumentException("the mod has no config screen"));
                client.setScreen(factory.createScreen(container, null));
                printScreen(-1, -1);
            }
            case "recipes" -> recipes.forEach((id, result) -> print("[recipe] " + id + " -> " + result));
            case "reload" -> {
                reloadData();
                print("[reload] data packs reloaded");
            }
            case "die" -> respawn();
            case "restart" -> {
                stopServer();
                startServer();
                print("[restart] the server restarted and Steve logged back in");
            }
            default -> {
                if (!line.startsWith("/")) throw new IllegalArgumentException("unknown action " + w[0]);
                CommandSourceStack source = new CommandSourceStack(server, steve, 4);
                try {
                    commands.execute(line.substring(1), source);
                } catch (CommandSyntaxException e) {
                    source.sendFailure(Component.literal(e.getMessage()));
                }
            }
        }
    }

    private static Item item(String id) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
        if (item == null || item == net.minecraft.world.item.Items.AIR) throw new IllegalArgumentException("unknown item " + id);
        return item;
    }

    private static BlockPos pos(String[] w) {
        return new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
    }

    private Screen screen() {
        if (client.screen == null) throw new IllegalArgumentException("no screen is open");
        return client.screen;
    }

    private void place(ServerLevel level, BlockPos pos, Direction looking) {
        Inventory inventory = steve.getInventory();
        // Takes the first block item found in any slot, where the real game places from the held
        // stack.
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (stack.getItem() instanceof BlockItem blockItem) {
                Block block = blockItem.getBlock();
                BlockPlaceContext context = new BlockPlaceContext(level, pos, looking);
                BlockState state = level.getBlockState(pos).canBeReplaced(context) ? block.getStateForPlacement(context) : null;
                if (state == null) {
                    print("[place] refused at " + pos);
                    return;
                }
                level.setBlock(pos, state, Block.UPDATE_ALL);
                block.setPlacedBy(level, pos, state, steve, stack);
                stack.shrink(1);
                print("[place] " + state + " at " + pos);
                return;
            }
        }
        throw new IllegalArgumentException("Steve has no block to place");
    }

    private void breakBlock(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.is(Blocks.AIR)) throw new IllegalArgumentException("there is no block at " + pos);
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        print("[break] " + state + " at " + pos);
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        JsonElement table = resources.listJson("loot_table/blocks").get(id);
        if (table == null) return;
        // Every entry of every pool drops once; rolls, weights, conditions and functions, which
        // real loot tables evaluate, are ignored.
        for (JsonElement pool : table.getAsJsonObject().getAsJsonArray("pools")) {
            for (JsonElement entry : pool.getAsJsonObject().getAsJsonArray("entries")) {
                steve.drop(new ItemStack(item(entry.getAsJsonObject().get("name").getAsString())), false);
            }
        }
    }

    private void craft(Item item, int count) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
        // Any item in the minecraft namespace is crafted with no recipe, and no ingredients are
        // taken, unlike real crafting.
        if (!id.getNamespace().equals("minecraft") && !recipes.containsValue(id.toString())) {
            print("[craft] no recipe makes " + id);
            return;
        }
        ItemStack crafted = new ItemStack(item, count);
        print("[craft] " + crafted);
        NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(steve, crafted.copy()));
        if (!steve.getInventory().add(crafted)) steve.drop(crafted, false);
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.overworld().gameTime++;
            server.tickCount++;
            steve.tickCount++;
            // Only the Post tick events are posted, though NeoForge also fires Pre events each
            // tick, and no entity or world logic runs.
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(steve));
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
        }
    }

    private void respawn() {
        // No clone or respawn event is posted, as NeoForge would on respawn; only attachments are
        // carried over.
        ServerPlayer reborn = new ServerPlayer(server.overworld(), "Steve", STEVE);
        reborn.copyAttachmentsOnDeath(steve);
        server.getPlayerList().getPlayers().set(server.getPlayerList().getPlayers().indexOf(steve), reborn);
        print("[death] Steve died and respawned");
        steve = reborn;
        connectClient();
    }

    private void printScreen(int mouseX, int mouseY) {
        Screen screen = screen();
        GuiGraphics graphics = new GuiGraphics(screen.width, screen.height);
        screen.render(graphics, mouseX, mouseY, 0);
        print("[screen] " + screen.getTitle().getString());
        printDrawn("[screen]", graphics);
    }

    private static void printDrawn(String prefix, GuiGraphics graphics) {
        for (GuiGraphics.Drawn drawn : graphics.drawn()) {
            String text = drawn.kind().equals("button")
                    ? "[" + drawn.text() + "]" + (drawn.active() ? "" : " (inactive)")
                    : drawn.kind().equals("text") ? drawn.text() : drawn.kind() + " " + drawn.text();
            print(prefix + " " + drawn.x() + "," + drawn.y() + " " + text);
        }
    }

    private void click(String rest, String[] w) {
        int k = 1;
        String label = rest;
        if (w.length > 2 && w[w.length - 1].matches("\\d+")) {
            k = Integer.parseInt(w[w.length - 1]);
            label = rest.substring(0, rest.lastIndexOf(' '));
        }
        GuiGraphics graphics = new GuiGraphics(480, 320);
        screen().render(graphics, -1, -1, 0);
        for (GuiGraphics.Drawn drawn : graphics.drawn()) {
            if (drawn.kind().equals("button") && drawn.text().equals(label) && --k == 0) {
                print("[click] " + label + (drawn.active() ? "" : " (inactive)"));
                screen().mouseClicked(drawn.x() + drawn.width() / 2.0, drawn.y() + drawn.height() / 2.0, 0);
                return;
            }
        }
        throw new IllegalArgumentException("no button '" + label + "' on the screen");
    }
}
