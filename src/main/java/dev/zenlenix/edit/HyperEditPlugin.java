/*
 * Gives ZenleNix scripts block editing through WorldEdit. onEnable checks that WorldEdit is
 * present, reads max-blocks and registers the script syntax. Each script call then checks its
 * places, names and size against max-blocks and logs problems as warnings tagged with the script
 * and line. Most block changes run in a WorldEdit edit session that is closed and then kept in a
 * newest-first history capped at fifteen. Undo and redo move a session between that history and a
 * second stack, and any new edit empties the second stack. Schematics live in WorldEdit's
 * schematics folder, are written as Sponge .schem files, and are read in any format WorldEdit
 * recognises.
 */
package dev.zenlenix.edit;

import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.WorldEditException;
import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.extent.clipboard.BlockArrayClipboard;
import com.sk89q.worldedit.extent.clipboard.Clipboard;
import com.sk89q.worldedit.extent.clipboard.io.BuiltInClipboardFormat;
import com.sk89q.worldedit.extent.clipboard.io.ClipboardFormat;
import com.sk89q.worldedit.extent.clipboard.io.ClipboardFormats;
import com.sk89q.worldedit.extent.clipboard.io.ClipboardReader;
import com.sk89q.worldedit.extent.clipboard.io.ClipboardWriter;
import com.sk89q.worldedit.function.mask.BlockTypeMask;
import com.sk89q.worldedit.function.operation.ForwardExtentCopy;
import com.sk89q.worldedit.function.operation.Operations;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.math.transform.AffineTransform;
import com.sk89q.worldedit.regions.CuboidRegion;
import com.sk89q.worldedit.session.ClipboardHolder;
import com.sk89q.worldedit.world.block.BlockType;
import com.sk89q.worldedit.world.block.BlockTypes;

import dev.zenlenix.api.ZenleNixAPI;
import dev.zenlenix.runtime.ExecutionContext;
import dev.zenlenix.runtime.LocationValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The WorldEdit side of ZenleNix. It lets a script save a building as a
 * schematic, paste it back anywhere, fill, shape, move and stack blocks, count
 * what is in a box and take edits back, all through WorldEdit (or
 * FastAsyncWorldEdit).
 */
public final class HyperEditPlugin extends JavaPlugin implements EditSyntax.Edits {

    /** How many actions 'undo last edit' can go back through. */
    private static final int REMEMBERED = 15;

    /** Every edit still there to be taken back, newest first; taking one back moves it to the other one. */
    private final Deque<EditSession> done = new ArrayDeque<EditSession>();
    /**
     * Edits taken back, newest first, that redo can apply again. remember empties it, so it only
     * holds what was undone since the last new edit.
     */
    private final Deque<EditSession> undone = new ArrayDeque<EditSession>();

    /**
     * Set only once EditSyntax.register has returned, so onDisable unregisters only an addon this
     * plugin really added, and skips that when onEnable stopped early.
     */
    private boolean registered;

    /** The biggest place or schematic a script is allowed to work on, from this plugin's config. */
    private long maxBlocks;

    /** How many blocks the last remembered edit changed. */
    private int changed;

    /**
     * The order matters: WorldEdit is checked first, because nothing below can run without its
     * classes. Then config is read, then syntax is registered. If max-blocks is missing it is
     * 2,000,000, and a value of 0 or less becomes 1.
     */
    @Override
    public void onEnable() {
        // Without WorldEdit there is nothing this plugin can do.
        try {
            // The call is made only to load WorldEdit's classes. If they are missing, a
            // LinkageError such as NoClassDefFoundError comes out here and is caught.
            WorldEdit.getInstance();
        } catch (RuntimeException | LinkageError e) {
            getLogger().severe(
                    "HyperEdit needs WorldEdit (or FastAsyncWorldEdit), which is not running. "
                    + "Install it and restart.");
            Bukkit.getPluginManager().disablePlugin(this);
            return;
        }
        // Copies the bundled config.yml only when none exists yet, so getConfig below reads the
        // server owner's values.
        saveDefaultConfig();
        maxBlocks = Math.max(1, getConfig().getLong("max-blocks", 2_000_000));
        try {
            // A LinkageError here means ZenleNix lacks something EditSyntax calls.
            EditSyntax.register(this);
            registered = true;
        } catch (LinkageError e) {
            getLogger().severe("HyperEdit needs ZenleNix 1.7.4 or newer. Update ZenleNix and restart.");
            Bukkit.getPluginManager().disablePlugin(this);
            return;
        }
        getLogger().info("Scripts can now use 'save schematic', 'paste schematic', "
                + "'edit fill' and 'undo last edit'.");
    }

    @Override
    public void onDisable() {
        // Skipped when registration never happened or failed, so a plugin that disabled itself
        // does not unregister anything.
        if (registered) {
            ZenleNixAPI.unregister(EditSyntax.ADDON);
        }
        // Dropping the sessions means edits from before a reload cannot be undone afterwards.
        done.clear();
        undone.clear();
    }

    /**
     * Builds a log line like "build.zs:12 message", so the server owner can find the script line
     * that failed.
     */
    private void warn(ExecutionContext ctx, String what) {
        getLogger().warning(ctx.script + ":" + ctx.line + " " + what);
    }

    /** The world a place is in, or null if it is not a place or that world is not loaded. */
    private static World world(Object place) {
        // The world name is looked up through Bukkit each time, so a world that has been unloaded
        // gives null.
        return place instanceof LocationValue ? Bukkit.getWorld(((LocationValue) place).world) : null;
    }

    /** The block a place is in. */
    private static BlockVector3 point(Object place) {
        LocationValue at = (LocationValue) place;
        // Flooring rather than casting matters for negative coordinates: x = -0.5 gives block -1,
        // the block the place is in, where a cast would give 0. Callers must already know the
        // object is a LocationValue.
        return BlockVector3.at(Math.floor(at.x), Math.floor(at.y), Math.floor(at.z));
    }

    /** WorldEdit's own schematics folder, or WorldEdit/schematics beside this plugin's folder if WorldEdit cannot be asked. */
    private File folder() {
        try {
            WorldEdit we = WorldEdit.getInstance();
            // saveDir from WorldEdit's configuration is resolved against WorldEdit's working
            // directory.
            return we.getWorkingDirectoryFile(we.getConfiguration().saveDir);
        } catch (RuntimeException | LinkageError e) {
            return new File(getDataFolder().getParentFile(), "WorldEdit/schematics");
        }
    }

    /** The file a name would be, always {@code .schem} for writing, or null at once if the name is no good. */
    private File file(ExecutionContext ctx, String name, boolean forANewSchematic) {
        String base = name == null ? "" : name.trim();
        // Allows only 1 to 64 letters, digits, '-' or '_'. Names with dots, slashes or spaces are
        // turned away, and a null name becomes "" and is turned away too.
        if (!base.matches("[A-Za-z0-9_-]{1,64}")) {
            warn(ctx, "a schematic's name is letters, digits, '-' and '_' (it was '" + name + "')");
            return null;
        }
        File dir = folder();
        File schem = new File(dir, base + ".schem");
        // Writing always targets .schem, even when a .schematic of that name exists. Reading
        // prefers .schem when both exist.
        if (forANewSchematic || schem.isFile()) {
            return schem;
        }
        // When reading and there is no .schem, an older .schematic of that name is used.
        File old = new File(dir, base + ".schematic");
        // When neither file exists, the missing .schem path comes back, so callers use isFile to
        // tell a missing schematic from a bad name. Example: "house" with only house.schematic on
        // disk reads house.schematic.
        return old.isFile() ? old : schem;
    }

    /** A schematic off disk, in whichever format WorldEdit wrote it. */
    private Clipboard read(File file) throws IOException {
        // The format is picked from the file itself. An unknown one becomes an IOException, so
        // callers handle it in the same catch as a failed read.
        ClipboardFormat format = ClipboardFormats.findByFile(file);
        if (format == null) {
            throw new IOException("it is not a schematic WorldEdit can read");
        }
        // Both the reader and the stream are closed here, whether the read succeeds or throws.
        try (FileInputStream in = new FileInputStream(file); ClipboardReader reader = format.getReader(in)) {
            return reader.read();
        }
    }

    /** A block by its name as Bukkit knows it, like {@code stone}, {@code air} or {@code oak_planks}. */
    private BlockType type(ExecutionContext ctx, String name) {
        // Spaces become underscores, so "oak planks" matches oak_planks. The isBlock test turns
        // away materials that are only items.
        Material material = Material.matchMaterial(name == null ? "" : name.trim().replace(' ', '_'));
        BlockType type = material == null || !material.isBlock()
                ? null : BukkitAdapter.asBlockType(material);
        if (type == null) {
            warn(ctx, "'" + name + "' is not a block (examples: stone, \"air\", \"water\", oak planks)");
        }
        return type;
    }

    /** Keeps a finished edit's session so it can still be taken back. */
    private void remember(EditSession session) {
        // Holds the count of this session, the one ask reports as "changed"; undo and redo leave
        // it as it was.
        changed = session.getBlockChangeCount();
        done.push(session);
        // push adds at the front, so removeLast drops the oldest. A sixteenth edit pushes out the
        // first one.
        while (done.size() > REMEMBERED) {
            done.removeLast();
        }
        undone.clear(); // a new edit ends what could be done again
    }

    /** The place two corners name as an inclusive block box, or null with the problem already reported (different or unloaded worlds, or a bigger box than the config allows). */
    private int[] box(ExecutionContext ctx, Object a, Object b) {
        // Both corners must be places, their world names must match ignoring case, and that world
        // must be loaded.
        if (!(a instanceof LocationValue && b instanceof LocationValue)
                || !((LocationValue) a).world.equalsIgnoreCase(((LocationValue) b).world)
                || Bukkit.getWorld(((LocationValue) a).world) == null) {
            warn(ctx, "the two corners have to be places in the same world, and that world loaded");
            return null;
        }
        LocationValue one = (LocationValue) a;
        LocationValue two = (LocationValue) b;
        // Layout is minX, minY, minZ, maxX, maxY, maxZ, each floored and inclusive. Corners (3.7,
        // 64, -2.2) and (0.1, 66, 5) give [0, 64, -3, 3, 66, 5].
        int[] box = new int[] {
                (int) Math.floor(Math.min(one.x, two.x)), (int) Math.floor(Math.min(one.y, two.y)),
                (int) Math.floor(Math.min(one.z, two.z)),
                (int) Math.floor(Math.max(one.x, two.x)), (int) Math.floor(Math.max(one.y, two.y)),
                (int) Math.floor(Math.max(one.z, two.z)) };
        // Worked in doubles so a huge box cannot overflow int, with +1 on each side because both
        // ends count. The example box is 4 * 3 * 9 = 108 blocks.
        double size = (box[3] - box[0] + 1.0) * (box[4] - box[1] + 1.0) * (box[5] - box[2] + 1.0);
        if (size > maxBlocks) {
            warn(ctx, "that is " + (long) size + " blocks, more than max-blocks in HyperEdit's config.yml ("
                     + maxBlocks + ")");
            return null;
        }
        return box;
    }

    /**
     * Reads blocks straight through Bukkit, with no edit session, and returns the total as a
     * Double. It returns 0.0 after a reported bad box or an unknown block name; the box is
     * reported first.
     */
    @Override
    public Object count(ExecutionContext ctx, String block, Object a, Object b) {
        int[] box = box(ctx, a, b);
        Material wanted = Material.matchMaterial(block.trim().replace(' ', '_'));
        if (box == null) {
            return 0.0;
        }
        if (wanted == null) {
            warn(ctx, "there is no block called '" + block + "'");
            return 0.0;
        }
        // Cannot be null here, because box has already checked that this world is loaded.
        World world = Bukkit.getWorld(((LocationValue) a).world);
        long found = 0;
        // Visits every block of the box once, so the time grows with its volume, which max-blocks
        // bounds.
        for (int x = box[0]; x <= box[3]; x++) {
            for (int z = box[2]; z <= box[5]; z++) {
                for (int y = box[1]; y <= box[4]; y++) {
                    if (world.getBlockAt(x, y, z).getType() == wanted) {
                        found++;
                    }
                }
            }
        }
        return (double) found;
    }

    /**
     * Sets biomes through Bukkit with no edit session, so nothing is remembered and 'undo last
     * edit' cannot take this back.
     */
    @Override
    public void biome(ExecutionContext ctx, Object a, Object b, String name) {
        int[] box = box(ctx, a, b);
        if (box == null) {
            return;
        }
        Biome biome;
        try {
            // The name is upper-cased with spaces turned to underscores, so "dark forest" looks up
            // DARK_FOREST.
            biome = Biome.valueOf(name.trim().toUpperCase(Locale.ROOT).replace(' ', '_'));
        } catch (IllegalArgumentException e) {
            warn(ctx, "there is no biome called '" + name + "'");
            return;
        }
        World world = Bukkit.getWorld(((LocationValue) a).world);
        for (int x = box[0]; x <= box[3]; x++) {
            for (int z = box[2]; z <= box[5]; z++) {
                for (int y = box[1]; y <= box[4]; y++) {
                    // Set for each y as well as x and z, so only the box's own height range
                    // changes.
                    world.setBiome(x, y, z, biome);
                }
            }
        }
    }

    /**
     * what picks the answer. "changed" gives the last remembered edit's block count, "all" gives
     * the sorted schematic names, and "exists" gives a boolean. Anything else gives a schematic's
     * size as a list of three numbers, or null.
     */
    @Override
    public Object ask(ExecutionContext ctx, String what, String name) {
        if (what.equals("changed")) {
            return (double) changed;
        }
        if (what.equals("all")) {
            // The names of every schematic in the folder, without their endings, sorted.
            List<Object> names = new ArrayList<Object>();
            // listFiles gives null when the folder is missing or cannot be read, and then the list
            // stays empty.
            File[] files = folder().listFiles();
            if (files != null) {
                for (File file : files) {
                    String lower = file.getName().toLowerCase(Locale.ROOT);
                    if (file.isFile() && (lower.endsWith(".schem") || lower.endsWith(".schematic"))) {
                        // Cuts at the last dot, so "house.schem" gives "house". A name saved in
                        // both formats appears twice.
                        names.add(file.getName().substring(0, file.getName().lastIndexOf('.')));
                    }
                }
            }
            // Sorted ignoring case, so "Barn" comes before "castle".
            Collections.sort(names, (a, b) -> String.valueOf(a).compareToIgnoreCase(String.valueOf(b)));
            return names;
        }
        // Only the "exists" and size answers need a name; a bad name is reported here.
        File file = file(ctx, name, false);
        if (what.equals("exists")) {
            // False both for a name that was turned away and for a file that is not there.
            return file != null && file.isFile();
        }
        if (file == null || !file.isFile()) {
            return null;
        }
        // The size of a schematic; one that cannot be read is reported and gives no answer.
        try {
            // The dimensions are the width, height and length of the saved box, for example 5, 3
            // and 7 for a 5 by 3 by 7 build.
            BlockVector3 size = read(file).getDimensions();
            List<Object> sides = new ArrayList<Object>();
            sides.add((double) size.getBlockX());
            sides.add((double) size.getBlockY());
            sides.add((double) size.getBlockZ());
            return sides;
        } catch (IOException | RuntimeException e) {
            warn(ctx, "the schematic '" + name + "' could not be read: " + e.getMessage());
            return null;
        }
    }

    /**
     * Checks the world, then the name, then the size, copies the blocks into memory, and only then
     * opens the file. A failed copy therefore leaves an existing schematic of that name untouched.
     */
    @Override
    public void save(ExecutionContext ctx, String name, Object from, Object to) {
        World world = world(from);
        // The two places must resolve to the same World object, and a place that is not in a
        // loaded world fails here.
        if (world == null || world(to) != world) {
            warn(ctx, "a schematic is saved between two places in the same loaded world");
            return;
        }
        File file = file(ctx, name, true);
        if (file == null) {
            return;
        }
        // The region takes the two blocks as opposite inclusive corners, in either order, and
        // getArea counts its blocks.
        CuboidRegion region = new CuboidRegion(BukkitAdapter.adapt(world), point(from), point(to));
        if (region.getArea() > maxBlocks) {
            warn(ctx, "that is " + region.getArea() + " blocks, more than max-blocks in HyperEdit's config.yml ("
                     + maxBlocks + ")");
            return;
        }
        BlockArrayClipboard taken = new BlockArrayClipboard(region);
        // The first place becomes the clipboard's origin, so a later paste puts this corner at the
        // paste place and the rest keeps its offset from it.
        taken.setOrigin(point(from));
        // A world edit session only reads here, it changes no block, so nothing is remembered.
        try (EditSession session = WorldEdit.getInstance().newEditSession(BukkitAdapter.adapt(world))) {
            // Copying starts at the region's minimum point, so each block keeps its world position
            // inside the clipboard.
            ForwardExtentCopy copy = new ForwardExtentCopy(session, region, taken, region.getMinimumPoint());
            copy.setCopyingEntities(false); // a schematic saves blocks, not the mobs standing on them
            Operations.complete(copy);
        } catch (WorldEditException | RuntimeException e) {
            warn(ctx, "the blocks could not be copied: " + e.getMessage());
            return;
        }
        File dir = file.getParentFile();
        // The schematics folder is created when it is missing; if mkdirs fails, nothing is
        // written.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            warn(ctx, "the folder " + dir + " could not be made");
            return;
        }
        // Always written in the Sponge format, matching the .schem ending that file gives for new
        // schematics.
        try (FileOutputStream out = new FileOutputStream(file);
             ClipboardWriter writer = BuiltInClipboardFormat.SPONGE_SCHEMATIC.getWriter(out)) {
            writer.write(taken);
        } catch (IOException | RuntimeException e) {
            warn(ctx, "the schematic '" + name + "' could not be written: " + e.getMessage());
        }
    }

    @Override
    public void paste(ExecutionContext ctx, String name, Object at, double degrees, boolean air) {
        World world = world(at);
        if (world == null) {
            warn(ctx, "a schematic is pasted at a place in a loaded world");
            return;
        }
        File file = file(ctx, name, false);
        if (file == null) {
            return;
        }
        if (!file.isFile()) {
            warn(ctx, "there is no schematic called '" + name + "' in " + file.getParentFile());
            return;
        }
        try {
            Clipboard taken = read(file);
            // The size is checked after reading but before a session opens, so a schematic that is
            // too big changes nothing.
            if (taken.getRegion().getArea() > maxBlocks) {
                warn(ctx, "that is " + taken.getRegion().getArea() + " blocks, more than max-blocks in HyperEdit's config.yml ("
                         + maxBlocks + ")");
                return;
            }
            // The session is kept after it is closed, so the paste can be taken back.
            EditSession session = WorldEdit.getInstance().newEditSession(BukkitAdapter.adapt(world));
            try {
                ClipboardHolder holder = new ClipboardHolder(taken);
                // Whole turns such as 0, 360 or -720 skip the transform altogether. Any other
                // angle is negated and turns the copy about its origin.
                if (degrees % 360 != 0) {
                    holder.setTransform(new AffineTransform().rotateY(-degrees));
                }
                // The origin lands on the block of the paste place. When air is false, the
                // schematic's air is skipped and the blocks already there stay.
                Operations.complete(holder.createPaste(session).to(point(at)).ignoreAirBlocks(!air).build());
            } finally {
                // Closing commits the session's pending changes to the world, so the session is
                // complete before it is remembered.
                session.close();
            }
            // Reached only when the paste finished without throwing, so a failed paste never
            // enters the history.
            remember(session);
        } catch (WorldEditException | IOException | RuntimeException e) {
            warn(ctx, "the schematic '" + name + "' could not be pasted: " + e.getMessage());
        }
    }

    @Override
    public void delete(ExecutionContext ctx, String name) {
        File file = file(ctx, name, false);
        // A missing file is passed over quietly; only a valid name whose file will not delete is
        // reported.
        if (file != null && file.isFile() && !file.delete()) {
            warn(ctx, "the schematic '" + name + "' could not be deleted");
        }
    }

    // ---- shapes, moves, copies and taking water away ----------------------

    @Override
    public void shape(ExecutionContext ctx, String what, Object a, Object b, String block, String other, double radius, double height, boolean hollow) {
        // Sphere, cylinder and pyramid stand on one place; the other kinds need two corners.
        boolean twoCorners = !what.equals("sphere") && !what.equals("cylinder") && !what.equals("pyramid");
        // Any kind of shape other than the three one-place shapes checks that b is in the same
        // world as a.
        World world = world(a);
        if (world == null || (twoCorners && world(b) != world)) {
            warn(ctx, twoCorners ? "the two corners have to be places in the same loaded world"
                    : "that is not a place in a loaded world");
            return;
        }
        BlockType placed = type(ctx, block);
        // The second name is looked up only for "replace", and both lookups run before the check,
        // so two bad names are both reported.
        BlockType swapped = what.equals("replace") ? type(ctx, other) : null;
        if (placed == null || (what.equals("replace") && swapped == null)) {
            return; // both names were reported when they were looked up
        }
        CuboidRegion region = twoCorners
                ? new CuboidRegion(BukkitAdapter.adapt(world), point(a), point(b)) : null;
        // Estimates how many blocks a shape touches. A sphere is about 4.2 r³ (4/3 π is about
        // 4.19), so radius 10 gives 4,200. A pyramid is taken as 1.4 h³, and a cylinder as 3.2 r²
        // h with the height at least 1. Hollow shapes are counted as full, and a line counts its
        // whole box.
        double size = twoCorners ? region.getArea()
                : what.equals("sphere") ? 4.2 * radius * radius * radius
                : what.equals("pyramid") ? 1.4 * height * height * height
                : 3.2 * radius * radius * Math.max(1, height);
        if (size > maxBlocks) {
            warn(ctx, "that is about " + (long) size + " blocks, more than max-blocks in HyperEdit's config.yml ("
                     + maxBlocks + ")");
            return;
        }
        EditSession session = WorldEdit.getInstance().newEditSession(BukkitAdapter.adapt(world));
        try {
            try {
                switch (what) {
                    case "fill":
                        // getDefaultState gives the block with its default properties, such as the
                        // default facing.
                        session.setBlocks(region, placed.getDefaultState());
                        break;
                    case "replace":
                        // Only blocks of the second type inside the box are swapped for the first;
                        // everything else stays.
                        session.replaceBlocks(region, new BlockTypeMask(session, swapped), placed.getDefaultState());
                        break;
                    case "walls":
                        // Walls cover the four sides of the box, while outline below also covers
                        // its floor and ceiling.
                        session.makeCuboidWalls(region, placed.getDefaultState());
                        break;
                    case "outline":
                        session.makeCuboidFaces(region, placed.getDefaultState());
                        break;
                    case "line":
                        // Radius 0 makes the line one block thick between the two corner blocks.
                        session.drawLine(placed.getDefaultState(), point(a), point(b), 0, true);
                        break;
                    case "overlay":
                        session.overlayCuboidBlocks(region, placed.getDefaultState());
                        break;
                    case "sphere":
                        // The radius is at least 0.5, so a tiny or zero radius still places the
                        // centre block. hollow is inverted because WorldEdit takes a "filled"
                        // flag.
                        session.makeSphere(point(a), placed.getDefaultState(), Math.max(0.5, radius), !hollow);
                        break;
                    case "pyramid":
                        // The height is rounded and at least 1, so 2.6 gives 3 and 0 gives 1.
                        session.makePyramid(point(a), placed.getDefaultState(), (int) Math.max(1, Math.round(height)), !hollow);
                        break;
                    default:
                        // The default case covers "cylinder" and also any kind not named above,
                        // built at the first place.
                        session.makeCylinder(point(a), placed.getDefaultState(),
                                Math.max(0.5, radius), (int) Math.max(1, Math.round(height)), !hollow);
                        break;
                }
            } finally {
                session.close();
            }
            remember(session);
        } catch (WorldEditException | RuntimeException e) {
            warn(ctx, "the blocks could not be changed: " + e.getMessage());
        }
    }

    /** One block's step in a direction; anything unknown is down. */
    private static BlockVector3 way(String direction) {
        // Each vector is one block long; the caller gives how far to go. For example, "east" with
        // 5 blocks moves everything by (5, 0, 0).
        switch (direction) {
            case "north": return BlockVector3.at(0, 0, -1);
            case "south": return BlockVector3.at(0, 0, 1);
            case "east":  return BlockVector3.at(1, 0, 0);
            case "west":  return BlockVector3.at(-1, 0, 0);
            case "up":    return BlockVector3.at(0, 1, 0);
            default:      return BlockVector3.at(0, -1, 0);
        }
    }

    @Override
    public void move(ExecutionContext ctx, Object a, Object b, int blocks, String direction) {
        // box is used here only to check the corners and the size. A count below 1 returns
        // quietly.
        if (box(ctx, a, b) == null || blocks < 1) {
            return; // the box was reported, and nothing to do means nothing changes
        }
        World world = world(a);
        // Whatever is left behind is filled with air.
        EditSession session = WorldEdit.getInstance().newEditSession(BukkitAdapter.adapt(world));
        try {
            try {
                // The true flag copies air too, so empty space in the box moves along and clears
                // whatever stood where it lands.
                session.moveCuboidRegion(
                        new CuboidRegion(BukkitAdapter.adapt(world), point(a), point(b)),
                        way(direction), blocks, true, BlockTypes.AIR.getDefaultState());
            } finally {
                session.close();
            }
            remember(session);
        } catch (WorldEditException | RuntimeException e) {
            warn(ctx, "the blocks could not be moved: " + e.getMessage());
        }
    }

    @Override
    public void drain(ExecutionContext ctx, Object at, double radius) {
        World world = world(at);
        if (world == null) {
            warn(ctx, "that is not a place in a loaded world");
            return;
        }
        // The radius is at least 1, so 0 or a negative value still drains around the place itself.
        double reach = Math.max(1, radius);
        // Roughly the volume of a sphere of that radius.
        if (4.2 * reach * reach * reach > maxBlocks) {
            warn(ctx, "that radius is more than max-blocks in HyperEdit's config.yml allows (" + maxBlocks + ")");
            return;
        }
        EditSession session = WorldEdit.getInstance().newEditSession(BukkitAdapter.adapt(world));
        try {
            try {
                // WorldEdit's drain works outward from the block of the place, out to the given
                // radius.
                session.drainArea(point(at), reach);
            } finally {
                session.close();
            }
            remember(session);
        } catch (WorldEditException | RuntimeException e) {
            warn(ctx, "the water could not be taken away: " + e.getMessage());
        }
    }

    @Override
    public void stack(ExecutionContext ctx, Object a, Object b, int times, String direction) {
        int[] box = box(ctx, a, b);
        if (box == null) {
            return;
        }
        // Fewer than one copy becomes one. The size check counts only the new copies: a 10 by 10
        // by 10 box stacked 3 times is 3,000 blocks.
        int copies = Math.max(1, times);
        double size = (box[3] - box[0] + 1.0) * (box[4] - box[1] + 1.0) * (box[5] - box[2] + 1.0) * copies;
        if (size > maxBlocks) {
            warn(ctx, "that is " + (long) size + " blocks, more than max-blocks in HyperEdit's config.yml (" + maxBlocks + ")");
            return;
        }
        BlockVector3 offset;
        // The same one-block steps as way. WorldEdit spaces each copy by the box's own size along
        // that step, so copies sit side by side.
        switch (direction) {
            case "north": offset = BlockVector3.at(0, 0, -1); break;
            case "south": offset = BlockVector3.at(0, 0, 1); break;
            case "east":  offset = BlockVector3.at(1, 0, 0); break;
            case "west":  offset = BlockVector3.at(-1, 0, 0); break;
            case "up":    offset = BlockVector3.at(0, 1, 0); break;
            default:      offset = BlockVector3.at(0, -1, 0); break;
        }
        World world = world(a);
        EditSession session = WorldEdit.getInstance().newEditSession(BukkitAdapter.adapt(world));
        try {
            try {
                // The true flag copies the box's air as well, so each copy replaces what was in
                // its spot.
                session.stackCuboidRegion(new CuboidRegion(BukkitAdapter.adapt(world), point(a), point(b)), offset, copies, true);
            } finally {
                session.close();
            }
            remember(session);
        } catch (WorldEditException | RuntimeException e) {
            warn(ctx, "the blocks could not be copied: " + e.getMessage());
        }
    }

    /**
     * With redo false, the newest edit in done is taken back and moved to undone; with redo true,
     * it goes the other way. Example: paste, fill, undo puts the fill in undone, redo puts it back
     * in done, and a new edit then empties undone.
     */
    @Override
    public void undo(ExecutionContext ctx, boolean redo) {
        Deque<EditSession> from = redo ? undone : done;
        if (from.isEmpty()) {
            // Nothing to take back or do again is not reported.
            return;
        }
        // The session is taken off its stack before trying, so one that fails is dropped from both
        // stacks.
        EditSession last = from.pop();
        // The new session is on the edit's own world, and closing it at the end of the try commits
        // the restored blocks.
        try (EditSession session = WorldEdit.getInstance().newEditSession(last.getWorld())) {
            if (redo) {
                last.redo(session);
            } else {
                last.undo(session);
            }
        } catch (RuntimeException e) {
            warn(ctx, "that edit could not be " + (redo ? "done again" : "taken back") + ": " + e.getMessage());
            return;
        }
        // The other stack keeps it, so it can be taken back or done again in turn.
        (redo ? done : undone).push(last);
    }
}
