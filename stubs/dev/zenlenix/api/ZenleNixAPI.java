// A stand-in for ZenleNix's API: the grammar rules that addons register, and a way to run one
// script line through them. It is not the ZenleNix scripting plug-in.
package dev.zenlenix.api;

import java.util.LinkedHashMap;
import java.util.Map;

import dev.zenlenix.lang.Node;
import dev.zenlenix.runtime.ExecutionContext;

public final class ZenleNixAPI {

    /** A rule that reads an expression, a line that has a value. */
    public interface ExpressionRule {
        boolean matches(Reader line);
        Node.Expression parse(Reader line);
    }

    /** A rule that reads a statement, a line that does something. */
    public interface StatementRule {
        boolean matches(Reader line);
        Node.Statement parse(Reader line);
    }

    /** Each rule with the addon that registered it, in the order they came. */
    private static final Map<ExpressionRule, String> expressions = new LinkedHashMap<ExpressionRule, String>();
    private static final Map<StatementRule, String> statements = new LinkedHashMap<StatementRule, String>();

    private ZenleNixAPI() {}

    public static void registerExpression(String addon, ExpressionRule rule) {
        expressions.put(rule, addon);
    }

    public static void registerStatement(String addon, StatementRule rule) {
        statements.put(rule, addon);
    }

    /** Drops every rule of that addon. */
    public static void unregister(String addon) {
        expressions.values().removeIf(addon::equals);
        statements.values().removeIf(addon::equals);
    }

    /**
     * For the example and the tests: runs one line. The first statement rule, then expression
     * rule, that matches parses it; a statement runs and gives null, an expression gives its value.
     */
    public static Object run(String text, ExecutionContext ctx) {
        for (StatementRule rule : statements.keySet()) {
            if (rule.matches(new Reader(text, ctx.line))) {
                Reader line = new Reader(text, ctx.line);
                Node.Statement statement = rule.parse(line);
                line.expectEnd();
                statement.run(ctx);
                return null;
            }
        }
        for (ExpressionRule rule : expressions.keySet()) {
            if (rule.matches(new Reader(text, ctx.line))) {
                Reader line = new Reader(text, ctx.line);
                Node.Expression expression = rule.parse(line);
                line.expectEnd();
                return expression.eval(ctx);
            }
        }
        throw new Reader(text, ctx.line).error("nothing understands this line");
    }
}
