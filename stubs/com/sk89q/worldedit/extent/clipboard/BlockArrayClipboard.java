// A stand-in for WorldEdit's API: a clipboard held in memory, at the coordinates its region has.
package com.sk89q.worldedit.extent.clipboard;

import java.util.HashMap;
import java.util.Map;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.CuboidRegion;
import com.sk89q.worldedit.world.block.BlockState;
import com.sk89q.worldedit.world.block.BlockTypes;

public final class BlockArrayClipboard implements Clipboard {

    private final CuboidRegion region;
    private final Map<BlockVector3, BlockState> blocks = new HashMap<BlockVector3, BlockState>();
    private BlockVector3 origin;

    public BlockArrayClipboard(CuboidRegion region) {
        this.region = region;
        this.origin = region.getMinimumPoint();
    }

    public CuboidRegion getRegion() {
        return region;
    }

    public BlockVector3 getOrigin() {
        return origin;
    }

    public void setOrigin(BlockVector3 origin) {
        this.origin = origin;
    }

    public BlockVector3 getDimensions() {
        return region.getDimensions();
    }

    public BlockState getBlock(BlockVector3 at) {
        return blocks.getOrDefault(at, BlockTypes.AIR.getDefaultState());
    }

    /**
     * Keeps a block at any place, even outside the region; WorldEdit's clipboard ignores places
     * outside it.
     */
    public void setBlock(BlockVector3 at, BlockState block) {
        blocks.put(at, block);
    }
}
