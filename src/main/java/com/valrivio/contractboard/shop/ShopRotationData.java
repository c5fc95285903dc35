package com.valrivio.contractboard.shop;

import com.valrivio.contractboard.ContractBoard;
import com.valrivio.contractboard.board.RefreshScheduler;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persistent record of each rotating shop's current roll, stored as world
 * SavedData so rotations survive restarts. A rotation rolls once at creation
 * and only re-rolls once its interval has elapsed (lazily, on next access) -
 * never on load. Game time is always read from the overworld, so every level
 * sees the same boundaries regardless of which level first observes it.
 */
public class ShopRotationData extends SavedData {

    private static final String DATA_NAME = "contractboard_shops";

    /** One shop's latest roll, serialized verbatim so regular loads never re-roll. */
    public record Rotation(long rolledAt, long nextAt, List<Integer> picks) {
        /**
         * A stored rotation without next_at decodes with nextAt 0, so current() treats it as
         * overdue and re-rolls it on first access.
         */
        static final Codec<Rotation> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.LONG.fieldOf("rolled_at").forGetter(Rotation::rolledAt),
                Codec.LONG.optionalFieldOf("next_at", 0L).forGetter(Rotation::nextAt),
                Codec.INT.listOf().fieldOf("picks").forGetter(Rotation::picks)
        ).apply(instance, Rotation::new));

        /** False when the stored picks no longer match the shop's slot count or offers, so they are never indexed out of bounds. */
        boolean fits(ShopDefinition shop) {
            // A mismatch here sends current() down the re-roll path.
            if (picks.size() != shop.activeRotatingSlots()) return false;
            for (int pick : picks) {
                if (pick < 0 || pick >= shop.rotating().size()) return false;
            }
            return true;
        }
    }

    private final Map<ResourceLocation, Rotation> rotations = new HashMap<>();
    // Shops whose rotation re-rolled since the last consumeAnnouncements(); never persisted.
    private final Set<ResourceLocation> pendingAnnouncements = new LinkedHashSet<>();

    /**
     * The current rotation for a shop, rolling when none is stored yet, its interval has passed,
     * or the stored picks no longer fit. Only re-rolls of an existing rotation are announced.
     */
    public Rotation current(ServerLevel level, ResourceLocation id, ShopDefinition shop) {
        long now = clock(level).getGameTime();
        Rotation rotation = rotations.get(id);
        // Passing rotation != null keeps a shop's first-ever roll out of the announcement queue.
        if (rotation == null || now >= rotation.nextAt() || !rotation.fits(shop)) {
            rotation = roll(level, id, shop, rotation != null);
        }
        return rotation;
    }

    /** Forces a fresh rotation. Qualifies for announcement. */
    public Rotation roll(ServerLevel level, ResourceLocation id, ShopDefinition shop) {
        return roll(level, id, shop, true);
    }

    private Rotation roll(ServerLevel level, ResourceLocation id, ShopDefinition shop, boolean announce) {
        long now = clock(level).getGameTime();
        Rotation rotation = new Rotation(now,
                RefreshScheduler.nextBoundary(now, shop.rotationInterval()),
                pick(shop, level.getRandom()));
        rotations.put(id, rotation);
        // Shops that do not change on restock are never queued, even on a forced roll.
        if (announce && shop.changesOnRestock()) pendingAnnouncements.add(id);
        setDirty();
        return rotation;
    }

    /** Returns the shops whose rotation re-rolled since the last drain, then clears the queue. */
    public List<ResourceLocation> consumeAnnouncements() {
        // Copy before clearing so the caller's list survives the clear. The LinkedHashSet keeps
        // the order in which shops re-rolled.
        List<ResourceLocation> pending = new ArrayList<>(pendingAnnouncements);
        pendingAnnouncements.clear();
        return pending;
    }

    /** Game ticks until a rotation's next re-roll; 0 when it is already overdue. */
    public long ticksUntilRestock(ServerLevel level, Rotation rotation) {
        // Clamped so an overdue rotation reports 0 rather than a negative count.
        return Math.max(0L, rotation.nextAt() - clock(level).getGameTime());
    }

    private static List<Integer> pick(ShopDefinition shop, RandomSource random) {
        List<Integer> remaining = new ArrayList<>();
        for (int i = 0; i < shop.rotating().size(); i++) remaining.add(i);

        List<Integer> picked = new ArrayList<>();
        int slots = shop.activeRotatingSlots();
        // Picks never repeat an offer. A shop with fewer offers than slots gets fewer picks than
        // slots.
        while (picked.size() < slots && !remaining.isEmpty()) {
            int total = 0;
            for (int index : remaining) total += weightOf(shop, index);

            // weightOf() counts every remaining offer as at least 1, so total is positive. For
            // example, weights 3, 0, 2 count as 3, 1, 2 for a total of 6: rolls 0-2 pick offer 0,
            // roll 3 picks offer 1, and rolls 4-5 pick offer 2.
            int roll = random.nextInt(total);
            // acc ends at total and roll is below it, so the loop below always replaces this
            // starting value.
            int chosen = remaining.get(0);
            int acc = 0;
            for (int index : remaining) {
                acc += weightOf(shop, index);
                if (roll < acc) {
                    chosen = index;
                    break;
                }
            }
            picked.add(chosen);
            // The boxed Integer removes the chosen offer by value; a plain int would remove by
            // position instead.
            remaining.remove(Integer.valueOf(chosen));
        }
        return picked;
    }

    private static int weightOf(ShopDefinition shop, int index) {
        return Math.max(1, shop.rotating().get(index).weight());
    }

    // Rotations are shared by id across levels, so they must share one clock:
    // anchor to the overworld, falling back to the given level.
    private static ServerLevel clock(ServerLevel level) {
        ServerLevel overworld = level.getServer().overworld();
        return overworld != null ? overworld : level;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag shops = new CompoundTag();
        // A rotation that fails to encode is logged and left out, and the others are still
        // written.
        rotations.forEach((id, rotation) -> Rotation.CODEC.encodeStart(NbtOps.INSTANCE, rotation)
                .resultOrPartial(error -> ContractBoard.LOGGER.error("Failed to save shop rotation {}: {}", id, error))
                .ifPresent(encoded -> shops.put(id.toString(), encoded)));
        tag.put("shops", shops);
        return tag;
    }

    private static ShopRotationData load(CompoundTag tag, HolderLookup.Provider registries) {
        ShopRotationData data = new ShopRotationData();
        CompoundTag shops = tag.getCompound("shops");
        for (String key : shops.getAllKeys()) {
            Rotation.CODEC.parse(NbtOps.INSTANCE, shops.get(key))
                    .resultOrPartial(error -> ContractBoard.LOGGER.error("Failed to load shop rotation {}: {}", key, error))
                    .ifPresent(rotation -> data.rotations.put(ResourceLocation.parse(key), rotation));
        }
        return data;
    }

    public static ShopRotationData get(ServerLevel level) {
        // Storage always comes from the clock level, so every level shares one instance.
        return clock(level).getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(ShopRotationData::new, ShopRotationData::load, null),
                DATA_NAME);
    }

}
