// Stand-in for Minecraft's DimensionDataStorage: cached data, else loaded from the saved tag, else new.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    /** The tags written by the last save, standing in for the files of the world folder. */
    private final Map<String, CompoundTag> saved;

    public DimensionDataStorage(Map<String, CompoundTag> saved) {
        this.saved = saved;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, key -> saved.containsKey(key)
                ? factory.deserializer().apply(saved.get(key), HolderLookup.EMPTY_PROVIDER)
                : factory.constructor().get());
    }

    public void save() {
        cache.forEach((name, data) -> saved.put(name, data.save(new CompoundTag(), HolderLookup.EMPTY_PROVIDER)));
    }
}
