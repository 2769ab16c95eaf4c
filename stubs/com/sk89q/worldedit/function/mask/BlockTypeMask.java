// A stand-in for WorldEdit's API: matches the places of an extent that hold one of some kinds of block.
package com.sk89q.worldedit.function.mask;

import java.util.Arrays;
import java.util.List;

import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.block.BlockType;

public final class BlockTypeMask {

    private final Extent extent;
    private final List<BlockType> types;

    public BlockTypeMask(Extent extent, BlockType... types) {
        this.extent = extent;
        this.types = Arrays.asList(types);
    }

    public boolean test(BlockVector3 at) {
        return types.contains(extent.getBlock(at).blockType());
    }
}
