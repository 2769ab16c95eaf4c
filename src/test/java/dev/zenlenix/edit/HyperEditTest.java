/*
 * Tests HyperEdit's editing and schematic jobs end to end. Each test gets a fresh server folder, a
 * loaded world named "world", a handler catching the "HyperEdit" logger's records, and an enabled
 * plugin. It then sends script lines through ZenleNixAPI.run and checks the world's blocks, the
 * files under WorldEdit's schematics folder, the values returned and the records logged. A refused
 * job shows up as exactly one warning naming the script and line, and nothing changes in the
 * world. A line the grammar cannot read throws ParseException instead.
 */
package dev.zenlenix.edit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sk89q.worldedit.WorldEdit;

import dev.zenlenix.api.ParseException;
import dev.zenlenix.api.ZenleNixAPI;
import dev.zenlenix.runtime.ExecutionContext;

/** Each job through the plug-in as the example joins it: the Bukkit stand-in enables it, lines go through ZenleNix's. */
class HyperEditTest {

    /**
     * JUnit makes a new empty folder for each test and deletes it afterwards, so one test's
     * config.yml and schematics never reach another.
     */
    @TempDir
    File server;

    /**
     * The plugin's records are read from this logger, through handler.
     */
    private final Logger logger = Logger.getLogger("HyperEdit");
    /**
     * JUnit builds a new instance for each test method, so this list starts empty in every test.
     */
    private final List<LogRecord> log = new ArrayList<LogRecord>();
    /**
     * Keeps every record published to it, at any level, so tests can look for INFO, WARNING and
     * SEVERE alike.
     */
    private final Handler handler = new Handler() {
        public void publish(LogRecord record) { log.add(record); }
        public void flush() {}
        public void close() {}
    };
    private World world;
    private JavaPlugin plugin;

    @BeforeEach
    void start() throws Exception {
        // Must come before loadWorld and loadPlugin, because config.yml and WorldEdit's folder are
        // resolved under the server folder.
        Bukkit.setServerFolder(server);
        world = Bukkit.loadWorld("world");
        // Added before loadPlugin so the start-up records are caught, such as the INFO and SEVERE
        // records the first two tests check.
        logger.addHandler(handler);
        plugin = Bukkit.getPluginManager().loadPlugin();
    }

    @AfterEach
    void stop() {
        // Tests that reload the plugin reassign this field, so the newest instance is the one
        // disabled.
        Bukkit.getPluginManager().disablePlugin(plugin);
        // The logger outlives the test instance; without this, old handlers would pile up and keep
        // filling stale lists.
        logger.removeHandler(handler);
    }

    private static String at(int x, int y, int z) {
        // For example, at(1, 2, 3) gives: location 1 2 3 in "world".
        return "location " + x + " " + y + " " + z + " in \"world\"";
    }

    private static String box(int x1, int y1, int z1, int x2, int y2, int z2) {
        // Corners may come in any order: sizeOfSchematic passes the larger corner first.
        return "from " + at(x1, y1, z1) + " to " + at(x2, y2, z2);
    }

    private Object run(String line) {
        return ZenleNixAPI.run(line, new ExecutionContext("test.zl", 7));
    }

    private Material type(int x, int y, int z) {
        return world.getBlockAt(x, y, z).getType();
    }

    /** How many blocks of a kind the world holds between two corners, counted here. */
    private int amount(Material material, int x1, int y1, int z1, int x2, int y2, int z2) {
        // Bounds are inclusive: (0,60,0) to (2,62,2) checks 3×3×3 = 27 places. If a lower bound
        // exceeds its upper one, the result is 0.
        int found = 0;
        for (int x = x1; x <= x2; x++) {
            for (int y = y1; y <= y2; y++) {
                for (int z = z1; z <= z2; z++) {
                    found += type(x, y, z) == material ? 1 : 0;
                }
            }
        }
        return found;
    }

    /** The one warning logged, which names the script and line. */
    private String warning() {
        // Counting first makes a second warning fail the test, instead of being silently ignored.
        assertEquals(1, log.stream().filter(r -> r.getLevel() == Level.WARNING).count());
        String message = log.stream().filter(r -> r.getLevel() == Level.WARNING).findFirst().get().getMessage();
        assertTrue(message.startsWith("test.zl:7 "), message);
        return message;
    }

    private File schematic(String name) {
        // WorldEdit's folder, plugins/WorldEdit, plus its default save folder, schematics.
        return new File(server, "plugins/WorldEdit/schematics/" + name);
    }

    // ---- the jobs ----------------------------------------------------------

    @Test
    void startSavesConfigRegistersGrammarAndDisablingUnregistersIt() {
        assertTrue(new File(server, "plugins/HyperEdit/config.yml").isFile());
        assertTrue(log.stream().anyMatch(r -> r.getLevel() == Level.INFO));
        // With no schematics saved, the phrase parses and gives an empty list.
        assertEquals(List.of(), run("all schematics"));
        Bukkit.getPluginManager().disablePlugin(plugin);
        // Once the plugin is disabled, the same phrase no longer parses.
        assertThrows(ParseException.class, () -> run("all schematics"));
    }

    @Test
    void startWithoutWorldEditLogsAndDisablesItself() throws Exception {
        Bukkit.getPluginManager().disablePlugin(plugin);
        // While WorldEdit is not installed, WorldEdit.getInstance throws NoClassDefFoundError, as
        // on a server without it.
        WorldEdit.setInstalled(false);
        try {
            plugin = Bukkit.getPluginManager().loadPlugin();
        } finally {
            // Restored in finally so later tests see WorldEdit even if loading throws.
            WorldEdit.setInstalled(true);
        }
        assertTrue(log.stream().anyMatch(r -> r.getLevel() == Level.SEVERE && r.getMessage().contains("WorldEdit")));
        assertThrows(ParseException.class, () -> run("all schematics"));
    }

    @Test
    void fill() {
        run("edit fill " + box(0, 60, 0, 2, 62, 2) + " with stone");
        // A box one block larger on every side still holds only 27 stone, so the fill wrote
        // nothing outside its corners.
        assertEquals(27, amount(Material.STONE, -1, 59, -1, 3, 63, 3));
        assertEquals(27, amount(Material.STONE, 0, 60, 0, 2, 62, 2));
    }

    @Test
    void walls() {
        run("edit walls " + box(0, 60, 0, 4, 62, 4) + " with stone");
        // The 5×3×5 box has 75 places; its 3×3×3 inner columns hold 27 of them, and 75 − 27 = 48.
        assertEquals(48, amount(Material.STONE, 0, 60, 0, 4, 62, 4));
        assertEquals(Material.AIR, type(2, 60, 2));
    }

    @Test
    void outline() {
        run("edit outline " + box(0, 60, 0, 4, 64, 4) + " with stone");
        // 5×5×5 = 125 places minus the 3×3×3 = 27 inner ones gives 98. The floor at (2,60,2) is
        // filled, while (2,62,2) sits inside the box and stays air.
        assertEquals(98, amount(Material.STONE, 0, 60, 0, 4, 64, 4));
        assertEquals(Material.STONE, type(2, 60, 2));
        assertEquals(Material.AIR, type(2, 62, 2));
    }

    @Test
    void line() {
        run("edit line " + box(0, 60, 0, 4, 64, 4) + " with stone");
        // From (0,60,0) to (4,64,4) is four diagonal steps, so five blocks with both ends, one of
        // them (3,63,3).
        assertEquals(5, amount(Material.STONE, 0, 60, 0, 4, 64, 4));
        assertEquals(Material.STONE, type(3, 63, 3));
    }

    @Test
    void overlay() {
        run("edit fill " + box(0, 60, 0, 2, 60, 2) + " with dirt");
        // This raises one column's top by a block, so the overlay must land one higher there.
        world.getBlockAt(1, 61, 1).setType(Material.STONE);
        run("edit overlay " + box(0, 60, 0, 2, 65, 2) + " with grass_block");
        // One grass block per column of the 3×3 dirt floor: at y 61, but at y 62 above the stone.
        assertEquals(9, amount(Material.GRASS_BLOCK, 0, 60, 0, 2, 65, 2));
        assertEquals(Material.GRASS_BLOCK, type(0, 61, 0));
        assertEquals(Material.GRASS_BLOCK, type(1, 62, 1));
    }

    @Test
    void replace() {
        run("edit fill " + box(0, 60, 0, 2, 62, 2) + " with stone");
        world.getBlockAt(1, 61, 1).setType(Material.DIRT);
        run("edit replace stone " + box(0, 60, 0, 2, 62, 2) + " with glass");
        // All 27 stone places minus the one turned to dirt become glass; the dirt is left alone.
        assertEquals(26, amount(Material.GLASS, 0, 60, 0, 2, 62, 2));
        assertEquals(Material.DIRT, type(1, 61, 1));
    }

    @Test
    void sphereFullAndHollow() {
        run("edit sphere at " + at(0, 60, 0) + " radius 2 with stone");
        // Places within distance 2 of the centre: 1 + 6 + 12 + 8 + 6 = 33.
        assertEquals(33, amount(Material.STONE, -3, 57, -3, 3, 63, 3));
        run("edit sphere at " + at(10, 60, 0) + " radius 2 with glass hollow");
        assertEquals(Material.AIR, type(10, 60, 0));
        // The centre stays air when hollow, while (12,60,0), two blocks out, lies on the shell.
        assertEquals(Material.GLASS, type(12, 60, 0));
    }

    @Test
    void cylinderFullAndHollow() {
        run("edit cylinder at " + at(0, 60, 0) + " radius 2 height 3 with stone");
        // The disc of radius 2 covers 13 columns, and 13 × 3 layers = 39.
        assertEquals(39, amount(Material.STONE, -3, 59, -3, 3, 64, 3));
        run("edit cylinder at " + at(10, 60, 0) + " radius 2 height 3 with glass hollow");
        assertEquals(Material.AIR, type(10, 61, 0));
        assertEquals(Material.GLASS, type(12, 62, 0));
    }

    @Test
    void pyramidFullAndHollow() {
        run("edit pyramid at " + at(0, 60, 0) + " height 3 with stone");
        // Layers of 5×5, 3×3 and 1×1 give 25 + 9 + 1 = 35.
        assertEquals(35, amount(Material.STONE, -3, 59, -3, 3, 64, 3));
        run("edit pyramid at " + at(10, 60, 0) + " height 3 with glass hollow");
        // Hollow keeps only each layer's ring: 16 + 8 + 1 = 25.
        assertEquals(25, amount(Material.GLASS, 7, 59, -3, 13, 64, 3));
    }

    @Test
    void biomeAndItsRefusal() {
        run("edit biome " + box(0, 60, 0, 2, 62, 2) + " to desert");
        assertEquals(Biome.DESERT, world.getBiome(1, 61, 1));
        // (3,61,1) lies one block outside the box and keeps plains.
        assertEquals(Biome.PLAINS, world.getBiome(3, 61, 1));
        // A quoted name that matches no biome is refused with a warning, not a parse error.
        run("edit biome " + box(5, 60, 0, 5, 60, 0) + " to \"moon\"");
        assertTrue(warning().contains("no biome"));
    }

    @Test
    void stack() {
        run("edit fill " + box(0, 60, 0, 1, 61, 0) + " with stone");
        run("edit stack " + box(0, 60, 0, 1, 61, 0) + " 2 times up");
        // The 2×2×1 box holds 4 stone; two copies stacked up give 4 × 3 = 12 in all.
        assertEquals(12, amount(Material.STONE, 0, 55, 0, 1, 70, 0));
        // Each copy steps up by the box's height of 2, so the second copy covers y 64 to 65.
        assertEquals(Material.STONE, type(1, 65, 0));
    }

    @Test
    void move() {
        run("edit fill " + box(0, 60, 0, 1, 60, 0) + " with stone");
        run("edit move " + box(0, 60, 0, 1, 60, 0) + " 5 blocks east");
        // The places the blocks leave become air.
        assertEquals(Material.AIR, type(0, 60, 0));
        assertEquals(Material.AIR, type(1, 60, 0));
        assertEquals(Material.STONE, type(5, 60, 0));
        assertEquals(Material.STONE, type(6, 60, 0));
    }

    @Test
    void drain() {
        world.getBlockAt(0, 60, 0).setType(Material.WATER);
        world.getBlockAt(1, 60, 1).setType(Material.LAVA);
        world.getBlockAt(0, 61, 0).setType(Material.STONE);
        world.getBlockAt(5, 60, 0).setType(Material.WATER);
        // Water at the centre and lava at (1,60,1), √2 away, are both within radius 2. Water at
        // (5,60,0) is 5 away and is kept. Stone is not touched.
        run("edit drain at " + at(0, 60, 0) + " radius 2");
        assertEquals(Material.AIR, type(0, 60, 0));
        assertEquals(Material.AIR, type(1, 60, 1));
        assertEquals(Material.STONE, type(0, 61, 0));
        assertEquals(Material.WATER, type(5, 60, 0));
    }

    @Test
    void count() {
        run("edit fill " + box(0, 60, 0, 2, 62, 2) + " with stone");
        world.getBlockAt(1, 61, 1).setType(Material.DIRT);
        // The counting box is larger than the filled one, yet only 27 − 1 = 26 stone are inside.
        // Numbers come back as doubles.
        assertEquals(26.0, run("edit count of stone " + box(0, 60, 0, 3, 63, 3)));
    }

    @Test
    void blocksChangedByLastEdit() {
        run("edit fill " + box(0, 60, 0, 2, 62, 2) + " with stone");
        run("edit fill " + box(0, 60, 0, 3, 60, 0) + " with stone");
        // The second fill finds stone already at x 0 to 2, so only (3,60,0) counts as changed.
        assertEquals(1.0, run("blocks changed by last edit"));
    }

    @Test
    void undoAndRedo() {
        run("edit fill " + box(0, 60, 0, 2, 62, 2) + " with stone");
        run("undo last edit");
        assertEquals(0, amount(Material.STONE, 0, 60, 0, 2, 62, 2));
        run("redo last edit");
        assertEquals(27, amount(Material.STONE, 0, 60, 0, 2, 62, 2));
    }

    @Test
    void saveWritesTheFile() {
        run("edit fill " + box(0, 60, 0, 2, 62, 2) + " with stone");
        run("save schematic \"hut\" " + box(0, 60, 0, 2, 62, 2));
        // The name gets the .schem extension.
        assertTrue(schematic("hut.schem").isFile());
    }

    @Test
    void pasteRotated() {
        world.getBlockAt(0, 60, 0).setType(Material.STONE);
        world.getBlockAt(1, 60, 0).setType(Material.DIRT);
        run("save schematic \"pair\" " + box(0, 60, 0, 1, 60, 0));
        run("paste schematic \"pair\" at " + at(10, 70, 10) + " rotated 90");
        assertEquals(Material.STONE, type(10, 70, 10));
        // A pair along x, turned 90 degrees, lies along z: stone at the paste point, dirt one
        // block south of it.
        assertEquals(Material.DIRT, type(10, 70, 11));
    }

    @Test
    void deleteAndExists() {
        run("save schematic \"hut\" " + box(0, 60, 0, 1, 60, 0));
        assertEquals(true, run("schematic exists \"hut\""));
        run("delete schematic \"hut\"");
        assertFalse(schematic("hut.schem").exists());
        assertEquals(false, run("schematic exists \"hut\""));
    }

    @Test
    void allSchematicsSortedIgnoringCase() {
        for (String name : new String[] {"castle", "Barn", "abbey"}) {
            run("save schematic \"" + name + "\" " + box(0, 60, 0, 1, 60, 0));
        }
        // Sorting that ignores case puts Barn between abbey and castle; a case-sensitive sort
        // would put it first.
        assertEquals(List.of("abbey", "Barn", "castle"), run("all schematics"));
    }

    @Test
    void sizeOfSchematic() {
        run("save schematic \"hut\" " + box(2, 63, 4, 0, 60, 0));
        // Width 3 (x 0 to 2), height 4 (y 60 to 63) and length 5 (z 0 to 4), even with the corners
        // swapped.
        assertEquals(List.of(3.0, 4.0, 5.0), run("size of schematic \"hut\""));
    }

    // ---- the rules the jobs rest on ----------------------------------------

    @Test
    void boxOverMaxBlocksFromConfigIsRefused() throws Exception {
        // This 27-block schematic is saved under the old limit, so it can be pasted after the
        // limit shrinks.
        run("edit fill " + box(10, 60, 0, 12, 62, 2) + " with stone");
        run("save schematic \"hut\" " + box(10, 60, 0, 12, 62, 2));
        Bukkit.getPluginManager().disablePlugin(plugin);
        // Rewritten while the plugin is disabled; enabling it again reads max-blocks from the
        // file.
        Files.writeString(new File(server, "plugins/HyperEdit/config.yml").toPath(), "max-blocks: 8\n");
        plugin = Bukkit.getPluginManager().loadPlugin();
        run("edit fill " + box(0, 60, 0, 2, 62, 2) + " with stone");
        assertTrue(warning().contains("27 blocks"));
        assertEquals(0, amount(Material.STONE, 0, 60, 0, 2, 62, 2));
        // The 2×2×2 box holds exactly 8 blocks and passes, so the limit includes its own value.
        run("edit fill " + box(0, 60, 0, 1, 61, 1) + " with stone");
        assertEquals(8, amount(Material.STONE, 0, 60, 0, 2, 62, 2));
        // Cleared so that warning() sees only the paste's warning.
        log.clear();
        run("paste schematic \"hut\" at " + at(20, 60, 0));
        assertTrue(warning().contains("27 blocks"));
        assertEquals(0, amount(Material.STONE, 20, 60, 0, 22, 62, 2));
    }

    @Test
    void cornersInTwoWorldsOrAnUnloadedOneAreRefused() {
        Bukkit.loadWorld("nether");
        // Corners in two different worlds.
        run("edit fill from " + at(0, 60, 0) + " to location 2 62 2 in \"nether\" with stone");
        // A world that is not loaded is refused with the same kind of message.
        run("edit count of stone from location 0 60 0 in \"nowhere\" to location 2 62 2 in \"nowhere\"");
        assertEquals(2, log.stream().filter(r -> r.getMessage().contains("same")).count());
        assertEquals(0, amount(Material.STONE, 0, 60, 0, 2, 62, 2));
    }

    @Test
    void aMaterialThatIsNotABlockIsRefused() {
        run("edit fill " + box(0, 60, 0, 2, 62, 2) + " with diamond");
        // Diamond is a material but not a block, so it is refused and all 27 places stay air.
        assertTrue(warning().contains("'diamond' is not a block"));
        assertEquals(27, amount(Material.AIR, 0, 60, 0, 2, 62, 2));
    }

    @Test
    void aBadSchematicNameIsRefusedAndWritesNothing() {
        run("save schematic \"../hut\" " + box(0, 60, 0, 1, 60, 0));
        assertTrue(warning().contains("letters, digits"));
        // The parent of the schematics folder is checked, where "../hut" would have led.
        assertFalse(new File(server, "plugins/WorldEdit/hut.schem").exists());
        assertEquals(List.of(), run("all schematics"));
    }

    @Test
    void anOlderSchematicIsReadWhenThereIsNoSchem() {
        run("save schematic \"hut\" " + box(0, 60, 0, 1, 60, 0));
        // With only the older .schematic extension present, the schematic is still found and read.
        assertTrue(schematic("hut.schem").renameTo(schematic("hut.schematic")));
        assertEquals(List.of(2.0, 1.0, 1.0), run("size of schematic \"hut\""));
    }

    @Test
    void pasteSkippingAirKeepsWhatStoodThere() {
        world.getBlockAt(0, 60, 0).setType(Material.STONE);
        run("save schematic \"pair\" " + box(0, 60, 0, 1, 60, 0));
        run("edit fill " + box(10, 60, 0, 11, 60, 0) + " with dirt");
        run("paste schematic \"pair\" at " + at(10, 60, 0) + " skipping air");
        assertEquals(Material.STONE, type(10, 60, 0));
        // The air at (1,60,0) in the schematic is skipped, so the dirt at (11,60,0) stays.
        assertEquals(Material.DIRT, type(11, 60, 0));
    }

    @Test
    void aNewEditEmptiesWhatRedoCouldDo() {
        run("edit fill " + box(0, 60, 0, 0, 60, 0) + " with stone");
        run("undo last edit");
        run("edit fill " + box(5, 60, 0, 5, 60, 0) + " with dirt");
        // The dirt fill after the undo emptied the redo history, so this redo brings nothing back.
        run("redo last edit");
        assertEquals(Material.AIR, type(0, 60, 0));
    }

    @Test
    void onlyTheFifteenNewestEditsCanBeUndone() {
        for (int x = 0; x < 16; x++) {
            run("edit fill " + box(x, 60, 0, x, 60, 0) + " with stone");
        }
        for (int i = 0; i < 16; i++) {
            run("undo last edit");
        }
        // Only 15 edits are kept, so the first fill, at x = 0, cannot be undone and stays.
        assertEquals(1, amount(Material.STONE, 0, 60, 0, 15, 60, 0));
        assertEquals(Material.STONE, type(0, 60, 0));
    }

    @Test
    void undoWithNothingToUndoDoesNothing() {
        world.getBlockAt(0, 60, 0).setType(Material.STONE);
        run("undo last edit");
        run("redo last edit");
        assertEquals(Material.STONE, type(0, 60, 0));
        // An empty history is no error, so no warning is logged.
        assertTrue(log.stream().noneMatch(r -> r.getLevel() == Level.WARNING));
    }

    @Test
    void moveWithoutADirectionIsAParseError() {
        ParseException error = assertThrows(ParseException.class,
                () -> run("edit move " + box(0, 60, 0, 1, 60, 0) + " 5 blocks"));
        // A missing direction is thrown as a parse error, not logged as a warning.
        assertEquals("Say which way it moves: north, south, east, west, up or down", error.getMessage());
    }
}
