package com.ralvodex.module.documentpublisher.core.impl.standard.production.paragraph;

import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.AbstractProductionNode;

/**
 * Wrapper of a paragraph node: its text, with expressions, and its paragraph and character style
 * aliases. Every accessor reads or writes the template node's parameters directly.
 */
public class ParagraphNode extends AbstractProductionNode {
    /**
     * Parameter keys, given their defaults by ParagraphType and the types built on it.
     */
    public static final String TEXT = "text";

    public static final String PARAGRAPH_STYLE = "paragraphStyle";

    public static final String CHARACTER_STYLE = "characterStyle";

    public ParagraphNode(final ITemplateNode templateNode) {
        super(templateNode);
    }

    public String getText() {
        return this.templateNode.getParameters().getI18nStringValue(TEXT);
    }

    public void setText(final String text) {
        this.templateNode.getParameters().setI18nStringValue(TEXT, text);
    }

    public String getParagraphStyle() {
        return this.templateNode.getParameters().getStringValue(PARAGRAPH_STYLE);
    }

    public void setParagraphStyle(final String paragraphStyle) {
        this.templateNode.getParameters().setStringValue(PARAGRAPH_STYLE, paragraphStyle);
    }

    public String getCharacterStyle() {
        return this.templateNode.getParameters().getStringValue(CHARACTER_STYLE);
    }

    public void setCharacterStyle(final String characterStyle) {
        this.templateNode.getParameters().setStringValue(CHARACTER_STYLE, characterStyle);
    }
}
