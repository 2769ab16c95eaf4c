// A stand-in for the Bukkit API: a world held in memory. Blocks are air and biomes plains until
// they are set, and only what was set is kept.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Biome;
import org.bukkit.block.Block;

public final class World {

    private final Map<List<Integer>, Material> blocks = new HashMap<List<Integer>, Material>();
    private final Map<List<Integer>, Biome> biomes = new HashMap<List<Integer>, Biome>();

    public Block getBlockAt(int x, int y, int z) {
        return new Block(blocks, List.of(x, y, z));
    }

    public void setBiome(int x, int y, int z, Biome biome) {
        biomes.put(List.of(x, y, z), biome);
    }

    public Biome getBiome(int x, int y, int z) {
        return biomes.getOrDefault(List.of(x, y, z), Biome.PLAINS);
    }
}
