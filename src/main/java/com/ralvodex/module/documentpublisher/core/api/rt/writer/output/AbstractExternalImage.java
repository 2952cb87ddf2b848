/*
 * A picture that refers to a file or URI, returned by IDocumentWriter.createExternalImage; it is
 * committed with commitOutput.
 */
package com.ralvodex.module.documentpublisher.core.api.rt.writer.output;

import com.ralvodex.module.documentpublisher.core.api.rt.writer.IDocumentWriter;

/**
 * An external picture being built.
 */
public abstract class AbstractExternalImage {

    /**
     * @param policy how the picture is sized
     */
    public abstract void setResizePolicy(IDocumentWriter.ImageResizePolicy policy);
}
