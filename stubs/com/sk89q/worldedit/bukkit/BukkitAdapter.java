// A stand-in for WorldEdit's API: turns the Bukkit stand-in's worlds and materials into WorldEdit's.
package com.sk89q.worldedit.bukkit;

import java.util.Locale;

import org.bukkit.Material;

import com.sk89q.worldedit.world.World;
import com.sk89q.worldedit.world.block.BlockType;

public final class BukkitAdapter {

    private BukkitAdapter() {}

    public static World adapt(org.bukkit.World world) {
        return new World(world);
    }

    public static BlockType asBlockType(Material material) {
        return new BlockType("minecraft:" + material.name().toLowerCase(Locale.ROOT));
    }
}
