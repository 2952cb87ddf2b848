/*
 * Turns a template token of the form $name() into a call of the Jython function name. It first
 * calls it with the generation and iteration contexts as arguments, and if that evaluation fails,
 * calls it with the current element instead. Both attempts are delegated to JythonExpression.
 */
package com.ralvodex.module.documentpublisher.core.api.rt.interpreter;

import com.ralvodex.module.documentpublisher.core.api.rt.context.IterationContext;

import java.util.regex.Pattern;

/**
 * Call Jython.
 *
 */
public class JythonCallExpression implements IExpression {

    private final String functionName;
    private final static String FUNCTION_PREFIX = "$";
    private final static String FUNCTION_SUFFIX = "()";
    private final IterationContext ctx;
    private final static Pattern PATTERN = Pattern.compile("[\\$][A-Za-z0-9]+(\\(\\))");

    public JythonCallExpression(String expression, IterationContext ctx) {
        //Extracts only JythonCall name : $name() --> name
        this.functionName = expression.substring(FUNCTION_PREFIX.length(), expression.length() - FUNCTION_SUFFIX.length());
        this.ctx = ctx;
    }

    @Override
    public Object eval() {
        // JythonExpression turns any ScriptException into an IllegalArgumentException, so a
        // failure of the two-argument call, whatever its cause, leads to a retry as name(elt); a
        // failure of that retry propagates to the caller.
        try {
            String jythonExpression = "=" + functionName + "(genCtx, ctx)";
            return new JythonExpression(jythonExpression, this.ctx).eval();
        } catch (IllegalArgumentException e) {
            // arguments doesn't fit in conventional function, let's try with element
            String jythonExpression = "=" + functionName + "(elt)";
            return new JythonExpression(jythonExpression, this.ctx).eval();
        }
    }

    @Override
    public String toString() {
        return FUNCTION_PREFIX + functionName + FUNCTION_SUFFIX;
    }

    /**
     * The whole string must match: only letters and digits may appear between $ and (), so
     * $title() matches but $get_title() and $f(x) do not.
     */
    public static boolean isJythonCallExpression(CharSequence candidate) {
        return PATTERN.matcher(candidate).matches();
    }
}
