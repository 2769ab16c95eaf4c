// A stand-in for WorldEdit's API: a block as placed; here only its kind.
package com.sk89q.worldedit.world.block;

public record BlockState(BlockType blockType) {

    public boolean isAir() {
        return blockType.equals(BlockTypes.AIR);
    }
}
