/*
 * A piece of a paragraph: plain text, a link to an external target, a reference to a bookmark of
 * the output, or a link to an inserted file.
 */
package com.ralvodex.module.documentpublisher.core.api.rt.writer.model;

import com.ralvodex.module.documentpublisher.core.api.rt.writer.style.Style;

import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * A run of characters with one character style.
 */
public class Run {
    public enum Kind {
        /** Plain text. */
        TEXT,
        /** Link to a URL or file outside the output; the target is that URL. */
        HYPERLINK,
        /** Link to a bookmark of the output; the target is the bookmark name, e.g. "_" + uuid. */
        REFERENCE,
        /** Link to a file inserted by createExternalFile; the target is the file URI. */
        FILE
    }

    private final Kind kind;

    private final String text;

    private final Style style;

    private final String target;

    private final MObject marker;

    /**
     * @param kind what the run is
     * @param text the visible text, never null
     * @param style the character style, never null
     * @param target the link target, null for TEXT
     * @param marker the element the text was evaluated on, or null
     */
    public Run(Kind kind, String text, Style style, String target, MObject marker) {
        this.kind = kind;
        this.text = text != null ? text : "";
        this.style = style;
        this.target = target;
        this.marker = marker;
    }

    public Kind getKind() {
        return this.kind;
    }

    public String getText() {
        return this.text;
    }

    public Style getStyle() {
        return this.style;
    }

    public String getTarget() {
        return this.target;
    }

    /**
     * @return the element the text was evaluated on, or null. One run of each element carries
     * the bookmark "_" + uuid (see AbstractDocumentWriter.getBookmarks).
     */
    public MObject getMarker() {
        return this.marker;
    }
}
