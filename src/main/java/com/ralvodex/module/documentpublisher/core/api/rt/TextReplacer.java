package com.ralvodex.module.documentpublisher.core.api.rt;

import com.ralvodex.module.documentpublisher.core.api.rt.context.IActivationContext;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IterationContext;
import com.ralvodex.module.documentpublisher.core.api.rt.replacer.TextAnalyzer;

/**
 * Replaces the expressions of a node text ($Attr, $func(), @var, or a whole "=jython" text) by
 * their values for the current input element.
 */
public class TextReplacer {

    private TextReplacer() {
    }

    /**
     * @return the text with every expression replaced; an expression that fails gives "" and is
     * logged, it never throws.
     */
    public static String replaceText(IActivationContext genCtx, IterationContext ctx, String text) {
        return new TextAnalyzer().replaceText(text, ctx, ctx.getInput());
    }
}
