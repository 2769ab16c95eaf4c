// A stand-in for WorldEdit's API: here only a turn about the upright axis.
package com.sk89q.worldedit.math.transform;

import com.sk89q.worldedit.math.BlockVector3;

public final class AffineTransform {

    private final double degrees;

    public AffineTransform() {
        this(0);
    }

    private AffineTransform(double degrees) {
        this.degrees = degrees;
    }

    public AffineTransform rotateY(double theta) {
        return new AffineTransform(degrees + theta);
    }

    /** The step turned: x' = x cos + z sin, z' = -x sin + z cos, rounded to whole blocks. */
    public BlockVector3 apply(BlockVector3 step) {
        double cos = Math.cos(Math.toRadians(degrees));
        double sin = Math.sin(Math.toRadians(degrees));
        return new BlockVector3((int) Math.round(step.x() * cos + step.z() * sin), step.y(),
                (int) Math.round(-step.x() * sin + step.z() * cos));
    }
}
