// The example: does the server's and ZenleNix's part for HyperEdit, on the stand-ins under stubs/.
// It loads the world "world" and enables HyperEdit from plugin.yml, runs each line of the script
// file named on the command line, prints each expression's value, and disables HyperEdit at the end.

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

import dev.zenlenix.api.ParseException;
import dev.zenlenix.api.ZenleNixAPI;
import dev.zenlenix.lang.Values;
import dev.zenlenix.runtime.ExecutionContext;

public final class RunScript {

    public static void main(String[] args) throws Exception {
        // One line a log record, as a server's console shows them.
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%n");
        Bukkit.loadWorld("world");
        JavaPlugin plugin = Bukkit.getPluginManager().loadPlugin();
        List<String> lines = Files.readAllLines(Path.of(args[0]));
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i).trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            try {
                Object value = ZenleNixAPI.run(line, new ExecutionContext(args[0], i + 1));
                if (value != null) {
                    System.out.println((i + 1) + ": " + Values.text(value));
                }
            } catch (ParseException e) {
                System.out.println(e.line + ": parse error: " + e.getMessage());
            }
        }
        Bukkit.getPluginManager().disablePlugin(plugin);
    }
}
