// A stand-in for WorldEdit's API: the box between two corners, both included, in any order.
package com.sk89q.worldedit.regions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.World;

public final class CuboidRegion implements Iterable<BlockVector3> {

    private final BlockVector3 min;
    private final BlockVector3 max;

    /**
     * Ignores the world and keeps only the sorted corners, unlike WorldEdit's CuboidRegion, which
     * keeps the world and both corners as given.
     */
    public CuboidRegion(World world, BlockVector3 a, BlockVector3 b) {
        min = new BlockVector3(Math.min(a.x(), b.x()), Math.min(a.y(), b.y()), Math.min(a.z(), b.z()));
        max = new BlockVector3(Math.max(a.x(), b.x()), Math.max(a.y(), b.y()), Math.max(a.z(), b.z()));
    }

    public BlockVector3 getMinimumPoint() {
        return min;
    }

    public BlockVector3 getMaximumPoint() {
        return max;
    }

    /** Width, height and length in blocks. */
    public BlockVector3 getDimensions() {
        return max.subtract(min).add(new BlockVector3(1, 1, 1));
    }

    /** How many blocks the box holds. */
    public long getArea() {
        BlockVector3 size = getDimensions();
        return (long) size.x() * size.y() * size.z();
    }

    public Iterator<BlockVector3> iterator() {
        List<BlockVector3> points = new ArrayList<BlockVector3>();
        for (int x = min.x(); x <= max.x(); x++) {
            for (int y = min.y(); y <= max.y(); y++) {
                for (int z = min.z(); z <= max.z(); z++) {
                    points.add(new BlockVector3(x, y, z));
                }
            }
        }
        return points.iterator();
    }
}
