/*
 * The base class of every document writer. While a template runs, it builds an output model (see
 * the writer.model package): the body of the open document, presentation or web site, made of
 * paragraphs with their runs, tables whose cells hold blocks again, pictures and generated lists.
 * It implements all of IDocumentWriter on that model, and the string-style table and paragraph
 * methods the older behaviours call, on top of the IDocumentWriter methods. When the root output is
 * closed, the concrete writer renders the model into its format.
 */
package com.ralvodex.module.documentpublisher.core.api.rt;

import com.ralvodex.module.documentpublisher.core.api.rt.images.ElementMap;
import com.ralvodex.module.documentpublisher.core.api.rt.images.ImageHelper;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.IDocumentWriter;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.model.Block;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.model.Cell;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.model.GeneratedList;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.model.Paragraph;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.model.Picture;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.model.Run;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.model.Table;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.output.AbstractDocument;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.output.AbstractEmbeddedImage;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.output.AbstractExternalImage;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.output.AbstractParagraph;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.output.AbstractPresentation;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.output.AbstractWebSite;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.style.IStyle;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.style.Style;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.draw2d.geometry.Dimension;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Base class of the document writers.
 * <p>
 * <b>Contract of a concrete writer.</b> A writer is a public class with a no-argument constructor
 * that extends this class and implements exactly three methods:
 * <ul>
 * <li>{@link #supports(OutputKind)}: whether its format has text documents, presentations, web
 * sites. For a kind it does not support, createDocument, createPresentation or createWebSite
 * return null and the root node is skipped.</li>
 * <li>{@link #isValidPictureExtension(String)}: the picture types its format can show (the
 * extension comes without its dot, in any case).</li>
 * <li>{@link #write(Path)}: renders the model of the open output into the target file (or folder
 * for a web site). It reads {@link #getOutputKind()}, {@link #getStylesheet()} (may be null),
 * {@link #getMetadata()} and {@link #getBody()}, and may use the helpers
 * {@link #getBlocks(List)}, {@link #getBookmarks()}, {@link #getHeadingNumbers()},
 * {@link #isHeading(Block, int)}, {@link #getListEntries(GeneratedList)} and
 * {@link #getRevisionTable(GeneratedList)}.</li>
 * </ul>
 * <b>The model handed to write.</b> The body is a list of {@link Block}s in output order:
 * <ul>
 * <li>{@link Paragraph}: a {@link Style} and {@link Run}s. The style kind tells body text, heading
 * of a level 1-9 (a presentation starts a slide, a web site a page, at each level 1 heading),
 * caption, picture paragraph; the alias is kept for a stylesheet that defines it; the overridden
 * properties {@link IStyle#ALIGNMENT}, {@link IStyle#NUMBERED}, {@link IStyle#PAGE_BREAK_BEFORE}
 * apply. A run is text, an external hyperlink, a reference to the bookmark "_" + uuid of an
 * element, or a link to an inserted file; its character style kind is NONE/NORMAL (no character
 * style), STRONG, or another kind (no character style either).</li>
 * <li>{@link Table}: {@link Table#getRows()} gives the cells as shown, each cell holding blocks;
 * {@link Table#isHeaderCell(int, int)} marks the header; an optional caption.</li>
 * <li>{@link Picture}: embedded bytes or an external URI, natural size, alignment, resize policy
 * (DOCUMENT when not resolved: treat it as AUTO), optional caption, optional clickable areas.</li>
 * <li>{@link GeneratedList}: table of contents (with its depth), of figures (captioned pictures),
 * of tables (captioned tables), revision table: a field where the format has one, a list generated
 * from the model otherwise.</li>
 * </ul>
 * Output starts with createDocument, createPresentation or createWebSite and ends with
 * closeDocument, which calls write once; the same writer may then open a new output.
 */
public abstract class AbstractDocumentWriter implements IDocumentWriter {

    /**
     * The kinds of root output.
     */
    public enum OutputKind {
        DOCUMENT,
        PRESENTATION,
        WEBSITE
    }

    /**
     * A table being written, with the container it is appended to and its open cell.
     */
    private static class OpenTable {
        final Table table;

        final List<Block> parent;

        Cell cell;

        OpenTable(Table table, List<Block> parent) {
            this.table = table;
            this.parent = parent;
        }
    }

    /**
     * A position in a container, see markOutput.
     */
    private static class Mark {
        final List<Block> container;

        final int size;

        Mark(List<Block> container, int size) {
            this.container = container;
            this.size = size;
        }
    }

    /** The kind of the open output, null when none is open. */
    private OutputKind kind;

    private Object root;

    private Path stylesheet;

    private final Map<String, String> metadata = new LinkedHashMap<>();

    private List<Block> body = new ArrayList<>();

    /** Where committed blocks go: the body or the open table cell. */
    private List<Block> container = this.body;

    /** The paragraph or picture being built, and the container it is committed to. */
    private Block pending;

    private List<Block> pendingContainer;

    private final Deque<OpenTable> tables = new ArrayDeque<>();

    /**
     * @param outputKind a kind of root output
     * @return true if the format of this writer has that kind of output
     */
    protected abstract boolean supports(OutputKind outputKind);

    /**
     * Renders the model of the open output into the target.
     * 
     * @param target the output file, or the folder of a web site
     * @throws DocumentPublisherGenerationException when the output cannot be written
     */
    protected abstract void write(Path target) throws DocumentPublisherGenerationException;

    /**
     * @return the kind of the output being written
     */
    protected OutputKind getOutputKind() {
        return this.kind;
    }

    /**
     * @return the stylesheet given when the output was opened, may be null
     */
    protected Path getStylesheet() {
        return this.stylesheet;
    }

    /**
     * @return the metadata entries in the order they were set
     */
    protected Map<String, String> getMetadata() {
        return this.metadata;
    }

    /**
     * @return the blocks of the output in order
     */
    protected List<Block> getBody() {
        return this.body;
    }

    /**
     * @param blocks a body or the blocks of a cell
     * @return these blocks and, after each table, the blocks of its cells, in output order
     */
    protected static List<Block> getBlocks(List<Block> blocks) {
        List<Block> all = new ArrayList<>();
        for (Block b : blocks) {
            all.add(b);
            if (b instanceof Table) {
                for (List<Cell> row : ((Table) b).getRows()) {
                    for (Cell c : row) {
                        all.addAll(getBlocks(c.getBlocks()));
                    }
                }
            }
        }
        return all;
    }

    /**
     * @return the anchors that the blocks and the blocks in them carry: their own, found in the
     * given map, and the bookmarks of their runs
     */
    protected static List<String> getAnchors(List<Block> blocks, Map<?, String> anchors, Map<Run, String> bookmarks) {
        List<String> ret = new ArrayList<>();
        for (Block b : getBlocks(blocks)) {
            if (anchors.containsKey(b)) {
                ret.add(anchors.get(b));
            }
            if (b instanceof Paragraph) {
                for (Run r : ((Paragraph) b).getRuns()) {
                    if (bookmarks.containsKey(r)) {
                        ret.add(bookmarks.get(r));
                    }
                }
            }
        }
        return ret;
    }

    /**
     * @return the runs that carry a bookmark, with its name "_" + uuid (the target of the
     * references to that element): for each element, the first run evaluated on it in a heading,
     * or else the first run evaluated on it
     */
    protected Map<Run, String> getBookmarks() {
        Map<Run, String> bookmarks = new IdentityHashMap<>();
        Set<String> seen = new HashSet<>();
        List<Block> blocks = new ArrayList<>();
        for (Block b : getBlocks(this.body)) {
            if (isHeading(b, 9)) {
                blocks.add(b);
            }
        }
        blocks.addAll(getBlocks(this.body));
        for (Block b : blocks) {
            if (b instanceof Paragraph) {
                for (Run r : ((Paragraph) b).getRuns()) {
                    if (r.getMarker() != null && seen.add(r.getMarker().getUuid())) {
                        bookmarks.put(r, "_" + r.getMarker().getUuid());
                    }
                }
            }
        }
        return bookmarks;
    }

    /**
     * @return the outline number ("2", "2.1"...) of each heading whose style is NUMBERED
     */
    protected Map<Paragraph, String> getHeadingNumbers() {
        Map<Paragraph, String> numbers = new IdentityHashMap<>();
        int[] counters = new int[10];
        for (Block b : getBlocks(this.body)) {
            if (isHeading(b, 9) && ((Paragraph) b).getStyle().isSet(IStyle.NUMBERED)) {
                int level = ((Paragraph) b).getStyle().getLevel();
                counters[level]++;
                StringBuilder sb = new StringBuilder();
                for (int i = 1; i < counters.length; i++) {
                    if (i > level) {
                        counters[i] = 0;
                    } else {
                        sb.append(i > 1 ? "." : "").append(counters[i]);
                    }
                }
                numbers.put((Paragraph) b, sb.toString());
            }
        }
        return numbers;
    }

    /**
     * @param b a block
     * @param maxLevel the deepest heading level accepted
     * @return true for a heading of a level up to maxLevel
     */
    protected static boolean isHeading(Block b, int maxLevel) {
        return b instanceof Paragraph && ((Paragraph) b).getStyle().getKind() == Style.Kind.HEADING
                && ((Paragraph) b).getStyle().getLevel() <= maxLevel;
    }

    /**
     * @param list a table of contents, of figures or of tables
     * @return its entries in output order: the headings up to its depth (their text after their
     * outline number), or the captioned pictures or tables (their caption)
     */
    protected Map<Block, String> getListEntries(GeneratedList list) {
        Map<Paragraph, String> numbers = getHeadingNumbers();
        Map<Block, String> entries = new LinkedHashMap<>();
        for (Block b : getBlocks(this.body)) {
            String text = null;
            if (list.getKind() == GeneratedList.Kind.CONTENTS && isHeading(b, list.getDepth())) {
                text = (numbers.containsKey(b) ? numbers.get(b) + " " : "") + ((Paragraph) b).getText().trim();
            } else if (list.getKind() == GeneratedList.Kind.FIGURES && b instanceof Picture) {
                text = ((Picture) b).getCaption();
            } else if (list.getKind() == GeneratedList.Kind.TABLES && b instanceof Table) {
                text = ((Table) b).getCaption();
            }
            if (text != null) {
                entries.put(b, text);
            }
        }
        return entries;
    }

    /**
     * @param list a revision table
     * @return the revisions as a table whose header row holds the column titles
     */
    protected static Table getRevisionTable(GeneratedList list) {
        Table table = new Table(GeneratedList.REVISION_COLUMNS.length, true, Style.forAlias("TableauNormal"),
                Alignment.LEFT);
        List<String[]> rows = new ArrayList<>();
        rows.add(GeneratedList.REVISION_COLUMNS);
        rows.addAll(list.getRevisions());
        for (String[] row : rows) {
            for (int i = 0; i < GeneratedList.REVISION_COLUMNS.length; i++) {
                Paragraph p = new Paragraph(Style.forAlias(null));
                p.getRuns().add(new Run(Run.Kind.TEXT, i < row.length ? row[i] : "", Style.forAlias("None"), null, null));
                table.createCell(i).getBlocks().add(p);
            }
        }
        table.close(true, null);
        return table;
    }

    // ------------------------------------------------------------------ root outputs

    @Override
    public AbstractDocument createDocument(Path documentStylesheet) throws DocumentPublisherGenerationException {
        if (!supports(OutputKind.DOCUMENT)) {
            return null;
        }
        AbstractDocument doc = new AbstractDocument() {
            @Override
            public void setMetadata(String name, String value) {
                putMetadata(name, value);
            }

            @Override
            public void appendRevisionTable(List<String[]> revisions) throws DocumentPublisherGenerationException {
                appendBlock(new GeneratedList(GeneratedList.Kind.REVISIONS, 0, revisions != null ? revisions : new ArrayList<>()));
            }

            @Override
            public void appendTableOfContents(int depth) throws DocumentPublisherGenerationException {
                appendBlock(new GeneratedList(GeneratedList.Kind.CONTENTS, depth, null));
            }

            @Override
            public void appendTableOfTables() throws DocumentPublisherGenerationException {
                appendBlock(new GeneratedList(GeneratedList.Kind.TABLES, 0, null));
            }

            @Override
            public void appendTableOfFigures() throws DocumentPublisherGenerationException {
                appendBlock(new GeneratedList(GeneratedList.Kind.FIGURES, 0, null));
            }
        };
        open(OutputKind.DOCUMENT, documentStylesheet, doc);
        return doc;
    }

    @Override
    public AbstractPresentation createPresentation(Path presentationStylesheet) throws DocumentPublisherGenerationException {
        if (!supports(OutputKind.PRESENTATION)) {
            return null;
        }
        AbstractPresentation presentation = new AbstractPresentation() {
            @Override
            public void setMetadata(String name, String value) {
                putMetadata(name, value);
            }
        };
        open(OutputKind.PRESENTATION, presentationStylesheet, presentation);
        return presentation;
    }

    @Override
    public AbstractWebSite createWebSite(Path target, Path siteStylesheet) throws DocumentPublisherGenerationException {
        if (!supports(OutputKind.WEBSITE)) {
            return null;
        }
        AbstractWebSite site = new AbstractWebSite() {
            @Override
            public void setMetadata(String name, String value) {
                putMetadata(name, value);
            }
        };
        open(OutputKind.WEBSITE, siteStylesheet, site);
        return site;
    }

    private void open(OutputKind outputKind, Path outputStylesheet, Object outputRoot) {
        this.kind = outputKind;
        this.root = outputRoot;
        this.stylesheet = outputStylesheet;
        this.metadata.clear();
        this.body = new ArrayList<>();
        this.container = this.body;
        this.pending = null;
        this.pendingContainer = null;
        this.tables.clear();
    }

    private void putMetadata(String name, String value) {
        this.metadata.put(name, value != null ? value : "");
    }

    @Override
    public void closeDocument(String targetFile) throws DocumentPublisherGenerationException {
        if (this.kind == null) {
            return;
        }
        try {
            commitOutput();
            // Tables never appended are dropped with the open output.
            this.tables.clear();
            this.container = this.body;
            write(Paths.get(targetFile));
        } catch (InvalidPathException e) {
            throw new DocumentPublisherGenerationException("Invalid target: " + targetFile, e);
        } finally {
            this.kind = null;
            this.root = null;
        }
    }

    @Override
    public Object getCurrent() {
        return this.root;
    }

    // ------------------------------------------------------------------ streamed elements

    @Override
    public IStyle getStyle(String styleAlias) {
        return Style.forAlias(styleAlias);
    }

    @Override
    public AbstractParagraph createParagraph(IStyle paragraphStyle) throws DocumentPublisherGenerationException {
        commitOutput();
        Paragraph p = new Paragraph(Style.of(paragraphStyle));
        setPending(p);
        return p;
    }

    @Override
    public void appendCharacters(String text, IStyle characterStyle, MObject marker) throws DocumentPublisherGenerationException {
        openParagraph().getRuns().add(new Run(Run.Kind.TEXT, text, Style.of(characterStyle), null, marker));
    }

    @Override
    public void appendHyperlink(String label, String target) throws DocumentPublisherGenerationException {
        String text = label == null || label.isEmpty() ? target : label;
        openParagraph().getRuns().add(new Run(Run.Kind.HYPERLINK, text, Style.forAlias(null), target, null));
    }

    @Override
    public void commitOutput() throws DocumentPublisherGenerationException {
        checkOpen();
        if (this.pending != null) {
            this.pendingContainer.add(this.pending);
            this.pending = null;
            this.pendingContainer = null;
        }
    }

    @Override
    public AbstractExternalImage createExternalImage(URI uri, IStyle style) throws DocumentPublisherGenerationException {
        commitOutput();
        int width = 0;
        int height = 0;
        File localFile = toLocalFile(uri);
        if (localFile != null && localFile.isFile()) {
            Dimension d = ImageHelper.getImageDimension(localFile.toPath());
            if (d != null) {
                width = d.width;
                height = d.height;
            }
        }
        Picture picture = new Picture(lastSegment(uri), null, uri, width, height, Style.of(style));
        setPending(picture);
        return new AbstractExternalImage() {
            @Override
            public void setResizePolicy(ImageResizePolicy policy) {
                picture.setResizePolicy(policy);
            }
        };
    }

    @Override
    public AbstractParagraph createExternalFile(URI uri) throws DocumentPublisherGenerationException {
        Paragraph p = (Paragraph) createParagraph(Style.forAlias(null));
        p.getRuns().add(new Run(Run.Kind.FILE, lastSegment(uri), Style.forAlias(null), uri.toString(), null));
        return p;
    }

    @Override
    public AbstractEmbeddedImage createEmbeddedImage(Path imageFile, IStyle style) throws DocumentPublisherGenerationException {
        commitOutput();
        byte[] data;
        try {
            data = Files.readAllBytes(imageFile);
        } catch (IOException e) {
            throw new DocumentPublisherGenerationException("Cannot read the picture " + imageFile, e);
        }
        Dimension d = ImageHelper.getImageDimension(imageFile);
        Picture picture = new Picture(imageFile.getFileName().toString(), data, null, d != null ? d.width : 0,
                d != null ? d.height : 0, Style.of(style));
        setPending(picture);
        return new AbstractEmbeddedImage() {
            @Override
            public void setResizePolicy(ImageResizePolicy policy) {
                picture.setResizePolicy(policy);
            }

            @Override
            public void setElementMap(ElementMap map) {
                picture.setElementMap(map);
            }

            @Override
            public void appendText(String caption, IStyle captionStyle) {
                picture.appendCaption(caption, Style.of(captionStyle));
            }
        };
    }

    // ------------------------------------------------------------------ string-style API

    /**
     * Opens a table in the current container. Its cells are written with createTableCell and
     * appendTableCell; it is added to the container by appendTable, or dropped when appendTable
     * is never called.
     * 
     * @param nbCells the number of cells of a line (a header or one iteration)
     * @param withHeader true when the first line written is a header
     * @param horizontal the iteration direction; the layout is the one given to appendTable
     * @param tableStyle the table style alias
     * @param tableAlignment the table alignment
     * @throws DocumentPublisherGenerationException when no output is open
     */
    public void createTable(int nbCells, boolean withHeader, boolean horizontal, String tableStyle,
            Alignment tableAlignment) throws DocumentPublisherGenerationException {
        commitOutput();
        this.tables.push(new OpenTable(new Table(nbCells, withHeader, Style.forAlias(tableStyle), tableAlignment),
                this.container));
    }

    /**
     * Opens cell index of the current table; what is written until appendTableCell goes into it.
     * The cell starts a new line when the current line already holds a cell at that index.
     * 
     * @param index the cell index in its line, from 0
     * @throws DocumentPublisherGenerationException when no table is open
     */
    public void createTableCell(int index) throws DocumentPublisherGenerationException {
        commitOutput();
        OpenTable t = this.tables.peek();
        if (t == null) {
            throw new DocumentPublisherGenerationException("No table is open");
        }
        t.cell = t.table.createCell(index);
        this.container = t.cell.getBlocks();
    }

    /**
     * Closes the open cell of the innermost table that has one; tables opened in that cell and
     * never appended are dropped.
     * 
     * @param index the cell index, as given to createTableCell
     * @throws DocumentPublisherGenerationException when no cell is open
     */
    public void appendTableCell(int index) throws DocumentPublisherGenerationException {
        commitOutput();
        Iterator<OpenTable> it = this.tables.iterator();
        while (it.hasNext()) {
            OpenTable t = it.next();
            if (t.cell != null) {
                while (this.tables.peek() != t) {
                    this.tables.pop();
                }
                t.cell = null;
                this.container = t.parent;
                return;
            }
        }
        throw new DocumentPublisherGenerationException("No table cell is open");
    }

    /**
     * Closes the innermost open table and adds it to the container it was opened in.
     * 
     * @param horizontal true: each line is a row; false: each line is a column
     * @param caption the caption, null or empty for none
     * @throws DocumentPublisherGenerationException when no table is open
     */
    public void appendTable(boolean horizontal, String caption) throws DocumentPublisherGenerationException {
        commitOutput();
        OpenTable t = this.tables.poll();
        if (t == null) {
            throw new DocumentPublisherGenerationException("No table is open");
        }
        t.table.close(horizontal, caption);
        t.parent.add(t.table);
        this.container = t.parent;
    }

    /**
     * @return the number of lines of the innermost open table, its header included
     * @throws DocumentPublisherGenerationException when no table is open
     */
    public int getCurrentTableNbLine() throws DocumentPublisherGenerationException {
        checkOpen();
        OpenTable t = this.tables.peek();
        if (t == null) {
            throw new DocumentPublisherGenerationException("No table is open");
        }
        return t.table.getLineCount();
    }

    /**
     * Opens a paragraph holding a first text, see createParagraph(IStyle).
     * 
     * @param text the first text, may be empty
     * @param paragraphStyle the paragraph style alias
     * @param characterStyle the character style alias of the text ("None": none)
     * @param alignment the paragraph alignment
     * @param numbered for a heading, true when it carries its outline number
     * @throws DocumentPublisherGenerationException when no output is open
     */
    public void createParagraph(String text, String paragraphStyle, String characterStyle, Alignment alignment,
            boolean numbered) throws DocumentPublisherGenerationException {
        IStyle pStyle = getStyle(paragraphStyle);
        pStyle.putOverriddenProperty(IStyle.ALIGNMENT, alignment);
        pStyle.putOverriddenProperty(IStyle.NUMBERED, numbered);
        createParagraph(pStyle);
        if (text != null && !text.isEmpty()) {
            appendCharacters(text, getStyle(characterStyle), null);
        }
    }

    /**
     * Commits the open paragraph.
     * 
     * @throws DocumentPublisherGenerationException when no output is open
     */
    public void appendParagraph() throws DocumentPublisherGenerationException {
        commitOutput();
    }

    /**
     * Adds characters to the open paragraph, see appendCharacters(String, IStyle, MObject).
     * 
     * @param text the text
     * @param characterStyle the character style alias ("None": none)
     * @param marker the element the text was evaluated on, or null
     * @throws DocumentPublisherGenerationException when no output is open
     */
    public void appendCharacters(String text, String characterStyle, MObject marker) throws DocumentPublisherGenerationException {
        appendCharacters(text, getStyle(characterStyle), marker);
    }

    /**
     * Adds a reference to a bookmark of the output to the open paragraph.
     * 
     * @param text the visible text
     * @param target the bookmark name, "_" + uuid for a model element
     * @throws DocumentPublisherGenerationException when no output is open
     */
    public void appendReference(String text, String target) throws DocumentPublisherGenerationException {
        openParagraph().getRuns().add(new Run(Run.Kind.REFERENCE, text, Style.forAlias(null), target, null));
    }

    /**
     * Adds a picture given as bytes to the current container, committed at once.
     * 
     * @param fileName the picture file name, with its extension
     * @param width its width in pixels
     * @param height its height in pixels
     * @param data the picture bytes
     * @param caption its caption, empty for none
     * @param styleAlias the picture style alias
     * @param alignment the picture alignment
     * @param unused not used by the writers; callers pass null
     * @param policy how the picture is sized
     * @throws DocumentPublisherGenerationException when no output is open
     */
    public void appendInlinePicture(String fileName, int width, int height, ByteArrayOutputStream data, String caption,
            String styleAlias, Alignment alignment, Object unused, ImageResizePolicy policy)
            throws DocumentPublisherGenerationException {
        commitOutput();
        Style style = Style.forAlias(styleAlias);
        style.putOverriddenProperty(IStyle.ALIGNMENT, alignment);
        Picture picture = new Picture(fileName, data.toByteArray(), null, width, height, style);
        picture.setResizePolicy(policy);
        picture.appendCaption(caption, Style.forAlias("Légende"));
        this.container.add(picture);
    }

    // ------------------------------------------------------------------ sections

    /**
     * Commits what is pending and marks the end of the current container, so that a section can
     * later know whether anything was written after its title, and remove itself.
     * 
     * @return the mark
     * @throws DocumentPublisherGenerationException when no output is open
     */
    public Object markOutput() throws DocumentPublisherGenerationException {
        commitOutput();
        return new Mark(this.container, this.container.size());
    }

    /**
     * @param mark a mark from markOutput
     * @return true when a block was committed into the marked container after the mark (what is
     * pending is committed first)
     * @throws DocumentPublisherGenerationException when no output is open
     */
    public boolean hasOutputSince(Object mark) throws DocumentPublisherGenerationException {
        commitOutput();
        Mark m = (Mark) mark;
        return m.container.size() > m.size;
    }

    /**
     * Removes every block committed into the marked container after the mark.
     * 
     * @param mark a mark from markOutput
     * @throws DocumentPublisherGenerationException when no output is open
     */
    public void discardOutputSince(Object mark) throws DocumentPublisherGenerationException {
        commitOutput();
        Mark m = (Mark) mark;
        while (m.container.size() > m.size) {
            m.container.remove(m.container.size() - 1);
        }
    }

    // ------------------------------------------------------------------ helpers

    private void checkOpen() throws DocumentPublisherGenerationException {
        if (this.kind == null) {
            throw new DocumentPublisherGenerationException("No document is open");
        }
    }

    private void setPending(Block block) {
        this.pending = block;
        this.pendingContainer = this.container;
    }

    private void appendBlock(Block block) throws DocumentPublisherGenerationException {
        commitOutput();
        this.container.add(block);
    }

    /**
     * @return the open paragraph; a normal one is opened when none is
     */
    private Paragraph openParagraph() throws DocumentPublisherGenerationException {
        checkOpen();
        if (this.pending instanceof Paragraph) {
            return (Paragraph) this.pending;
        }
        return (Paragraph) createParagraph(Style.forAlias(null));
    }

    private static String lastSegment(URI uri) {
        String path = uri.getPath() != null ? uri.getPath() : uri.toString();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * @return the local file of a file URI or of a relative one, null for any other URI
     */
    private static File toLocalFile(URI uri) {
        if (uri.getScheme() == null) {
            return uri.getPath() != null ? new File(uri.getPath()) : null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            try {
                return new File(uri);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        return null;
    }
}
