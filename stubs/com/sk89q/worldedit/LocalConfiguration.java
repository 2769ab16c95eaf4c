// A stand-in for WorldEdit's API: its settings.
package com.sk89q.worldedit;

public final class LocalConfiguration {

    /** The schematics' folder, inside WorldEdit's own. */
    public String saveDir = "schematics";
}
