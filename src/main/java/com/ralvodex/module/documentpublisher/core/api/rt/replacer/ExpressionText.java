package com.ralvodex.module.documentpublisher.core.api.rt.replacer;

import com.ralvodex.module.documentpublisher.core.api.rt.interpreter.IExpression;

import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * An expression of an analysed text with the value it had when the text was analysed.
 */
public class ExpressionText implements ITextToken {

    private final IExpression expression;

    private final String text;

    private final MObject marker;

    /**
     * @param text the value of the expression as text.
     * @param marker the element the expression was evaluated on.
     */
    public ExpressionText(IExpression expression, String text, MObject marker) {
        this.expression = expression;
        this.text = text;
        this.marker = marker;
    }

    public IExpression getExpression() {
        return this.expression;
    }

    @Override
    public String getText() {
        return this.text;
    }

    @Override
    public MObject getMarker() {
        return this.marker;
    }
}
