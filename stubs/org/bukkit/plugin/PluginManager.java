// A stand-in for the Bukkit API: loads, enables and disables plug-ins as a server does.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class PluginManager {

    private final Set<JavaPlugin> enabled = new HashSet<JavaPlugin>();

    /**
     * For the example and the tests: reads plugin.yml from the class path, makes its main class
     * with the data folder plugins/NAME under the server's folder, and enables it.
     */
    public JavaPlugin loadPlugin() throws Exception {
        Map<String, Object> description;
        try (InputStream in = PluginManager.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = String.valueOf(description.get("name"));
        JavaPlugin plugin = Class.forName(String.valueOf(description.get("main")))
                .asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        plugin.init(name, new File(Bukkit.getServerFolder(), "plugins/" + name));
        enabled.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    /** Runs the plug-in's onDisable, once, if it is enabled. */
    public void disablePlugin(JavaPlugin plugin) {
        if (enabled.remove(plugin)) {
            plugin.onDisable();
        }
    }
}
