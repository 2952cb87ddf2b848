/*
 * The OpenDocument writer, for the ODT and ODP formats, through the ODF Toolkit. A document or a
 * presentation starts from the stylesheet (an OpenDocument file of the same kind, whose content is
 * dropped and whose styles are kept) or from the library's empty one. In a text document style
 * aliases map onto the named styles of the document (Heading n, Caption, Text body, Strong
 * Emphasis...), the table of contents, of figures and of tables are real index fields (their body
 * already filled from the output), captions carry a sequence field, and "_" + uuid bookmarks are
 * real bookmarks. In a presentation each level 1 heading starts a slide and becomes its title;
 * text, tables and pictures are laid out below it, what would pass the bottom of the slide goes on
 * to a continuation slide with the same title, and references lead to the slide that holds their
 * target.
 */
package com.ralvodex.module.documentpublisher.core.impl.writer.odf;

import com.ralvodex.module.documentpublisher.core.api.rt.AbstractDocumentWriter;
import com.ralvodex.module.documentpublisher.core.api.rt.DocumentPublisherGenerationException;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.model.Block;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.model.Cell;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.model.GeneratedList;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.model.Paragraph;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.model.Picture;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.model.Run;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.model.Table;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.style.IStyle;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.style.Style;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.odftoolkit.odfdom.doc.OdfDocument;
import org.odftoolkit.odfdom.doc.OdfPresentationDocument;
import org.odftoolkit.odfdom.doc.OdfTextDocument;
import org.odftoolkit.odfdom.dom.OdfDocumentNamespace;
import org.odftoolkit.odfdom.dom.style.OdfStyleFamily;
import org.odftoolkit.odfdom.incubator.doc.office.OdfOfficeStyles;
import org.odftoolkit.odfdom.incubator.doc.style.OdfStyle;
import org.odftoolkit.odfdom.incubator.doc.text.OdfWhitespaceProcessor;
import org.odftoolkit.odfdom.incubator.meta.OdfOfficeMeta;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Writes OpenDocument text documents (ODT) and presentations (ODP).
 */
public class OdfWriter extends AbstractDocumentWriter {
    private static final Set<String> PICTURE_EXTENSIONS = new HashSet<>(
            Arrays.asList("png", "jpg", "jpeg", "gif", "bmp", "svg"));

    private static final Map<String, String> NAMESPACES = new HashMap<>();

    static {
        for (OdfDocumentNamespace ns : OdfDocumentNamespace.values()) {
            NAMESPACES.put(ns.getPrefix(), ns.getUri());
        }
    }

    /** Pixels per centimetre of a picture's natural size (96 dpi). */
    private static final double PX_PER_CM = 96 / 2.54;

    /** The text area of a page of the default text document, in cm, that AUTO fits pictures into. */
    private static final double TEXT_WIDTH = 17;

    private static final double TEXT_HEIGHT = 25.7;

    /**
     * Slide layout, in cm: margin, title height, height of a line of text and of a table row, space
     * below a text box, table or picture.
     */
    private static final double MARGIN = 1.2;

    private static final double TITLE_HEIGHT = 2.6;

    private static final double LINE_HEIGHT = 0.8;

    private static final double ROW_HEIGHT = 1.0;

    private static final double GAP = 0.4;

    /** Characters of slide text that fit in one cm of width. */
    private static final double CHARS_PER_CM = 2.6;

    /** The paragraph style of header cells. */
    private static final String HEADER_STYLE = "Table_20_Heading";

    // State of one rendering, set up by write.

    private OdfDocument doc;

    private boolean presentation;

    private Map<Run, String> bookmarks;

    private Map<Paragraph, String> numbers;

    /** Anchor of each heading, captioned table and captioned picture. */
    private Map<Block, String> anchors;

    /** Every anchor of a text document. */
    private Set<String> anchorNames;

    /** For a presentation, the slide of each anchor. */
    private Map<String, String> slideOfAnchor;

    /** Automatic style name of each family, parent and properties. */
    private Map<String, String> autoStyles;

    private Element automaticStyles;

    private Set<String> pictureNames;

    private int figureCount;

    private int tableCount;

    private int frameCount;

    private int indexCount;

    // Slide being laid out.

    private Element slidesRoot;

    private String masterName;

    private String titleStyle;

    private int slideCount;

    private Element page;

    /** The title of the slide, repeated on its continuation slides; null for none. */
    private Paragraph slideTitle;

    /** The height below the slide's title. */
    private double top;

    private double slideWidth;

    private double slideHeight;

    private double y;

    private final List<Paragraph> pendingText = new ArrayList<>();

    @Override
    protected boolean supports(OutputKind outputKind) {
        return outputKind != OutputKind.WEBSITE;
    }

    @Override
    public boolean isValidPictureExtension(String extension) {
        return extension != null && PICTURE_EXTENSIONS.contains(extension.toLowerCase(Locale.ROOT));
    }

    @Override
    protected void write(Path target) throws DocumentPublisherGenerationException {
        this.presentation = getOutputKind() == OutputKind.PRESENTATION;
        this.bookmarks = getBookmarks();
        this.numbers = getHeadingNumbers();
        this.anchors = new IdentityHashMap<>();
        this.autoStyles = new HashMap<>();
        this.pictureNames = new HashSet<>();
        this.figureCount = 0;
        this.tableCount = 0;
        this.frameCount = 0;
        this.indexCount = 0;
        int heading = 0;
        int figure = 0;
        int table = 0;
        for (Block b : getBlocks(getBody())) {
            if (isHeading(b, 9)) {
                this.anchors.put(b, "_Toc" + ++heading);
            } else if (b instanceof Picture && ((Picture) b).getCaption() != null) {
                this.anchors.put(b, "_Fig" + ++figure);
            } else if (b instanceof Table && ((Table) b).getCaption() != null) {
                this.anchors.put(b, "_Tab" + ++table);
            }
        }
        this.anchorNames = new HashSet<>(this.anchors.values());
        this.anchorNames.addAll(this.bookmarks.values());
        try {
            Element root = open();
            this.automaticStyles = this.doc.getContentDom().getOrCreateAutomaticStyles();
            writeMetadata(this.doc.getOfficeMetadata());
            if (this.presentation) {
                writeSlides(root);
            } else {
                for (Block b : getBody()) {
                    block(root, b, null);
                }
            }
            Path folder = target.toAbsolutePath().getParent();
            if (folder != null) {
                Files.createDirectories(folder);
            }
            this.doc.save(target.toFile());
        } catch (DocumentPublisherGenerationException e) {
            throw e;
        } catch (Exception e) {
            throw new DocumentPublisherGenerationException("Cannot write " + target + ": " + e.getMessage(), e);
        } finally {
            if (this.doc != null) {
                this.doc.close();
            }
            this.doc = null;
            this.page = null;
            this.pendingText.clear();
        }
    }

    /**
     * Opens the stylesheet, or a new empty document, and drops its content but its declarations.
     * 
     * @return the element the body goes into (office:text or office:presentation)
     */
    private Element open() throws Exception {
        Path sheet = getStylesheet();
        if (sheet == null) {
            this.doc = this.presentation ? OdfPresentationDocument.newPresentationDocument()
                    : OdfTextDocument.newTextDocument();
        } else {
            try {
                if (this.presentation) {
                    OdfPresentationDocument p = OdfPresentationDocument.loadDocument(sheet.toFile());
                    p.changeMode(OdfPresentationDocument.OdfMediaType.PRESENTATION);
                    this.doc = p;
                } else {
                    OdfTextDocument t = OdfTextDocument.loadDocument(sheet.toFile());
                    t.changeMode(OdfTextDocument.OdfMediaType.TEXT);
                    this.doc = t;
                }
            } catch (Exception e) {
                throw new DocumentPublisherGenerationException("Cannot read the stylesheet " + sheet + ": " + e.getMessage(), e);
            }
        }
        Element root = this.doc.getContentRoot();
        Node n = root.getFirstChild();
        while (n != null) {
            Node next = n.getNextSibling();
            String name = n.getLocalName();
            if (name == null || !name.matches(".*-decls?|forms|settings")) {
                root.removeChild(n);
            }
            n = next;
        }
        return root;
    }

    /**
     * Title, subject and author go into their document properties, every other entry into a
     * user-defined property; the user-defined properties of the starting document are dropped.
     */
    private void writeMetadata(OdfOfficeMeta meta) {
        for (String name : meta.getUserDefinedDataNames()) {
            Element e = meta.getUserDefinedElementByAttributeName(name);
            e.getParentNode().removeChild(e);
        }
        for (Map.Entry<String, String> e : getMetadata().entrySet()) {
            switch (e.getKey()) {
            case "Title":
                meta.setTitle(e.getValue());
                break;
            case "Subject":
                meta.setSubject(e.getValue());
                break;
            case "Author":
                meta.setInitialCreator(e.getValue());
                meta.setCreator(e.getValue());
                break;
            default:
                meta.setUserDefinedData(e.getKey(), "string", e.getValue());
                break;
            }
        }
    }

    // ------------------------------------------------------------------ text document

    private void block(Element parent, Block b, String normalStyle) {
        if (b instanceof Paragraph) {
            paragraph(parent, (Paragraph) b, normalStyle);
        } else if (b instanceof Table) {
            table(parent, (Table) b);
        } else if (b instanceof Picture) {
            picture(parent, (Picture) b);
        } else if (b instanceof GeneratedList) {
            index(parent, (GeneratedList) b);
        }
    }

    private void table(Element parent, Table t) {
        List<List<Cell>> rows = t.getRows();
        if (t.getCaption() != null && !this.presentation) {
            caption(parent, t.getCaption(), null, this.anchors.get(t), "Table", ++this.tableCount);
        }
        if (rows.isEmpty()) {
            return;
        }
        int columns = rows.get(0).size();
        // Slide tables have no header rows or columns: their header cells are only bold.
        boolean headerRow = !this.presentation && t.isHeaderCell(0, columns - 1)
                && (rows.size() < 2 || !t.isHeaderCell(1, 0));
        boolean headerColumn = !this.presentation && !headerRow && t.isHeaderCell(0, 0);
        Element table = add(parent, "table:table");
        attr(table, "table:name", "Table" + (++this.frameCount));
        if (!this.presentation && (t.getAlignment() == Alignment.CENTER || t.getAlignment() == Alignment.RIGHT)) {
            attr(table, "table:style-name", autoStyle("table", null, "table/style:rel-width", "50%", "table/table:align",
                    t.getAlignment() == Alignment.CENTER ? "center" : "right"));
        }
        if (headerColumn) {
            add(add(table, "table:table-header-columns"), "table:table-column");
        }
        int rest = headerColumn ? columns - 1 : columns;
        if (rest > 0) {
            attr(add(table, "table:table-column"), "table:number-columns-repeated", String.valueOf(rest));
        }
        // Slide table cells take their border from their paragraph properties, and are filled unless
        // told not to be.
        String cellStyle = this.presentation
                ? autoStyle("table-cell", null, "paragraph/fo:border", "0.5pt solid #000000", "paragraph/fo:padding",
                        "0.1cm", "graphic/draw:fill", "none")
                : autoStyle("table-cell", null, "table-cell/fo:border", "0.5pt solid #000000",
                        "table-cell/fo:padding", "0.1cm");
        for (int r = 0; r < rows.size(); r++) {
            Element row = add(r == 0 && headerRow ? add(table, "table:table-header-rows") : table, "table:table-row");
            for (int c = 0; c < columns; c++) {
                Element cell = add(row, "table:table-cell");
                attr(cell, "table:style-name", cellStyle);
                String normal = t.isHeaderCell(r, c) ? HEADER_STYLE : "Table_20_Contents";
                List<Block> blocks = rows.get(r).get(c).getBlocks();
                // A slide table holds only text: the paragraphs of nested blocks are written flat.
                for (Block b : this.presentation ? getBlocks(blocks) : blocks) {
                    if (!this.presentation) {
                        block(cell, b, normal);
                    } else if (b instanceof Paragraph) {
                        paragraph(cell, (Paragraph) b, normal);
                    }
                }
                if (blocks.isEmpty()) {
                    attr(add(cell, "text:p"), "text:style-name", normal);
                }
            }
        }
    }

    private void picture(Element parent, Picture p) {
        double[] size = pictureSize(p, TEXT_WIDTH, TEXT_HEIGHT);
        Element para = add(parent, "text:p");
        attr(para, "text:style-name", autoStyle("paragraph", paragraphStyle(p.getStyle(), null),
                "paragraph/fo:text-align", textAlign(pictureAlignment(p))));
        bookmark(para, this.anchors.get(p));
        Element frame = image(para, p, size);
        attr(frame, "text:anchor-type", "as-char");
        if (p.getCaption() != null) {
            caption(parent, p.getCaption(), p.getCaptionStyle(), null, "Illustration", ++this.figureCount);
        }
    }

    /**
     * Writes a caption paragraph with its sequence field, so that the index of figures or tables
     * finds it.
     */
    private void caption(Element parent, String text, Style style, String anchor, String sequence, int number) {
        Element para = add(parent, "text:p");
        attr(para, "text:style-name", paragraphStyle(style != null ? style : Style.forAlias("Légende"), null));
        bookmark(para, anchor);
        OdfWhitespaceProcessor.appendText(para, sequence.equals("Table") ? "Table " : "Figure ");
        Element field = add(para, "text:sequence");
        attr(field, "text:name", sequence);
        attr(field, "text:formula", "ooow:" + sequence + "+1");
        attr(field, "style:num-format", "1");
        OdfWhitespaceProcessor.appendText(field, String.valueOf(number));
        OdfWhitespaceProcessor.appendText(para, ": " + text);
    }

    /**
     * Writes a table of contents, of figures or of tables as an index field whose body is already
     * filled from the output, or the revision table.
     */
    private void index(Element parent, GeneratedList list) {
        if (list.getKind() == GeneratedList.Kind.REVISIONS) {
            paragraph(parent, newParagraph(null, Run.Kind.TEXT, list.getKind().getTitle(), "Élevé", null), null);
            table(parent, getRevisionTable(list));
            return;
        }
        String tag;
        String titleStyle;
        String entryStyle;
        switch (list.getKind()) {
        case FIGURES:
            tag = "text:illustration-index";
            titleStyle = "Illustration_20_Index_20_Heading";
            entryStyle = "Illustration_20_Index_20_1";
            break;
        case TABLES:
            tag = "text:table-index";
            titleStyle = "Table_20_index_20_heading";
            entryStyle = "Table_20_index_20_1";
            break;
        default:
            tag = "text:table-of-content";
            titleStyle = "Contents_20_Heading";
            entryStyle = "Contents_20_";
            break;
        }
        String title = list.getKind().getTitle();
        String name = title + (++this.indexCount);
        Element field = add(parent, tag);
        attr(field, "text:name", name);
        Element source = add(field, tag + "-source");
        Element titleTemplate = add(source, "text:index-title-template");
        attr(titleTemplate, "text:style-name", titleStyle);
        OdfWhitespaceProcessor.appendText(titleTemplate, title);
        if (list.getKind() == GeneratedList.Kind.CONTENTS) {
            int depth = Math.max(1, Math.min(10, list.getDepth()));
            attr(source, "text:outline-level", String.valueOf(depth));
            attr(source, "text:use-index-marks", "false");
            for (int level = 1; level <= depth; level++) {
                Element template = add(source, "text:table-of-content-entry-template");
                attr(template, "text:outline-level", String.valueOf(level));
                attr(template, "text:style-name", entryStyle + level);
                add(template, "text:index-entry-link-start");
                add(template, "text:index-entry-chapter");
                add(template, "text:index-entry-text");
                attr(attr(add(template, "text:index-entry-tab-stop"), "style:type", "right"), "style:leader-char", ".");
                add(template, "text:index-entry-page-number");
                add(template, "text:index-entry-link-end");
            }
        } else {
            attr(source, "text:use-caption", "true");
            attr(source, "text:caption-sequence-name", list.getKind() == GeneratedList.Kind.TABLES ? "Table" : "Illustration");
            attr(source, "text:caption-sequence-format", "text");
            Element template = add(source, tag + "-entry-template");
            attr(template, "text:style-name", entryStyle);
            add(template, "text:index-entry-text");
            attr(attr(add(template, "text:index-entry-tab-stop"), "style:type", "right"), "style:leader-char", ".");
            add(template, "text:index-entry-page-number");
        }
        Element body = add(field, "text:index-body");
        Element indexTitle = add(body, "text:index-title");
        attr(indexTitle, "text:name", name + "_Head");
        Element titlePara = add(indexTitle, "text:p");
        attr(titlePara, "text:style-name", titleStyle);
        OdfWhitespaceProcessor.appendText(titlePara, title);
        for (Map.Entry<Block, String> entry : getListEntries(list).entrySet()) {
            Block b = entry.getKey();
            String style = list.getKind() == GeneratedList.Kind.CONTENTS
                    ? entryStyle + ((Paragraph) b).getStyle().getLevel()
                    : entryStyle;
            paragraph(body, newParagraph(null, Run.Kind.REFERENCE, entry.getValue(), null, this.anchors.get(b)), style);
        }
    }

    // ------------------------------------------------------------------ presentation

    private void writeSlides(Element root) throws Exception {
        Element master = (Element) this.doc.getStylesDom().getElementsByTagNameNS(ns("style"), "master-page").item(0);
        this.masterName = master != null ? master.getAttributeNS(ns("style"), "name") : "Default";
        slideSize(master);
        this.titleStyle = findStyle(this.masterName + "-title", OdfStyleFamily.Presentation);
        this.slidesRoot = root;
        this.slideCount = 0;
        this.slideOfAnchor = new HashMap<>();

        // A slide starts at each level 1 heading.
        for (Block b : getBody()) {
            if (this.page == null || isHeading(b, 1)) {
                flushText();
                newSlide(isHeading(b, 1) ? (Paragraph) b : null);
            }
            if (!isHeading(b, 1)) {
                slideBlock(b);
            }
        }
        flushText();

        // References were written to their anchors: they lead to the slide that holds their target.
        NodeList links = root.getElementsByTagNameNS(ns("text"), "a");
        for (int i = 0; i < links.getLength(); i++) {
            Element link = (Element) links.item(i);
            String href = link.getAttributeNS(ns("xlink"), "href");
            String slide = href.startsWith("#") ? this.slideOfAnchor.get(href.substring(1)) : null;
            if (slide != null) {
                attr(link, "xlink:href", "#" + slide);
            }
        }
    }

    /**
     * Starts a slide, with a title when one is given.
     */
    private void newSlide(Paragraph title) {
        this.page = add(this.slidesRoot, "draw:page");
        attr(this.page, "draw:name", "slide" + ++this.slideCount);
        attr(this.page, "draw:master-page-name", this.masterName);
        this.slideTitle = title;
        this.y = MARGIN;
        if (title != null) {
            Element frame = frame(MARGIN, this.slideWidth - 2 * MARGIN, TITLE_HEIGHT);
            attr(frame, "presentation:class", "title");
            if (this.titleStyle != null) {
                attr(frame, "presentation:style-name", this.titleStyle);
            }
            paragraph(add(frame, "draw:text-box"), title, null);
            placed(title);
            this.y += TITLE_HEIGHT;
        }
        this.top = this.y;
    }

    /**
     * Goes on to a continuation slide with the same title when a frame of that height would pass
     * the bottom of a slide that already holds something below its title.
     */
    private void fit(double height) {
        if (this.y + height > this.slideHeight - MARGIN && this.y > this.top) {
            newSlide(this.slideTitle);
        }
    }

    /**
     * Notes the slide of the anchors that a block and the blocks in it carry, the first time it is
     * placed.
     */
    private void placed(Block block) {
        for (String anchor : getAnchors(List.of(block), this.anchors, this.bookmarks)) {
            this.slideOfAnchor.putIfAbsent(anchor, "slide" + this.slideCount);
        }
    }

    private void slideBlock(Block b) {
        if (b instanceof Paragraph) {
            this.pendingText.add((Paragraph) b);
        } else if (b instanceof Table) {
            Table t = (Table) b;
            if (t.getCaption() != null) {
                this.pendingText.add(newParagraph("Légende", Run.Kind.TEXT, t.getCaption(), "None", null));
            }
            slideTable(t);
        } else if (b instanceof Picture) {
            slidePicture((Picture) b);
        }
    }

    /**
     * Writes the paragraphs collected so far into a text box, as high as their estimated lines; a
     * paragraph that would pass the bottom of the slide starts a new box on a continuation slide.
     */
    private void flushText() {
        double width = this.slideWidth - 2 * MARGIN;
        Element box = null;
        double height = 0;
        for (Paragraph p : this.pendingText) {
            int lines = 0;
            for (String line : p.getText().split("\n", -1)) {
                lines += Math.max(1, (int) Math.ceil(line.length() / (width * CHARS_PER_CM)));
            }
            if (box != null && this.y + height + lines * LINE_HEIGHT > this.slideHeight - MARGIN) {
                endText(box, height);
                box = null;
                height = 0;
            }
            if (box == null) {
                fit(lines * LINE_HEIGHT);
                box = add(frame(MARGIN, width, 0), "draw:text-box");
            }
            paragraph(box, p, null);
            placed(p);
            height += lines * LINE_HEIGHT;
        }
        if (box != null) {
            endText(box, height);
        }
        this.pendingText.clear();
    }

    private void endText(Element box, double height) {
        attr((Element) box.getParentNode(), "svg:height", cm(height));
        this.y += height + GAP;
    }

    private void slideTable(Table t) {
        flushText();
        List<List<Cell>> rows = t.getRows();
        if (rows.isEmpty()) {
            return;
        }
        double width = this.slideWidth - 2 * MARGIN;
        fit(rows.size() * ROW_HEIGHT);
        Element frame = frame(MARGIN, width, rows.size() * ROW_HEIGHT);
        table(frame, t);
        placed(t);
        Element table = (Element) frame.getFirstChild();
        // A presentation table needs the width of each of its columns.
        NodeList columns = table.getElementsByTagNameNS(ns("table"), "table-column");
        String columnStyle = autoStyle("table-column", null, "table-column/style:column-width",
                cm(width / rows.get(0).size()));
        for (int i = 0; i < columns.getLength(); i++) {
            attr((Element) columns.item(i), "table:style-name", columnStyle);
        }
        this.y += rows.size() * ROW_HEIGHT + GAP;
    }

    private void slidePicture(Picture p) {
        flushText();
        double width = this.slideWidth - 2 * MARGIN;
        double height = Math.max(this.slideHeight - MARGIN - this.y, (this.slideHeight - 2 * MARGIN) / 2);
        double[] size = pictureSize(p, width, height);
        fit(size[1]);
        placed(p);
        double x;
        switch (pictureAlignment(p)) {
        case CENTER:
            x = (this.slideWidth - size[0]) / 2;
            break;
        case RIGHT:
            x = this.slideWidth - MARGIN - size[0];
            break;
        default:
            x = MARGIN;
            break;
        }
        Element frame = image(this.page, p, size);
        attr(frame, "svg:x", cm(x));
        attr(frame, "svg:y", cm(this.y));
        this.y += size[1] + GAP;
        if (p.getCaption() != null) {
            this.pendingText.add(newParagraph(p.getCaptionStyle() != null ? p.getCaptionStyle().getAlias() : "Légende",
                    Run.Kind.TEXT, p.getCaption(), "None", null));
        }
    }

    /**
     * Adds a frame without border or fill to the slide, at the current height.
     */
    private Element frame(double x, double width, double height) {
        Element frame = add(this.page, "draw:frame");
        attr(frame, "draw:style-name", autoStyle("graphic", null, "graphic/draw:fill", "none", "graphic/draw:stroke",
                "none", "graphic/draw:auto-grow-height", "true", "graphic/draw:textarea-vertical-align", "top"));
        attr(frame, "svg:x", cm(x));
        attr(frame, "svg:y", cm(this.y));
        attr(frame, "svg:width", cm(width));
        attr(frame, "svg:height", cm(height));
        return frame;
    }

    /**
     * Reads the slide size from the page layout of the master page.
     */
    private void slideSize(Element master) throws Exception {
        this.slideWidth = 28;
        this.slideHeight = 21;
        if (master == null) {
            return;
        }
        String layout = master.getAttributeNS(ns("style"), "page-layout-name");
        NodeList layouts = this.doc.getStylesDom().getElementsByTagNameNS(ns("style"), "page-layout");
        for (int i = 0; i < layouts.getLength(); i++) {
            Element l = (Element) layouts.item(i);
            NodeList props = l.getElementsByTagNameNS(ns("style"), "page-layout-properties");
            if (layout.equals(l.getAttributeNS(ns("style"), "name")) && props.getLength() > 0) {
                Element p = (Element) props.item(0);
                this.slideWidth = length(p.getAttributeNS(ns("fo"), "page-width"), this.slideWidth);
                this.slideHeight = length(p.getAttributeNS(ns("fo"), "page-height"), this.slideHeight);
            }
        }
    }

    // ------------------------------------------------------------------ shared

    private Element paragraph(Element parent, Paragraph p, String normalStyle) {
        Style style = p.getStyle();
        boolean heading = style.getKind() == Style.Kind.HEADING;
        Element para = add(parent, heading && !this.presentation ? "text:h" : "text:p");
        if (heading && !this.presentation) {
            attr(para, "text:outline-level", String.valueOf(style.getLevel()));
        }
        List<String> props = new ArrayList<>();
        if (style.getOverriddenProperty(IStyle.ALIGNMENT) instanceof Alignment) {
            props.addAll(Arrays.asList("paragraph/fo:text-align", textAlign(style.getAlignment(Alignment.LEFT))));
        }
        if (this.presentation) {
            // Slides have no paragraph styles: headings and header cells are bold, captions italic.
            if (heading || HEADER_STYLE.equals(normalStyle)) {
                props.addAll(Arrays.asList("text/fo:font-weight", "bold"));
            } else if (style.getKind() == Style.Kind.CAPTION) {
                props.addAll(Arrays.asList("text/fo:font-style", "italic"));
            }
        } else if (style.isSet(IStyle.PAGE_BREAK_BEFORE)) {
            props.addAll(Arrays.asList("paragraph/fo:break-before", "page"));
        }
        String name = autoStyle("paragraph", paragraphStyle(style, normalStyle), props.toArray(new String[0]));
        if (name != null) {
            attr(para, "text:style-name", name);
        }
        bookmark(para, this.anchors.get(p));
        if (this.numbers.containsKey(p)) {
            OdfWhitespaceProcessor.appendText(para, this.numbers.get(p) + " ");
        }
        for (Run r : p.getRuns()) {
            if (!this.presentation) {
                bookmark(para, this.bookmarks.get(r));
            }
            Element holder = para;
            String href = r.getKind() == Run.Kind.TEXT ? null
                    : r.getKind() == Run.Kind.REFERENCE ? href(r.getTarget()) : r.getTarget();
            if (href != null) {
                holder = add(holder, "text:a");
                attr(holder, "xlink:type", "simple");
                attr(holder, "xlink:href", href);
            }
            String characterStyle = characterStyle(r.getStyle());
            if (characterStyle != null) {
                holder = add(holder, "text:span");
                attr(holder, "text:style-name", characterStyle);
            }
            OdfWhitespaceProcessor.appendText(holder, r.getText());
        }
        return para;
    }

    /**
     * @return the named paragraph style of a text document for a style: the style of the
     * stylesheet named by its alias, else the one of its kind; null in a presentation
     */
    private String paragraphStyle(Style style, String normalStyle) {
        if (this.presentation) {
            return null;
        }
        if (getStylesheet() != null && style.getKind() != Style.Kind.NONE) {
            String name = findStyle(style.getAlias(), OdfStyleFamily.Paragraph);
            if (name != null) {
                return name;
            }
        }
        switch (style.getKind()) {
        case HEADING:
            return "Heading_20_" + style.getLevel();
        case CAPTION:
            return "Caption";
        default:
            return normalStyle != null ? normalStyle : "Text_20_body";
        }
    }

    /**
     * @return the character style of a run: none for "None", the style of the stylesheet named by
     * the alias, strong emphasis (bold) for a strong alias, none for any other
     */
    private String characterStyle(Style style) {
        if (style.getKind() == Style.Kind.NONE) {
            return null;
        }
        if (getStylesheet() != null && !this.presentation) {
            String name = findStyle(style.getAlias(), OdfStyleFamily.Text);
            if (name != null) {
                return name;
            }
        }
        if (style.getKind() == Style.Kind.STRONG) {
            String name = this.presentation ? null : findStyle("Strong_20_Emphasis", OdfStyleFamily.Text);
            return name != null ? name : autoStyle("text", null, "text/fo:font-weight", "bold");
        }
        return null;
    }

    /**
     * @return the name of the common style of a family whose name or display name is the alias,
     * or null
     */
    private String findStyle(String alias, OdfStyleFamily family) {
        OdfOfficeStyles styles = this.doc.getDocumentStyles();
        if (styles == null || alias == null) {
            return null;
        }
        for (OdfStyle s : styles.getStylesForFamily(family)) {
            if (alias.equals(s.getStyleNameAttribute()) || alias.equals(s.getStyleDisplayNameAttribute())) {
                return s.getStyleNameAttribute();
            }
        }
        return null;
    }

    /**
     * Finds or adds an automatic style of the content.
     * 
     * @param family the style family
     * @param parent the parent style, may be null
     * @param properties pairs of "kind/attribute" (kind of properties element, e.g. "paragraph")
     * and value
     * @return the parent when no property is given, else the automatic style name
     */
    private String autoStyle(String family, String parent, String... properties) {
        if (properties.length == 0) {
            return parent;
        }
        String key = family + '|' + parent + '|' + String.join("|", properties);
        String name = this.autoStyles.get(key);
        if (name == null) {
            name = "Odf" + (this.autoStyles.size() + 1);
            this.autoStyles.put(key, name);
            Element style = add(this.automaticStyles, "style:style");
            attr(style, "style:name", name);
            attr(style, "style:family", family);
            if (parent != null) {
                attr(style, "style:parent-style-name", parent);
            }
            Map<String, Element> elements = new HashMap<>();
            for (int i = 0; i < properties.length; i += 2) {
                String kind = properties[i].substring(0, properties[i].indexOf('/'));
                Element props = elements.computeIfAbsent(kind, k -> add(style, "style:" + k + "-properties"));
                attr(props, properties[i].substring(kind.length() + 1), properties[i + 1]);
            }
        }
        return name;
    }

    /**
     * Adds a frame holding the picture: its bytes stored in the package, or a link to its URI.
     */
    private Element image(Element parent, Picture p, double[] size) {
        Element frame = add(parent, "draw:frame");
        attr(frame, "draw:name", "Picture" + (++this.frameCount));
        attr(frame, "svg:width", cm(size[0]));
        attr(frame, "svg:height", cm(size[1]));
        String href;
        if (p.getData() != null) {
            String name = p.getName().replaceAll("[^A-Za-z0-9._-]", "_");
            String unique = name;
            for (int i = 2; !this.pictureNames.add(unique); i++) {
                unique = i + "_" + name;
            }
            String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            href = "Pictures/" + unique;
            this.doc.getPackage().insert(p.getData(), href, "image/"
                    + (extension.equals("jpg") ? "jpeg" : extension.equals("svg") ? "svg+xml" : extension));
        } else {
            href = p.getUri().toString();
        }
        Element image = add(frame, "draw:image");
        attr(image, "xlink:href", href);
        attr(image, "xlink:type", "simple");
        attr(image, "xlink:show", "embed");
        attr(image, "xlink:actuate", "onLoad");
        return frame;
    }

    /**
     * @return the width and height in cm of a picture after its resize policy, in a box of the
     * given size in cm (a picture of unknown size counts as 400 by 300 pixels)
     */
    private static double[] pictureSize(Picture p, double boxWidth, double boxHeight) {
        double width = p.getWidth() > 0 && p.getHeight() > 0 ? p.getWidth() : 400;
        double height = p.getWidth() > 0 && p.getHeight() > 0 ? p.getHeight() : 300;
        double scale = p.getResizePolicy().getScale(width, height, boxWidth * PX_PER_CM, boxHeight * PX_PER_CM);
        return new double[] { width * scale / PX_PER_CM, height * scale / PX_PER_CM };
    }

    private static Alignment pictureAlignment(Picture p) {
        return p.getStyle().getAlignment(p.getStyle().getKind() == Style.Kind.IMAGE ? Alignment.CENTER : Alignment.LEFT);
    }

    /**
     * @return a new paragraph of the model holding one run
     */
    private static Paragraph newParagraph(String style, Run.Kind kind, String text, String characterStyle, String target) {
        Paragraph p = new Paragraph(Style.forAlias(style));
        p.getRuns().add(new Run(kind, text, Style.forAlias(characterStyle), target, null));
        return p;
    }

    /**
     * @return the link to an anchor of the output (in a presentation, turned into a link to its
     * slide once the slides are laid out), or null when no element of the output carries it
     */
    private String href(String anchor) {
        return this.anchorNames.contains(anchor) ? "#" + anchor : null;
    }

    private void bookmark(Element parent, String name) {
        if (name != null && !this.presentation) {
            attr(add(parent, "text:bookmark"), "text:name", name);
        }
    }

    private static String textAlign(Alignment alignment) {
        switch (alignment) {
        case CENTER:
            return "center";
        case RIGHT:
            return "end";
        case JUSTIFY:
            return "justify";
        default:
            return "start";
        }
    }

    private static String ns(String prefix) {
        return NAMESPACES.get(prefix);
    }

    private static Element add(Node parent, String qualifiedName) {
        String prefix = qualifiedName.substring(0, qualifiedName.indexOf(':'));
        Element e = parent.getOwnerDocument().createElementNS(ns(prefix), qualifiedName);
        parent.appendChild(e);
        return e;
    }

    private static Element attr(Element e, String qualifiedName, String value) {
        e.setAttributeNS(ns(qualifiedName.substring(0, qualifiedName.indexOf(':'))), qualifiedName, value);
        return e;
    }

    private static String cm(double value) {
        return String.format(Locale.ROOT, "%.3fcm", value);
    }

    /**
     * @return a length of a style attribute in cm, or the default when it cannot be read
     */
    private static double length(String text, double defaultValue) {
        Matcher m = Pattern.compile("([0-9.]+)(cm|mm|in|pt)").matcher(text);
        if (!m.matches()) {
            return defaultValue;
        }
        double value = Double.parseDouble(m.group(1));
        switch (m.group(2)) {
        case "mm":
            return value / 10;
        case "in":
            return value * 2.54;
        case "pt":
            return value * 2.54 / 72;
        default:
            return value;
        }
    }
}
