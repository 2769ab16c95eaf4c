// A stand-in for ZenleNix's API: one script line as words, a quoted text counting as one word.
// Words compare ignoring case.
package dev.zenlenix.api;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dev.zenlenix.lang.Node;
import dev.zenlenix.lang.Values;
import dev.zenlenix.runtime.ItemValue;
import dev.zenlenix.runtime.LocationValue;

public final class Reader {

    private static final Pattern WORD = Pattern.compile("\"[^\"]*\"|\\S+");
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

    private final List<String> words = new ArrayList<String>();
    private final int line;
    /** The index of the next word to take. */
    private int next;

    public Reader(String text, int line) {
        this.line = line;
        Matcher word = WORD.matcher(text);
        while (word.find()) {
            words.add(word.group());
        }
    }

    public boolean peekWord(String word) {
        return peekWordAt(0, word);
    }

    /** Whether the word that many places after the next one is this word. */
    public boolean peekWordAt(int index, String word) {
        return next + index < words.size() && words.get(next + index).equalsIgnoreCase(word);
    }

    public boolean matchWord(String word) {
        if (!peekWord(word)) {
            return false;
        }
        next++;
        return true;
    }

    public void expectWord(String word) {
        if (!matchWord(word)) {
            throw error("expected '" + word + "' but found " + found());
        }
    }

    public ParseException error(String message) {
        return new ParseException(line, message);
    }

    /** Reads a "text", a number, {@code location X Y Z in "WORLD"}, or any other word as an item. */
    public Node.Expression value() {
        if (next >= words.size()) {
            throw error("expected a value but found the end of the line");
        }
        String word = words.get(next++);
        if (word.startsWith("\"")) {
            String text = word.substring(1, word.length() - 1);
            return ctx -> text;
        }
        if (NUMBER.matcher(word).matches()) {
            Double number = Double.valueOf(word);
            return ctx -> number;
        }
        if (word.equalsIgnoreCase("location")) {
            Node.Expression x = value();
            Node.Expression y = value();
            Node.Expression z = value();
            expectWord("in");
            Node.Expression world = value();
            return ctx -> new LocationValue(Values.text(world.eval(ctx)), Values.toNumber(x.eval(ctx)),
                    Values.toNumber(y.eval(ctx)), Values.toNumber(z.eval(ctx)));
        }
        return ctx -> new ItemValue(word);
    }

    /** Fails when words are left after a rule has parsed the line. */
    void expectEnd() {
        if (next < words.size()) {
            throw error("did not expect " + found());
        }
    }

    private String found() {
        return next < words.size() ? "'" + words.get(next) + "'" : "the end of the line";
    }
}
