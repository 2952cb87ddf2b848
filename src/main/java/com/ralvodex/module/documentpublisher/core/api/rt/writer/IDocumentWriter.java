/*
 * The writer of one output format, as the production behaviours see it. Output is streamed: an
 * element (paragraph, picture, file) is created, filled, then committed into its container; the
 * root outputs (document, presentation, web site) are opened by the root behaviours and written to
 * their target by closeDocument. Alignment and ImageResizePolicy are declared here only.
 */
package com.ralvodex.module.documentpublisher.core.api.rt.writer;

import com.ralvodex.module.documentpublisher.core.api.rt.DocumentPublisherGenerationException;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.output.AbstractDocument;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.output.AbstractEmbeddedImage;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.output.AbstractExternalImage;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.output.AbstractParagraph;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.output.AbstractPresentation;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.output.AbstractWebSite;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.style.IStyle;

import java.net.URI;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Streaming writer for one output format.
 */
public interface IDocumentWriter {

    /**
     * Horizontal alignment of a paragraph, a picture or a table. Stored in its toString form and
     * parsed back with getValue.
     */
    enum Alignment {
        LEFT,
        CENTER,
        RIGHT,
        JUSTIFY;

        /**
         * @param value the toString form of an alignment, case ignored
         * @return the alignment, LEFT for null or unknown text
         */
        public static Alignment getValue(String value) {
            if (value != null) {
                for (Alignment a : values()) {
                    if (a.toString().equalsIgnoreCase(value.trim())) {
                        return a;
                    }
                }
            }
            return LEFT;
        }
    }

    /**
     * How a picture is sized: AUTO (fit the page), DOCUMENT (use the policy of the document
     * configuration), NO_RESIZE (natural size) or a free size "width*height" the picture is fitted
     * into, keeping its proportions. The toString form is the stored form; fromString gives back
     * the identical constant for a named policy.
     */
    final class ImageResizePolicy {
        public static final ImageResizePolicy AUTO = new ImageResizePolicy("AUTO", 0, 0);

        public static final ImageResizePolicy DOCUMENT = new ImageResizePolicy("DOCUMENT", 0, 0);

        public static final ImageResizePolicy NO_RESIZE = new ImageResizePolicy("NO_RESIZE", 0, 0);

        private static final Pattern SIZE = Pattern.compile("(\\d+(?:\\.\\d+)?)\\*(\\d+(?:\\.\\d+)?)");

        private final String text;

        private final double width;

        private final double height;

        private ImageResizePolicy(String text, double width, double height) {
            this.text = text;
            this.width = width;
            this.height = height;
        }

        /**
         * @param text a stored policy
         * @return true for a named policy or a positive "width*height" size
         */
        public static boolean isValid(String text) {
            if (text == null) {
                return false;
            }
            if (text.equals(AUTO.text) || text.equals(DOCUMENT.text) || text.equals(NO_RESIZE.text)) {
                return true;
            }
            Matcher m = SIZE.matcher(text);
            return m.matches() && Double.parseDouble(m.group(1)) > 0 && Double.parseDouble(m.group(2)) > 0;
        }

        /**
         * @param text a stored policy
         * @return the named constant, a free size, or DOCUMENT for null or invalid text
         */
        public static ImageResizePolicy fromString(String text) {
            if (!isValid(text)) {
                return DOCUMENT;
            }
            for (ImageResizePolicy p : new ImageResizePolicy[] { AUTO, DOCUMENT, NO_RESIZE }) {
                if (p.text.equals(text)) {
                    return p;
                }
            }
            Matcher m = SIZE.matcher(text);
            m.matches();
            return new ImageResizePolicy(text, Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)));
        }

        /**
         * Computes the scale to apply to a picture. NO_RESIZE keeps the natural size; a free size
         * fits the picture into width*height; AUTO, and DOCUMENT when it was not resolved, shrink
         * the picture to the page box and never enlarge it.
         * 
         * @param pictureWidth natural width
         * @param pictureHeight natural height
         * @param pageWidth width available on the page, in the same unit
         * @param pageHeight height available on the page, in the same unit
         * @return the factor to multiply both sizes with
         */
        public double getScale(double pictureWidth, double pictureHeight, double pageWidth, double pageHeight) {
            if (this == NO_RESIZE || pictureWidth <= 0 || pictureHeight <= 0) {
                return 1.0;
            }
            if (this.width > 0) {
                return Math.min(this.width / pictureWidth, this.height / pictureHeight);
            }
            return Math.min(1.0, Math.min(pageWidth / pictureWidth, pageHeight / pictureHeight));
        }

        @Override
        public String toString() {
            return this.text;
        }
    }

    /**
     * Returns a new style object for an alias; an unknown alias gives the normal style, and "None"
     * means no character style.
     * 
     * @param styleAlias a style alias
     * @return a style the caller may override, never null
     */
    IStyle getStyle(String styleAlias);

    /**
     * Commits the element being built, then opens a new paragraph in the current container.
     * 
     * @param paragraphStyle the paragraph style
     * @return the open paragraph
     * @throws DocumentPublisherGenerationException when no root output is open
     */
    AbstractParagraph createParagraph(IStyle paragraphStyle) throws DocumentPublisherGenerationException;

    /**
     * Adds characters to the open paragraph, opening a normal one if none is open.
     * 
     * @param text the text
     * @param characterStyle its character style
     * @param marker the model element the text was evaluated on, or null; the first text of an
     * element carries the bookmark "_" + its uuid
     * @throws DocumentPublisherGenerationException when no root output is open
     */
    void appendCharacters(String text, IStyle characterStyle, MObject marker) throws DocumentPublisherGenerationException;

    /**
     * Adds a link to an external target to the open paragraph.
     * 
     * @param label the visible text (the target when empty)
     * @param target the URL or file of the link
     * @throws DocumentPublisherGenerationException when no root output is open
     */
    void appendHyperlink(String label, String target) throws DocumentPublisherGenerationException;

    /**
     * Closes the element being built (paragraph, picture, file) and commits it into its container;
     * does nothing when no element is being built.
     * 
     * @throws DocumentPublisherGenerationException when no root output is open
     */
    void commitOutput() throws DocumentPublisherGenerationException;

    /**
     * @param extension a file extension without its dot, any case
     * @return true if the format can show a picture of that type
     */
    boolean isValidPictureExtension(String extension);

    /**
     * Commits the element being built, then starts a picture that refers to a file or URI.
     * 
     * @param uri the picture location
     * @param style the picture style
     * @return the picture, to commit with commitOutput
     * @throws DocumentPublisherGenerationException when no root output is open
     */
    AbstractExternalImage createExternalImage(URI uri, IStyle style) throws DocumentPublisherGenerationException;

    /**
     * Commits the element being built, then opens a paragraph holding a link to the file, so that
     * following text lands after it.
     * 
     * @param uri the file location
     * @return the open paragraph
     * @throws DocumentPublisherGenerationException when no root output is open
     */
    AbstractParagraph createExternalFile(URI uri) throws DocumentPublisherGenerationException;

    /**
     * Commits the element being built, then starts a picture copied into the output.
     * 
     * @param imageFile the picture file
     * @param style the picture style
     * @return the picture, to commit with commitOutput
     * @throws DocumentPublisherGenerationException when no root output is open
     */
    AbstractEmbeddedImage createEmbeddedImage(Path imageFile, IStyle style) throws DocumentPublisherGenerationException;

    /**
     * Opens a text document.
     * 
     * @param stylesheet the stylesheet file of the format, may be null
     * @return the document, or null when the format has no text documents
     * @throws DocumentPublisherGenerationException when the stylesheet cannot be read
     */
    AbstractDocument createDocument(Path stylesheet) throws DocumentPublisherGenerationException;

    /**
     * Opens a presentation; a new slide starts at each level 1 heading.
     * 
     * @param stylesheet the stylesheet file of the format, may be null
     * @return the presentation, or null when the format has no presentations
     * @throws DocumentPublisherGenerationException when the stylesheet cannot be read
     */
    AbstractPresentation createPresentation(Path stylesheet) throws DocumentPublisherGenerationException;

    /**
     * Opens a web site.
     * 
     * @param target the folder of the site (the same target is given to closeDocument, which
     * writes it)
     * @param stylesheet the stylesheet file of the format, may be null
     * @return the web site, or null when the format has no web sites
     * @throws DocumentPublisherGenerationException when the stylesheet cannot be read
     */
    AbstractWebSite createWebSite(Path target, Path stylesheet) throws DocumentPublisherGenerationException;

    /**
     * Commits what is pending and writes the open root output to the target; a second call, with
     * nothing open, does nothing.
     * 
     * @param targetFile the output file (or folder for a web site)
     * @throws DocumentPublisherGenerationException when the output cannot be written
     */
    void closeDocument(String targetFile) throws DocumentPublisherGenerationException;

    /**
     * @return the root output currently open (an AbstractDocument, AbstractPresentation or
     * AbstractWebSite), or null
     */
    Object getCurrent();
}
