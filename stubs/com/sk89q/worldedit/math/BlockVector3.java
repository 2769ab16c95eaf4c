// A stand-in for WorldEdit's API: a block's place, or a step between places.
package com.sk89q.worldedit.math;

public record BlockVector3(int x, int y, int z) {

    /** The block the point is in. */
    public static BlockVector3 at(double x, double y, double z) {
        return new BlockVector3((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public int getBlockX() {
        return x;
    }

    public int getBlockY() {
        return y;
    }

    public int getBlockZ() {
        return z;
    }

    public BlockVector3 add(BlockVector3 other) {
        return new BlockVector3(x + other.x, y + other.y, z + other.z);
    }

    public BlockVector3 subtract(BlockVector3 other) {
        return new BlockVector3(x - other.x, y - other.y, z - other.z);
    }

    public BlockVector3 multiply(int times) {
        return new BlockVector3(x * times, y * times, z * times);
    }
}
