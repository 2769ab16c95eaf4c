// A stand-in for the Bukkit API: an in-memory server that holds the worlds and plug-ins the
// example or a test loads. It is not a Minecraft server.
package org.bukkit;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.plugin.PluginManager;

public final class Bukkit {

    /** The loaded worlds by their names in lower case. */
    private static final Map<String, World> worlds = new HashMap<String, World>();

    private static final PluginManager plugins = new PluginManager();

    /** The server's folder, which holds plugins/; the working directory unless set. */
    private static File folder = new File(".");

    private Bukkit() {}

    /** The loaded world of that name, ignoring case, or null. */
    public static World getWorld(String name) {
        return name == null ? null : worlds.get(name.toLowerCase(Locale.ROOT));
    }

    public static PluginManager getPluginManager() {
        return plugins;
    }

    /** For the example and the tests: loads a new, empty world of that name in place of any loaded before. */
    public static World loadWorld(String name) {
        World world = new World();
        worlds.put(name.toLowerCase(Locale.ROOT), world);
        return world;
    }

    public static File getServerFolder() {
        return folder;
    }

    /** For the tests: the folder the server keeps plugins/ in. */
    public static void setServerFolder(File folder) {
        Bukkit.folder = folder;
    }
}
