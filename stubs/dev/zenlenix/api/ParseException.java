// A stand-in for ZenleNix's API: a script line that could not be read.
package dev.zenlenix.api;

public final class ParseException extends RuntimeException {

    /** The script line's number. */
    public final int line;

    public ParseException(int line, String message) {
        super(message);
        this.line = line;
    }
}
