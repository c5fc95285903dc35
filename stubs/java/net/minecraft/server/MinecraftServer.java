// Stand-in for Minecraft's MinecraftServer: tick count, the overworld and the player list.
package net.minecraft.server;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class MinecraftServer {
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList();
    public int tickCount;

    /** The saved data and blocks stand in for the world folder, kept from one start to the next. */
    public MinecraftServer(Map<String, CompoundTag> savedData, Map<BlockPos, BlockState> blocks) {
        this.overworld = new ServerLevel(this, new DimensionDataStorage(savedData), blocks);
    }

    public int getTickCount() {
        return tickCount;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }
}
