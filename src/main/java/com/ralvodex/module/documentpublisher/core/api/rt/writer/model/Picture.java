/*
 * A picture of the output model: embedded (its bytes are copied into the output) or external (the
 * output refers to its URI), with its natural size when it could be read, its style, resize
 * policy, caption and, for a diagram, the clickable areas of its image map.
 */
package com.ralvodex.module.documentpublisher.core.api.rt.writer.model;

import com.ralvodex.module.documentpublisher.core.api.rt.images.ElementMap;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.IDocumentWriter;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.style.Style;

import java.net.URI;

/**
 * A picture block.
 */
public class Picture implements Block {
    private final String name;

    private final byte[] data;

    private final URI uri;

    private final int width;

    private final int height;

    private final Style style;

    private IDocumentWriter.ImageResizePolicy resizePolicy = IDocumentWriter.ImageResizePolicy.DOCUMENT;

    private String caption = "";

    private Style captionStyle;

    private ElementMap elementMap;

    /**
     * @param name the file name of the picture (with its extension)
     * @param data the picture bytes for an embedded picture, null for an external one
     * @param uri the picture location for an external picture, null for an embedded one
     * @param width natural width in pixels, 0 when unknown
     * @param height natural height in pixels, 0 when unknown
     * @param style the picture style (its alignment may be overridden)
     */
    public Picture(String name, byte[] data, URI uri, int width, int height, Style style) {
        this.name = name;
        this.data = data;
        this.uri = uri;
        this.width = width;
        this.height = height;
        this.style = style;
    }

    public String getName() {
        return this.name;
    }

    /**
     * @return the bytes of an embedded picture, null for an external one
     */
    public byte[] getData() {
        return this.data;
    }

    /**
     * @return the location of an external picture, null for an embedded one
     */
    public URI getUri() {
        return this.uri;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public Style getStyle() {
        return this.style;
    }

    public IDocumentWriter.ImageResizePolicy getResizePolicy() {
        return this.resizePolicy;
    }

    public void setResizePolicy(IDocumentWriter.ImageResizePolicy policy) {
        this.resizePolicy = policy != null ? policy : IDocumentWriter.ImageResizePolicy.DOCUMENT;
    }

    /**
     * @return the caption, or null when the picture has none
     */
    public String getCaption() {
        return this.caption.isEmpty() ? null : this.caption;
    }

    /**
     * @return the style of the caption paragraph, null when none was given
     */
    public Style getCaptionStyle() {
        return this.captionStyle;
    }

    /**
     * Adds text to the caption.
     * 
     * @param text the text
     * @param style the caption paragraph style
     */
    public void appendCaption(String text, Style style) {
        this.caption += text != null ? text : "";
        this.captionStyle = style;
    }

    /**
     * @return the clickable areas, or null
     */
    public ElementMap getElementMap() {
        return this.elementMap;
    }

    public void setElementMap(ElementMap map) {
        this.elementMap = map;
    }
}
