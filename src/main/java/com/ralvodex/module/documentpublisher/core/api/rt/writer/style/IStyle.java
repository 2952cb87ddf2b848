/*
 * A style object handed out by a document writer for a style alias. Callers may override some of
 * its properties before they create an element with it; the override applies to that element only.
 */
package com.ralvodex.module.documentpublisher.core.api.rt.writer.style;

/**
 * Writer-side style of a paragraph, a run of characters, a picture or a table.
 * <p>
 * Overridden properties the writers honour:
 * <ul>
 * <li>{@link #ALIGNMENT}: an {@code IDocumentWriter.Alignment}, for paragraphs and pictures;</li>
 * <li>{@link #NUMBERED}: a {@code Boolean}, for headings: the heading carries its outline number;</li>
 * <li>{@link #PAGE_BREAK_BEFORE}: a {@code Boolean}, for paragraphs: the paragraph starts a new
 * page.</li>
 * <li>{@link #HTML}: a {@code Boolean}, for characters: the text is HTML markup, kept as such by the
 * HTML writer (the other formats are given plain text).</li>
 * </ul>
 */
public interface IStyle {
    String ALIGNMENT = "alignment";

    String NUMBERED = "numbered";

    String PAGE_BREAK_BEFORE = "pageBreakBefore";

    String HTML = "html";

    /**
     * Sets a local value that wins over the stylesheet value for the element created with this
     * style object.
     * 
     * @param property the property name
     * @param value the value, null to remove the override
     */
    void putOverriddenProperty(String property, Object value);

    /**
     * @param property the property name
     * @return the overridden value, or null when the property is not overridden
     */
    Object getOverriddenProperty(String property);

    /**
     * @return the style alias this style was obtained for
     */
    String getAlias();
}
