// A stand-in for WorldEdit's API: copies a region's blocks from one extent to another, the
// region's lowest corner landing on the given place. Entities are not modelled.
package com.sk89q.worldedit.function.operation;

import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.CuboidRegion;

public final class ForwardExtentCopy implements Operation {

    private final Extent source;
    private final CuboidRegion region;
    private final Extent destination;
    private final BlockVector3 to;

    public ForwardExtentCopy(Extent source, CuboidRegion region, Extent destination, BlockVector3 to) {
        this.source = source;
        this.region = region;
        this.destination = destination;
        this.to = to;
    }

    public void setCopyingEntities(boolean copyingEntities) {}

    public void run() {
        for (BlockVector3 at : region) {
            destination.setBlock(to.add(at.subtract(region.getMinimumPoint())), source.getBlock(at));
        }
    }
}
