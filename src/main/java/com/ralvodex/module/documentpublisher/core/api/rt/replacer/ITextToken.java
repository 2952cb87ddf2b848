package com.ralvodex.module.documentpublisher.core.api.rt.replacer;

import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * One piece of an analysed text: plain text, or an expression with its value.
 */
public interface ITextToken {

    /**
     * @return the text to write: the plain text, or the value of the expression.
     */
    String getText();

    /**
     * @return the element an expression was evaluated on, handed to the writer with the text; null
     * for plain text.
     */
    MObject getMarker();
}
