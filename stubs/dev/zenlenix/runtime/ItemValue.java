// A stand-in for ZenleNix's API: an item, named by its material.
package dev.zenlenix.runtime;

public final class ItemValue {

    public final String material;

    public ItemValue(String material) {
        this.material = material;
    }
}
