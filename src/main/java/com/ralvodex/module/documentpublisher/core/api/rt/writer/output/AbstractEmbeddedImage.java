/*
 * A picture copied into the output, returned by IDocumentWriter.createEmbeddedImage. It may carry
 * the clickable map of a diagram and a caption; it is committed with commitOutput.
 */
package com.ralvodex.module.documentpublisher.core.api.rt.writer.output;

import com.ralvodex.module.documentpublisher.core.api.rt.DocumentPublisherGenerationException;
import com.ralvodex.module.documentpublisher.core.api.rt.images.ElementMap;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.IDocumentWriter;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.style.IStyle;

/**
 * An embedded picture being built.
 */
public abstract class AbstractEmbeddedImage {

    /**
     * @param policy how the picture is sized (DOCUMENT already resolved by the caller)
     */
    public abstract void setResizePolicy(IDocumentWriter.ImageResizePolicy policy);

    /**
     * @param map the clickable areas of the picture, may be null
     */
    public abstract void setElementMap(ElementMap map);

    /**
     * Sets the caption of the picture.
     * 
     * @param caption the caption text
     * @param style the caption paragraph style
     * @throws DocumentPublisherGenerationException on a writer failure
     */
    public abstract void appendText(String caption, IStyle style) throws DocumentPublisherGenerationException;
}
