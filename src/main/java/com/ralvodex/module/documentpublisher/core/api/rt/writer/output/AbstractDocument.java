/*
 * The root output of a text document (HTML, ODT, DOCX). DocumentBehavior copies the template
 * parameters into its metadata and inserts the generated tables listed before and after the
 * CONTENT marker of the document configuration at the current position.
 */
package com.ralvodex.module.documentpublisher.core.api.rt.writer.output;

import com.ralvodex.module.documentpublisher.core.api.rt.DocumentPublisherGenerationException;

import java.util.List;

/**
 * A text document being written.
 */
public abstract class AbstractDocument {

    /**
     * Sets one metadata entry (title, author, or any template parameter).
     * 
     * @param name the entry name
     * @param value its value, may be null
     */
    public abstract void setMetadata(String name, String value);

    /**
     * Inserts the revision table at the current position.
     * 
     * @param revisions the revisions, each row {version, date, description}
     * @throws DocumentPublisherGenerationException on a writer failure
     */
    public abstract void appendRevisionTable(List<String[]> revisions) throws DocumentPublisherGenerationException;

    /**
     * Inserts the table of contents at the current position.
     * 
     * @param depth the deepest heading level listed
     * @throws DocumentPublisherGenerationException on a writer failure
     */
    public abstract void appendTableOfContents(int depth) throws DocumentPublisherGenerationException;

    /**
     * Inserts the list of the captioned tables at the current position.
     * 
     * @throws DocumentPublisherGenerationException on a writer failure
     */
    public abstract void appendTableOfTables() throws DocumentPublisherGenerationException;

    /**
     * Inserts the list of the captioned figures at the current position.
     * 
     * @throws DocumentPublisherGenerationException on a writer failure
     */
    public abstract void appendTableOfFigures() throws DocumentPublisherGenerationException;
}
