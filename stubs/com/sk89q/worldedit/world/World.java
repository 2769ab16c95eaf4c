// A stand-in for WorldEdit's API: a Bukkit stand-in world, read and written in WorldEdit's blocks.
package com.sk89q.worldedit.world;

import org.bukkit.Material;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.block.BlockState;

public final class World implements Extent {

    private final org.bukkit.World world;

    public World(org.bukkit.World world) {
        this.world = world;
    }

    public BlockState getBlock(BlockVector3 at) {
        Material type = world.getBlockAt(at.getBlockX(), at.getBlockY(), at.getBlockZ()).getType();
        // Gives only the kind's default state, dropping block properties that WorldEdit's world
        // keeps.
        return BukkitAdapter.asBlockType(type).getDefaultState();
    }

    public void setBlock(BlockVector3 at, BlockState block) {
        Material type = Material.matchMaterial(block.blockType().id());
        if (type == null || !type.isBlock()) {
            throw new IllegalArgumentException("there is no block " + block.blockType().id());
        }
        world.getBlockAt(at.getBlockX(), at.getBlockY(), at.getBlockZ()).setType(type);
    }
}
