// A stand-in for ZenleNix's API: what a parsed line becomes.
package dev.zenlenix.lang;

import dev.zenlenix.runtime.ExecutionContext;

public interface Node {

    /** A part of a line that has a value. */
    interface Expression {
        Object eval(ExecutionContext ctx);
    }

    /** A line that does something. */
    interface Statement {
        void run(ExecutionContext ctx);
    }
}
