/*
 * Evaluates a template expression written as =code in the Jython script engine of the activation
 * context. Before each run it binds genCtx, ctx, activationContext, elt, index and maxIndex as
 * engine variables and clears result. Any @variable tokens in the code are rewritten, via
 * TextAnalyzer, into ctx.getNodeVariable calls. The code is then run as an assignment to result,
 * and that binding is read back. The bindings are put into the engine returned by the activation
 * context, so each evaluation overwrites the values set by the previous one.
 */
package com.ralvodex.module.documentpublisher.core.api.rt.interpreter;

import com.ralvodex.module.documentpublisher.core.api.rt.context.IActivationContext;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IterationContext;
import com.ralvodex.module.documentpublisher.core.api.rt.replacer.ExpressionText;
import com.ralvodex.module.documentpublisher.core.api.rt.replacer.ITextToken;
import com.ralvodex.module.documentpublisher.core.api.rt.replacer.TextAnalyzer;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

/**
 * Evaluate an expression of the form '=expression' as Jython
 *
 */
public class JythonExpression implements IExpression {

    private final String code;
    private static final char JYTHONEXPRESSION_PREFIX = '=';
    private final IterationContext ctx;

    public JythonExpression(String expression, IterationContext ctx) {
        // Drops the first character without checking that it is '='; an empty string makes
        // substring throw.
        this.code = expression.substring(1);
        this.ctx = ctx;
    }

    @Override
    public Object eval() {
        IActivationContext genCtx = ctx.getActivationContext();
        ScriptEngine jythonEngine = genCtx.getJythonEngine();
        jythonEngine.put("genCtx", genCtx);
        jythonEngine.put("ctx", ctx);
        jythonEngine.put("result", null); // reset result
        jythonEngine.put("activationContext", genCtx);
        jythonEngine.put("elt", ctx.getInput());
        jythonEngine.put("index", ctx.getIndex());
        jythonEngine.put("maxIndex", ctx.getMaxIndex());
        StringBuilder scriptToExecute = new StringBuilder();
        try {
            // Prefixing with "result = " turns a single Python expression such as elt.getName()
            // into result = elt.getName(), whose value is then read from the engine; code that is
            // not an expression fails with a ScriptException.
            scriptToExecute.append("result = ");

            // replace internal variables representation
            final String replacedCode = replacePythonVariables(ctx, code);
            scriptToExecute.append(replacedCode);
            jythonEngine.eval(scriptToExecute.toString());
            return jythonEngine.get("result");
        } catch (ScriptException e) {
            String message = "Unable to evaluate jython expression:\n" + scriptToExecute.toString();

            // Script errors are rethrown unchecked, carrying the full script text and the original
            // exception as cause; JythonCallExpression relies on this exception type to retry with
            // another signature.
            IllegalArgumentException ipe = new IllegalArgumentException(message);
            ipe.initCause(e);
            throw ipe;
        }
    }

    /**
     * Replace the variable representation (@variable) by a call to the iteration context.
     * @param iterationCtx the IterationContext instance
     * @param rawCode The raw Jython code
     * @return String the Python code with valid variables representation
     */
    private String replacePythonVariables(IterationContext iterationCtx, String rawCode) {
        final StringBuilder ret = new StringBuilder();
        // TextAnalyzer splits the code into tokens, and only tokens holding a VariableExpression
        // are rewritten: @count becomes ctx.getNodeVariable("count"). Every other token, including
        // other expression kinds, is copied back as its text.
        for (final ITextToken token : new TextAnalyzer().process(rawCode, iterationCtx, iterationCtx.getInput())) {
            if (token instanceof ExpressionText) {
                final IExpression expression = ((ExpressionText) token).getExpression();
                if (expression instanceof VariableExpression) {
                    final String variableName = ((VariableExpression) expression).getVariableName();
                    ret.append("ctx.getNodeVariable(\"" + variableName + "\")");
                } else {
                    ret.append(token.getText());
                }
            } else {
                ret.append(token.getText());
            }
        }
        return ret.toString();
    }

    @Override
    public String toString() {
        return JYTHONEXPRESSION_PREFIX + code;
    }

    public static boolean isJythonExpression(CharSequence candidate) {
        // Only the first character is tested; an empty candidate makes charAt throw.
        if (candidate.charAt(0) == JYTHONEXPRESSION_PREFIX ) {
        return true;
        }
        return false;
 }
}
