package com.ralvodex.module.documentpublisher.core.api.rt.replacer;

import com.ralvodex.module.documentpublisher.core.api.rt.context.IterationContext;
import com.ralvodex.module.documentpublisher.core.api.rt.interpreter.IExpression;
import com.ralvodex.module.documentpublisher.core.api.rt.interpreter.JythonCallExpression;
import com.ralvodex.module.documentpublisher.core.api.rt.interpreter.JythonExpression;
import com.ralvodex.module.documentpublisher.core.api.rt.interpreter.MetaAttributeExpression;
import com.ralvodex.module.documentpublisher.core.api.rt.interpreter.VariableExpression;
import com.ralvodex.module.documentpublisher.core.i18n.Nodes;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Cuts a node text into plain text and expressions, and evaluates the expressions on an element.
 * A text starting with '=' is one Jython expression; elsewhere "$Attr" reads an attribute,
 * "$func()" calls a Jython function and "@var" reads a node variable. The texts of the tokens,
 * joined, give the replaced text.
 */
public class TextAnalyzer {

    /**
     * The expression candidates of a text that does not start with '='. Candidates are classified
     * by the interpreter classes; "$x()" is tried before "$x".
     */
    public static final Pattern CANDIDATE = Pattern.compile("\\$[A-Za-z0-9]+(\\(\\))?|@[A-Za-z0-9]+");

    /**
     * @return the tokens of the text in order; none for a null or empty text. An expression that
     * fails is logged with the node's name and gives "", so the production goes on.
     */
    public List<ITextToken> process(String text, IterationContext ctx, MObject element) {
        List<ITextToken> tokens = new ArrayList<>();
        if (text == null || text.isEmpty()) {
            return tokens;
        }
        if (JythonExpression.isJythonExpression(text)) {
            tokens.add(evaluate(new JythonExpression(text, ctx), ctx, element));
            return tokens;
        }
        Matcher m = CANDIDATE.matcher(text);
        int start = 0;
        while (m.find()) {
            if (m.start() > start) {
                tokens.add(new PlainText(text.substring(start, m.start())));
            }
            String candidate = m.group();
            IExpression expression;
            if (JythonCallExpression.isJythonCallExpression(candidate)) {
                expression = new JythonCallExpression(candidate, ctx);
            } else if (MetaAttributeExpression.isMetaAttributeExpression(candidate)) {
                expression = new MetaAttributeExpression(candidate, element, ctx);
            } else {
                expression = new VariableExpression(candidate, ctx);
            }
            tokens.add(evaluate(expression, ctx, element));
            start = m.end();
        }
        if (start < text.length()) {
            tokens.add(new PlainText(text.substring(start)));
        }
        return tokens;
    }

    /**
     * @return the text with its expressions replaced by their values.
     */
    public String replaceText(String text, IterationContext ctx, MObject element) {
        StringBuilder ret = new StringBuilder();
        for (ITextToken token : process(text, ctx, element)) {
            ret.append(token.getText());
        }
        return ret.toString();
    }

    private static ExpressionText evaluate(IExpression expression, IterationContext ctx, MObject element) {
        String value;
        try {
            Object result = expression.eval();
            value = result == null ? "" : result.toString();
        } catch (RuntimeException e) {
            String nodeName = ctx != null && ctx.getNode() != null ? ctx.getNode().getName() : "?";
            String reason = e.getCause() != null ? e.getCause().getMessage() : e.getMessage();
            Nodes.LOG.error("Expression " + expression + " of node '" + nodeName + "' failed: " + reason);
            value = "";
        }
        return new ExpressionText(expression, value, element);
    }
}
