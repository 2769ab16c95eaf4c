// A stand-in for the Bukkit API: a few biomes.
package org.bukkit.block;

public enum Biome {
    PLAINS, DESERT, FOREST, OCEAN, TAIGA, JUNGLE, SWAMP
}
