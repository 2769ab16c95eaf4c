// A stand-in for WorldEdit's API: the kinds of block the stand-in needs by name.
package com.sk89q.worldedit.world.block;

public final class BlockTypes {

    public static final BlockType AIR = new BlockType("minecraft:air");
    public static final BlockType WATER = new BlockType("minecraft:water");
    public static final BlockType LAVA = new BlockType("minecraft:lava");

    private BlockTypes() {}
}
