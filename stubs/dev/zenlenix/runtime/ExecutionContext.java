// A stand-in for ZenleNix's API: where in which script a line runs.
package dev.zenlenix.runtime;

public final class ExecutionContext {

    /** The script's name. */
    public final String script;
    /** The line's number. */
    public final int line;

    public ExecutionContext(String script, int line) {
        this.script = script;
        this.line = line;
    }
}
