// A stand-in for WorldEdit's API: a kind of block, by its id such as minecraft:stone.
package com.sk89q.worldedit.world.block;

public record BlockType(String id) {

    public BlockState getDefaultState() {
        return new BlockState(this);
    }
}
