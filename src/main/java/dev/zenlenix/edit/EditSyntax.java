package dev.zenlenix.edit;

import dev.zenlenix.api.ZenleNixAPI;
import dev.zenlenix.api.Reader;
import dev.zenlenix.lang.Node;
import dev.zenlenix.lang.Values;
import dev.zenlenix.runtime.ExecutionContext;
import dev.zenlenix.runtime.ItemValue;

/**
 * The {@code HyperEdit} grammar — schematics, bulk block tools
 * (fill / walls / outline / line / overlay / replace / sphere / cylinder / pyramid,
 * biome, stack, move, drain) and undo / redo of the last edit.
 */
final class EditSyntax {

    /**
     * This is the addon name that both grammar rules are registered under.
     */
    static final String ADDON = "HyperEdit";

    /** Runs the actual edits against the server. */
    interface Edits {
        /** Answers a query: {@code all}, {@code exists}, {@code size} or {@code changed}. */
        Object ask(ExecutionContext ctx, String what, String name);
        /** Copies the region between the two positions into a named schematic. */
        void save(ExecutionContext ctx, String name, Object from, Object to);
        /** Stamps a schematic at a position, optionally rotated. */
        void paste(ExecutionContext ctx, String name, Object at, double degrees, boolean withAir);
        /** Deletes a saved schematic. */
        void delete(ExecutionContext ctx, String name);
        /** Builds a shape (fill, walls, outline, line, overlay, replace, sphere, cylinder, pyramid). */
        void shape(ExecutionContext ctx, String tool, Object from, Object to, String block,
                   String replacing, double radius, double height, boolean hollow);
        /** Rolls back — or reapplies — the last edit. */
        void undo(ExecutionContext ctx, boolean redo);

        /** {@code edit count of <block> from …} — how many blocks a region holds of one kind. */
        default Object count(ExecutionContext ctx, String block, Object from, Object to) { return 0.0; }
        /** {@code edit biome from A to B to <biome>} — sets the biome of a region. */
        default void biome(ExecutionContext ctx, Object from, Object to, String biome) {}
        /** {@code edit stack from A to B <n> times <direction>} — repeats a region end to end. */
        default void stack(ExecutionContext ctx, Object from, Object to, int times, String direction) {}
        /** {@code edit move from A to B <n> blocks <direction>} — shifts a region along a direction. */
        default void move(ExecutionContext ctx, Object from, Object to, int blocks, String direction) {}
        /** {@code edit drain at <pos> radius <n>} — drains fluid within a radius. */
        default void drain(ExecutionContext ctx, Object at, double radius) {}
    }

    private EditSyntax() {}

    /** A block named by an item or by text. */
    private static String block(Object value) {
        // An item contributes its material name, and a missing value becomes an empty block name.
        // Any other value is converted to text.
        if (value instanceof ItemValue) return ((ItemValue) value).material;
        return value == null ? "" : Values.text(value);
    }

    /**
     * Reads a block name; {@code air}, {@code water}, {@code lava} and {@code fire}
     * may be written as bare words.
     */
    private static Node.Expression blockIn(Reader line) {
        // Bare words are tried before a general value, so air, water, lava and fire become the
        // literal block name. Only the first matching word is consumed.
        for (String word : new String[] {"air", "water", "lava", "fire"}) {
            if (line.matchWord(word)) return ctx -> word;
        }
        return line.value();
    }

    static void register(Edits edits) {
        ZenleNixAPI.registerExpression(ADDON, new ZenleNixAPI.ExpressionRule() {
            public boolean matches(Reader line) {
                // These checks only peek and never consume words. Parse reads the same words again
                // from the start.
                return (line.peekWord("all") && line.peekWordAt(1, "schematics"))
                        || (line.peekWord("schematic") && line.peekWordAt(1, "exists"))
                        || (line.peekWord("size") && line.peekWordAt(1, "of") && line.peekWordAt(2, "schematic"))
                        || (line.peekWord("blocks") && line.peekWordAt(1, "changed") && line.peekWordAt(2, "by"))
                        || (line.peekWord("edit") && line.peekWordAt(1, "count") && line.peekWordAt(2, "of"));
            }

            public Node.Expression parse(Reader line) {
                if (line.matchWord("all")) {                       // all schematics
                    line.expectWord("schematics");
                    return ctx -> edits.ask(ctx, "all", null);
                }
                if (line.matchWord("edit")) {              // edit count of <block> from <a> to <b>
                    line.expectWord("count");
                    line.expectWord("of");
                    Node.Expression what = blockIn(line);
                    line.expectWord("from");
                    Node.Expression a = line.value();
                    line.expectWord("to");
                    Node.Expression b = line.value();
                    // Every expression is evaluated each time the statement runs, not once at
                    // parse time.
                    return ctx -> edits.count(ctx, block(what.eval(ctx)), a.eval(ctx), b.eval(ctx));
                }
                if (line.matchWord("blocks")) {                    // blocks changed by last edit
                    line.expectWord("changed");
                    line.expectWord("by");
                    line.expectWord("last");
                    line.expectWord("edit");
                    return ctx -> edits.ask(ctx, "changed", null);
                }
                // Matches has already limited the line to these shapes. Anything that is not all,
                // edit or blocks must be size of schematic or schematic exists.
                String what = line.matchWord("size") ? "size" : "exists";
                // Size takes the form size of schematic and exists takes schematic exists. In both
                // cases the name follows.
                if (what.equals("size")) { line.expectWord("of"); line.expectWord("schematic"); }
                else { line.expectWord("schematic"); line.expectWord("exists"); }
                Node.Expression name = line.value();
                return ctx -> edits.ask(ctx, what, Values.text(name.eval(ctx)));
            }
        });

        ZenleNixAPI.registerStatement(ADDON, new ZenleNixAPI.StatementRule() {
            public boolean matches(Reader line) {
                return ((line.peekWord("save") || line.peekWord("paste") || line.peekWord("delete"))
                        && line.peekWordAt(1, "schematic"))
                        || (line.peekWord("edit")
                            && (line.peekWordAt(1, "fill") || line.peekWordAt(1, "replace")
                                || line.peekWordAt(1, "walls") || line.peekWordAt(1, "outline")
                                || line.peekWordAt(1, "sphere") || line.peekWordAt(1, "cylinder")
                                || line.peekWordAt(1, "biome") || line.peekWordAt(1, "pyramid")
                                || line.peekWordAt(1, "stack") || line.peekWordAt(1, "move")
                                || line.peekWordAt(1, "line") || line.peekWordAt(1, "overlay")
                                || line.peekWordAt(1, "drain")))
                        || ((line.peekWord("undo") || line.peekWord("redo"))
                            && line.peekWordAt(1, "last") && line.peekWordAt(2, "edit"));
            }

            public Node.Statement parse(Reader line) {
                // Peeking first leaves the word in place. Then redo is consumed if present, and
                // otherwise undo must be.
                if (line.peekWord("undo") || line.peekWord("redo")) {
                    boolean redo = line.matchWord("redo");
                    if (!redo) line.expectWord("undo");
                    line.expectWord("last");
                    line.expectWord("edit");
                    return ctx -> edits.undo(ctx, redo);
                }
                // This is checked by peeking, before edit is consumed further down. Biome takes to
                // twice: the first closes the region and the second introduces the biome name.
                if (line.peekWord("edit") && line.peekWordAt(1, "biome")) {
                    line.expectWord("edit");
                    line.expectWord("biome");
                    line.expectWord("from");
                    Node.Expression a = line.value();
                    line.expectWord("to");
                    Node.Expression b = line.value();
                    line.expectWord("to");
                    Node.Expression biome = line.value();
                    return ctx -> edits.biome(ctx, a.eval(ctx), b.eval(ctx), Values.text(biome.eval(ctx)));
                }
                if (line.matchWord("save")) {                      // save schematic "home" from <a> to <b>
                    line.expectWord("schematic");
                    Node.Expression name = line.value();
                    line.expectWord("from");
                    Node.Expression a = line.value();
                    line.expectWord("to");
                    Node.Expression b = line.value();
                    return ctx -> edits.save(ctx, Values.text(name.eval(ctx)), a.eval(ctx), b.eval(ctx));
                }
                if (line.matchWord("paste")) {                     // paste schematic "home" at <pos> rotated <n> skipping air
                    line.expectWord("schematic");
                    Node.Expression name = line.value();
                    line.expectWord("at");
                    Node.Expression at = line.value();
                    // Without rotated, the paste uses 0 degrees.
                    Node.Expression degrees = line.matchWord("rotated") ? line.value() : null;
                    // Air is pasted by default, and the optional skipping air turns it off.
                    boolean air = true;
                    if (line.matchWord("skipping")) { line.expectWord("air"); air = false; }
                    // This is a final copy of the flag, because the lambda cannot capture the
                    // reassigned local.
                    final boolean withAir = air;
                    return ctx -> edits.paste(ctx, Values.text(name.eval(ctx)), at.eval(ctx),
                            degrees == null ? 0 : Values.toNumber(degrees.eval(ctx)), withAir);
                }
                if (line.matchWord("delete")) {                    // delete schematic "home"
                    line.expectWord("schematic");
                    Node.Expression name = line.value();
                    return ctx -> edits.delete(ctx, Values.text(name.eval(ctx)));
                }

                // Every remaining form starts with edit, because matches only lets edit tools
                // through once undo, redo, save, paste and delete are handled.
                line.expectWord("edit");

                if (line.matchWord("drain")) {             // edit drain at <pos> radius <n>
                    line.expectWord("at");
                    Node.Expression at = line.value();
                    line.expectWord("radius");
                    Node.Expression radius = line.value();
                    return ctx -> edits.drain(ctx, at.eval(ctx), Values.toNumber(radius.eval(ctx)));
                }
                if (line.matchWord("move")) {              // edit move from <a> to <b> <blocks> blocks <direction>
                    line.expectWord("from");
                    Node.Expression a = line.value();
                    line.expectWord("to");
                    Node.Expression b = line.value();
                    Node.Expression blocks = line.value();
                    // Either the singular or the plural is accepted, as in 1 block or 5 blocks.
                    if (!line.matchWord("blocks")) line.expectWord("block");
                    String direction = null;
                    // Only the first direction word found is consumed. Once one is set, the check
                    // skips the rest, so a second direction word is left on the line.
                    for (String d : new String[] {"north", "south", "east", "west", "up", "down"}) {
                        if (direction == null && line.matchWord(d)) direction = d;
                    }
                    if (direction == null) throw line.error("Say which way it moves: north, south, east, west, up or down");
                    final String way = direction;
                    // The block count is rounded to the nearest whole number, so 2.5 becomes 3 and
                    // -2.5 becomes -2.
                    return ctx -> edits.move(ctx, a.eval(ctx), b.eval(ctx),
                            (int) Math.round(Values.toNumber(blocks.eval(ctx))), way);
                }
                if (line.matchWord("stack")) {             // edit stack from <a> to <b> <times> times <direction>
                    line.expectWord("from");
                    Node.Expression a = line.value();
                    line.expectWord("to");
                    Node.Expression b = line.value();
                    Node.Expression times = line.value();
                    // Either time or times is accepted after the count.
                    if (!line.matchWord("times")) line.expectWord("time");
                    String direction = null;
                    for (String d : new String[] {"north", "south", "east", "west", "up", "down"}) {
                        if (direction == null && line.matchWord(d)) direction = d;
                    }
                    if (direction == null) throw line.error("Say which way the copies go: north, south, east, west, up or down");
                    final String way = direction;
                    // The copy count is rounded the same way, so 2.4 times becomes 2.
                    return ctx -> edits.stack(ctx, a.eval(ctx), b.eval(ctx),
                            (int) Math.round(Values.toNumber(times.eval(ctx))), way);
                }
                if (line.matchWord("pyramid")) {            // edit pyramid at <pos> height <n> with <mat> [hollow]
                    line.expectWord("at");
                    Node.Expression at = line.value();
                    line.expectWord("height");
                    Node.Expression h = line.value();
                    line.expectWord("with");
                    Node.Expression mat = blockIn(line);
                    boolean hollow = line.matchWord("hollow");
                    // A pyramid has no second corner and no radius. Its size travels in the height
                    // argument, and radius is passed as 0.
                    return ctx -> edits.shape(ctx, "pyramid", at.eval(ctx), null,
                            block(mat.eval(ctx)), null, 0, Values.toNumber(h.eval(ctx)), hollow);
                }
                if (line.matchWord("replace")) {           // edit replace <from-mat> from <a> to <b> with <to-mat>
                    Node.Expression from = blockIn(line);
                    line.expectWord("from");
                    Node.Expression a = line.value();
                    line.expectWord("to");
                    Node.Expression b = line.value();
                    line.expectWord("with");
                    Node.Expression to = blockIn(line);
                    // The syntax names the source block first and the target last, but shape takes
                    // the block to place before the block being replaced. So the target goes in
                    // the block slot and the source in the replacing slot.
                    return ctx -> edits.shape(ctx, "replace", a.eval(ctx), b.eval(ctx),
                            block(to.eval(ctx)), block(from.eval(ctx)), 0, 0, false);
                }
                if (line.peekWord("sphere") || line.peekWord("cylinder")) {
                    // edit sphere|cylinder at <centre> radius <n> [height <n>] with <mat> [hollow]
                    boolean sphere = line.matchWord("sphere");
                    if (!sphere) line.expectWord("cylinder");
                    line.expectWord("at");
                    Node.Expression at = line.value();
                    line.expectWord("radius");
                    Node.Expression radius = line.value();
                    Node.Expression height = null;
                    // Only a cylinder requires height. A sphere passes 0 in the height slot.
                    if (!sphere) { line.expectWord("height"); height = line.value(); }
                    line.expectWord("with");
                    Node.Expression mat = blockIn(line);
                    boolean hollow = line.matchWord("hollow");
                    final Node.Expression h = height;
                    return ctx -> edits.shape(ctx, sphere ? "sphere" : "cylinder", at.eval(ctx), null,
                            block(mat.eval(ctx)), null, Values.toNumber(radius.eval(ctx)),
                            h == null ? 0 : Values.toNumber(h.eval(ctx)), hollow);
                }

                // edit fill|walls|line|overlay|outline from <a> to <b> with <mat>
                String what = line.matchWord("fill") ? "fill"
                        : line.matchWord("walls") ? "walls"
                        : line.matchWord("line") ? "line"
                        : line.matchWord("overlay") ? "overlay"
                        : "outline";
                // Outline is the fallback when no other tool word matched. It still has to read
                // the word outline, so any unexpected word fails here instead of silently building
                // an outline.
                if (what.equals("outline")) line.expectWord("outline");
                line.expectWord("from");
                Node.Expression a = line.value();
                line.expectWord("to");
                Node.Expression b = line.value();
                line.expectWord("with");
                Node.Expression mat = blockIn(line);
                return ctx -> edits.shape(ctx, what, a.eval(ctx), b.eval(ctx),
                        block(mat.eval(ctx)), null, 0, 0, false);
            }
        });
    }
}
