package com.ralvodex.module.documentpublisher.core.impl.node.guikit.missingbehavior;

import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;

/**
 * What a production node does when the data it writes is missing on an element: ignore it, or
 * write a replacement text. Both settings are read from and written to the template node's
 * parameters under keys that the note and property node types share. A model on a null node
 * reads as "ignore" with an empty text and drops every write.
 */
public class MissingDataBehaviorModel {
    /**
     * Boolean key: true to ignore the missing data.
     */
    public static final String IGNORE = "ignore_missing";

    /**
     * Internationalized string key: the text written in place of the missing data.
     */
    public static final String REPLACEMENT = "missing_replacement";

    private final ITemplateNode node;

    /**
     * @param node the template node carrying the settings (null allowed).
     */
    public MissingDataBehaviorModel(ITemplateNode node) {
        this.node = node;
    }

    /**
     * @return true when missing data is ignored.
     */
    public boolean isIgnore() {
        return this.node == null || this.node.getParameters().getBooleanValue(IGNORE);
    }

    /**
     * @return the text written in place of missing data.
     */
    public String getText() {
        String text = this.node != null ? this.node.getParameters().getI18nStringValue(REPLACEMENT) : null;
        return text != null ? text : "";
    }

    /**
     * Stores the ignore switch and tells the node's listeners.
     * @param ignore true to ignore missing data.
     */
    public void setIgnore(boolean ignore) {
        if (this.node != null) {
            this.node.getParameters().setBooleanValue(IGNORE, ignore);
            this.node.fireNodeChanged();
        }
    }

    /**
     * Stores the replacement text and tells the node's listeners.
     * @param text the new replacement text.
     */
    public void setText(String text) {
        if (this.node != null) {
            this.node.getParameters().setI18nStringValue(REPLACEMENT, text);
            this.node.fireNodeChanged();
        }
    }
}
