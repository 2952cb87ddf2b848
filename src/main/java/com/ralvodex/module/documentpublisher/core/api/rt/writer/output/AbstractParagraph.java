/*
 * A paragraph returned by IDocumentWriter.createParagraph; it stays open until commitOutput.
 */
package com.ralvodex.module.documentpublisher.core.api.rt.writer.output;

import com.ralvodex.module.documentpublisher.core.api.rt.DocumentPublisherGenerationException;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.style.IStyle;

/**
 * An open paragraph.
 */
public abstract class AbstractParagraph {

    /**
     * Adds text at the end of the paragraph.
     * 
     * @param text the text
     * @param characterStyle its character style
     * @throws DocumentPublisherGenerationException on a writer failure
     */
    public abstract void appendText(String text, IStyle characterStyle) throws DocumentPublisherGenerationException;
}
