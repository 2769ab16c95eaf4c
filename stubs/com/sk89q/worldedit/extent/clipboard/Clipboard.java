// A stand-in for WorldEdit's API: blocks taken from a world, with the place they are pasted from.
package com.sk89q.worldedit.extent.clipboard;

import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.CuboidRegion;

public interface Clipboard extends Extent {

    CuboidRegion getRegion();

    BlockVector3 getOrigin();

    /** Width, height and length. */
    BlockVector3 getDimensions();
}
