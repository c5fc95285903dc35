// Stand-in for Minecraft's Biome: known only by its key.
package net.minecraft.world.level.biome;

public final class Biome {
    private Biome() {}
}
