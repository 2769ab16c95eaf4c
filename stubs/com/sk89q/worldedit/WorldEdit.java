// A stand-in for WorldEdit's API: hands out edit sessions on the Bukkit stand-in's worlds and
// keeps its folder at plugins/WorldEdit under the server's folder. It is not WorldEdit.
package com.sk89q.worldedit;

import java.io.File;

import org.bukkit.Bukkit;

import com.sk89q.worldedit.world.World;

public final class WorldEdit {

    private static final WorldEdit instance = new WorldEdit();

    /** Whether WorldEdit is on the server; a test may take it away. */
    private static boolean installed = true;

    private final LocalConfiguration configuration = new LocalConfiguration();

    private WorldEdit() {}

    /** Fails as a server without WorldEdit's classes would, when it is not installed. */
    public static WorldEdit getInstance() {
        if (!installed) {
            throw new NoClassDefFoundError("com/sk89q/worldedit/WorldEdit");
        }
        return instance;
    }

    /** For the tests: whether WorldEdit is on the server. */
    public static void setInstalled(boolean installed) {
        WorldEdit.installed = installed;
    }

    public LocalConfiguration getConfiguration() {
        return configuration;
    }

    /** That path inside WorldEdit's folder. */
    public File getWorkingDirectoryFile(String path) {
        return new File(new File(Bukkit.getServerFolder(), "plugins/WorldEdit"), path);
    }

    public EditSession newEditSession(World world) {
        return new EditSession(world);
    }
}
