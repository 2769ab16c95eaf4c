// A stand-in for ZenleNix's API: a place in a world.
package dev.zenlenix.runtime;

public final class LocationValue {

    public final String world;
    public final double x;
    public final double y;
    public final double z;

    public LocationValue(String world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
