// A stand-in for the Bukkit API: one place of a world's blocks.
package org.bukkit.block;

import java.util.List;
import java.util.Map;

import org.bukkit.Material;

public final class Block {

    private final Map<List<Integer>, Material> blocks;
    private final List<Integer> place;

    /** Made by World, over its own blocks. */
    public Block(Map<List<Integer>, Material> blocks, List<Integer> place) {
        this.blocks = blocks;
        this.place = place;
    }

    public Material getType() {
        return blocks.getOrDefault(place, Material.AIR);
    }

    public void setType(Material type) {
        if (type == Material.AIR) {
            blocks.remove(place);
        } else {
            blocks.put(place, type);
        }
    }
}
