/*
 * The Office Open XML writer, for the OPENXML (DOCX) and PPT (PPTX) formats, on Apache POI. A
 * document is written with XWPF into the stylesheet document (its body dropped) or a blank one: a
 * style alias the stylesheet defines is used as is, the others map onto the headings, caption and
 * strong styles, added when missing. The tables of contents, of figures and of tables are TOC
 * fields whose first result is computed from the output (figure and table captions carry a hidden
 * SEQ field for them); the revision table is a plain table. A presentation is written with XSLF:
 * each level 1 heading starts a slide with that title, what follows flows down the slide and goes
 * on to a continuation slide when it would overflow, and the generated lists are written out as
 * text. Both carry the metadata in their document properties.
 */
package com.ralvodex.module.documentpublisher.core.impl.writer.openxml;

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

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.poi.common.usermodel.PictureType;
import org.apache.poi.ooxml.POIXMLDocument;
import org.apache.poi.ooxml.POIXMLProperties;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.poifs.filesystem.FileMagic;
import org.apache.poi.sl.usermodel.PictureData;
import org.apache.poi.sl.usermodel.Placeholder;
import org.apache.poi.sl.usermodel.TableCell.BorderEdge;
import org.apache.poi.sl.usermodel.TextParagraph.TextAlign;
import org.apache.poi.util.Units;
import org.apache.poi.xslf.usermodel.SlideLayout;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFPictureShape;
import org.apache.poi.xslf.usermodel.XSLFRelation;
import org.apache.poi.xslf.usermodel.XSLFShape;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFSlideLayout;
import org.apache.poi.xslf.usermodel.XSLFTable;
import org.apache.poi.xslf.usermodel.XSLFTableCell;
import org.apache.poi.xslf.usermodel.XSLFTextBox;
import org.apache.poi.xslf.usermodel.XSLFTextParagraph;
import org.apache.poi.xslf.usermodel.XSLFTextRun;
import org.apache.poi.xslf.usermodel.XSLFTextShape;
import org.apache.poi.xwpf.usermodel.IBody;
import org.apache.poi.xwpf.usermodel.ParagraphAlignment;
import org.apache.poi.xwpf.usermodel.TableRowAlign;
import org.apache.poi.xwpf.usermodel.UnderlinePatterns;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFHyperlinkRun;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRelation;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFStyle;
import org.apache.poi.xwpf.usermodel.XWPFStyles;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTBookmark;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTHyperlink;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTRPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTStyle;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STFldCharType;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STStyleType;

/**
 * Writes DOCX documents and PPTX presentations.
 */
public class OpenXmlWriter extends AbstractDocumentWriter {
    /** The box, in pixels, that AUTO fits pictures of a document into (fits Letter and A4). */
    private static final int PAGE_WIDTH = 600;

    private static final int PAGE_HEIGHT = 860;

    /** Margin and gap between shapes on a slide, in points. */
    private static final double MARGIN = 36;

    private static final double GAP = 6;

    private static final Set<String> PICTURE_EXTENSIONS = new HashSet<>(
            Arrays.asList("png", "jpg", "jpeg", "gif", "bmp", "emf", "wmf", "tif", "tiff"));

    /** The picture types, detected from the bytes, that both XWPF and XSLF embed. */
    private static final Set<String> PICTURE_TYPES = new HashSet<>(
            Arrays.asList("PNG", "JPEG", "GIF", "BMP", "EMF", "WMF", "TIFF"));

    private static final String HEADING = "Heading";

    private static final String CAPTION = "Caption";

    private static final String STRONG = "Strong";

    // State of one rendering, set up by write.

    private Map<Run, String> bookmarks;

    private Map<Paragraph, String> numbers;

    private Set<String> anchors;

    // Document only.

    private XWPFStyles styles;

    private int bookmarkId;

    // Presentation only.

    private XMLSlideShow show;

    private XSLFSlideLayout layout;

    private XSLFSlide slide;

    private String slideTitle;

    /** The text box paragraphs are added to, null when the last shape is not one. */
    private XSLFTextBox box;

    /** Top of the next shape, top and bottom of the content area of the slide. */
    private double y;

    private double top;

    private double bottom;

    /** The slide of each bookmark, and the references to resolve once every slide exists. */
    private Map<String, XSLFSlide> slideOf;

    private List<Object[]> references;

    /** Bookmarks and references of the block being placed, kept only once it is placed. */
    private List<String> placedMarks;

    private List<Object[]> placedReferences;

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
        this.bookmarks = getBookmarks();
        this.numbers = getHeadingNumbers();
        this.anchors = new HashSet<>(this.bookmarks.values());
        try {
            Path folder = target.toAbsolutePath().getParent();
            Files.createDirectories(folder);
            POIXMLDocument out = getOutputKind() == OutputKind.PRESENTATION ? writePresentation() : writeDocument();
            try (out; OutputStream stream = Files.newOutputStream(target)) {
                setProperties(out.getProperties());
                out.write(stream);
            }
        } catch (IOException | InvalidFormatException | RuntimeException e) {
            throw new DocumentPublisherGenerationException("Cannot write " + target + ": " + e.getMessage(), e);
        } finally {
            this.show = null;
            this.slide = null;
            this.box = null;
        }
    }

    /**
     * Copies the metadata into the document properties: the usual names into the core and
     * extended properties, the others into custom properties. The dates are those of this run,
     * not of the stylesheet or the blank package.
     */
    private void setProperties(POIXMLProperties properties) {
        POIXMLProperties.CoreProperties core = properties.getCoreProperties();
        Date now = new Date();
        core.setCreated(Optional.of(now));
        core.setModified(Optional.of(now));
        for (Map.Entry<String, String> e : getMetadata().entrySet()) {
            String value = e.getValue() != null ? e.getValue() : "";
            switch (e.getKey()) {
            case "Title":
                core.setTitle(value);
                break;
            case "Subject":
                core.setSubjectProperty(value);
                break;
            case "Author":
                core.setCreator(value);
                break;
            case "Category":
                core.setCategory(value);
                break;
            case "Status":
                core.setContentStatus(value);
                break;
            case "Version":
                core.setVersion(value);
                break;
            case "Company":
                properties.getExtendedProperties().setCompany(value);
                break;
            default:
                if (properties.getCustomProperties().contains(e.getKey())) {
                    // a property of the stylesheet with that name gets the value
                    properties.getCustomProperties().getProperty(e.getKey()).setLpwstr(value);
                } else {
                    properties.getCustomProperties().addProperty(e.getKey(), value);
                }
                break;
            }
        }
    }

    // ------------------------------------------------------------------ DOCX

    private XWPFDocument writeDocument() throws IOException, InvalidFormatException {
        XWPFDocument doc;
        if (getStylesheet() == null) {
            doc = new XWPFDocument();
        } else {
            try (InputStream in = Files.newInputStream(getStylesheet())) {
                doc = new XWPFDocument(in);
            }
            while (!doc.getBodyElements().isEmpty()) {
                doc.removeBodyElement(0);
            }
            doc.getPackage().replaceContentType(XWPFRelation.TEMPLATE.getContentType(),
                    XWPFRelation.DOCUMENT.getContentType());
        }
        this.styles = doc.createStyles();
        for (int level = 1; level <= 9; level++) {
            addStyle(HEADING + level, "heading " + level, STStyleType.PARAGRAPH, level, Math.max(24, 34 - 4 * level));
        }
        addStyle(CAPTION, "caption", STStyleType.PARAGRAPH, 0, 18);
        addStyle(STRONG, STRONG, STStyleType.CHARACTER, 0, 0);
        this.bookmarkId = 0;
        renderBlocks(getBody(), doc, false);
        // Word then refreshes the fields (page numbers of the tables of contents) on opening.
        doc.enforceUpdateFields();
        return doc;
    }

    /**
     * Adds a style unless the stylesheet has one with that id: a heading (level 1-9) is bold with
     * an outline level, a caption (level 0, size given) italic, a character style bold.
     */
    private void addStyle(String id, String name, STStyleType.Enum type, int level, int halfPoints) {
        if (this.styles.styleExist(id)) {
            return;
        }
        CTStyle s = CTStyle.Factory.newInstance();
        s.setStyleId(id);
        s.setType(type);
        s.addNewName().setVal(name);
        if (type == STStyleType.PARAGRAPH) {
            s.addNewBasedOn().setVal("Normal");
            s.addNewNext().setVal("Normal");
            s.addNewQFormat();
            if (level > 0) {
                s.addNewPPr().addNewKeepNext();
                s.getPPr().addNewSpacing().setBefore(BigInteger.valueOf(240));
                s.getPPr().addNewOutlineLvl().setVal(BigInteger.valueOf(level - 1));
            }
        }
        CTRPr r = s.addNewRPr();
        if (level == 0 && type == STStyleType.PARAGRAPH) {
            r.addNewI();
        } else {
            r.addNewB();
        }
        if (halfPoints > 0) {
            r.addNewSz().setVal(BigInteger.valueOf(halfPoints));
        }
        this.styles.addStyle(new XWPFStyle(s, this.styles));
    }

    /**
     * @return the id of the style of that type whose id or name is the alias, or null
     */
    private String definedStyle(String alias, STStyleType.Enum type) {
        XWPFStyle s = this.styles.getStyle(alias);
        if (s == null) {
            s = this.styles.getStyleWithName(alias);
        }
        return s != null && s.getType() == type ? s.getStyleId() : null;
    }

    /**
     * @return the paragraph style id of a style, null for the normal style
     */
    private String paragraphStyle(Style style) {
        String id = definedStyle(style.getAlias(), STStyleType.PARAGRAPH);
        if (id != null) {
            return id;
        }
        switch (style.getKind()) {
        case HEADING:
            return HEADING + style.getLevel();
        case CAPTION:
            return CAPTION;
        default:
            return null;
        }
    }

    /**
     * @return the character style id of a style, null for none
     */
    private String characterStyle(Style style) {
        if (style.getKind() == Style.Kind.NONE) {
            return null;
        }
        String id = definedStyle(style.getAlias(), STStyleType.CHARACTER);
        return id != null || style.getKind() != Style.Kind.STRONG ? id : STRONG;
    }

    private void renderBlocks(List<Block> blocks, IBody body, boolean header)
            throws IOException, InvalidFormatException {
        for (Block b : blocks) {
            if (b instanceof Paragraph) {
                renderParagraph((Paragraph) b, newParagraph(body), header);
            } else if (b instanceof Table) {
                renderTable((Table) b, body);
            } else if (b instanceof Picture) {
                renderPicture((Picture) b, body);
            } else if (b instanceof GeneratedList) {
                renderList((GeneratedList) b, body);
            }
        }
    }

    private static XWPFParagraph newParagraph(IBody body) {
        return body instanceof XWPFTableCell ? ((XWPFTableCell) body).addParagraph()
                : ((XWPFDocument) body).createParagraph();
    }

    private void renderParagraph(Paragraph p, XWPFParagraph xp, boolean bold) {
        Style style = p.getStyle();
        String id = paragraphStyle(style);
        if (id != null) {
            xp.setStyle(id);
        }
        align(xp, style.getAlignment(null));
        if (style.isSet(IStyle.PAGE_BREAK_BEFORE)) {
            xp.setPageBreak(true);
        }
        if (this.numbers.containsKey(p)) {
            xp.createRun().setText(this.numbers.get(p) + " ");
        }
        for (Run r : p.getRuns()) {
            renderRun(r, xp, bold);
        }
    }

    private void renderRun(Run r, XWPFParagraph xp, boolean bold) {
        String bookmark = this.bookmarks.get(r);
        BigInteger id = bookmark != null ? BigInteger.valueOf(this.bookmarkId++) : null;
        if (bookmark != null) {
            CTBookmark start = xp.getCTP().addNewBookmarkStart();
            start.setName(bookmarkName(bookmark));
            start.setId(id);
        }
        XWPFRun xr = null;
        if (r.getKind() == Run.Kind.REFERENCE && this.anchors.contains(r.getTarget())) {
            CTHyperlink link = xp.getCTP().addNewHyperlink();
            link.setAnchor(bookmarkName(r.getTarget()));
            xr = new XWPFHyperlinkRun(link, link.addNewR(), xp);
        } else if (isLink(r)) {
            xr = xp.createHyperlinkRun(r.getTarget());
        }
        if (xr != null) {
            xr.setUnderline(UnderlinePatterns.SINGLE);
            xr.setColor("0563C1");
        } else {
            xr = xp.createRun();
        }
        String style = characterStyle(r.getStyle());
        if (style != null) {
            xr.setStyle(style);
        }
        if (bold) {
            xr.setBold(true);
        }
        String[] lines = r.getText().split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                xr.addBreak();
            }
            xr.setText(lines[i]);
        }
        if (bookmark != null) {
            xp.getCTP().addNewBookmarkEnd().setId(id);
        }
    }

    private void renderTable(Table t, IBody body) throws IOException, InvalidFormatException {
        List<List<Cell>> rows = t.getRows();
        if (rows.isEmpty()) {
            return;
        }
        if (t.getCaption() != null) {
            caption(body, t.getCaption(), Style.forAlias("Légende"), "Table");
        }
        XWPFTable xt;
        if (body instanceof XWPFTableCell) {
            XWPFTableCell parent = (XWPFTableCell) body;
            xt = new XWPFTable(parent.getCTTc().addNewTbl(), parent, rows.size(), rows.get(0).size());
            parent.insertTable(parent.getBodyElements().size(), xt);
        } else {
            xt = ((XWPFDocument) body).createTable(rows.size(), rows.get(0).size());
        }
        String id = definedStyle(t.getStyle().getAlias(), STStyleType.TABLE);
        if (id != null) {
            xt.setStyleID(id);
        }
        xt.setWidth("100%");
        if (t.getAlignment() == Alignment.CENTER || t.getAlignment() == Alignment.RIGHT) {
            xt.setTableAlignment(t.getAlignment() == Alignment.CENTER ? TableRowAlign.CENTER : TableRowAlign.RIGHT);
        }
        for (int r = 0; r < rows.size(); r++) {
            for (int c = 0; c < rows.get(r).size(); c++) {
                XWPFTableCell cell = xt.getRow(r).getCell(c);
                cell.removeParagraph(0);
                if (t.isHeaderCell(r, c)) {
                    cell.setColor("D9D9D9");
                }
                renderBlocks(rows.get(r).get(c).getBlocks(), cell, t.isHeaderCell(r, c));
                // A cell ends with a paragraph.
                List<?> elements = cell.getBodyElements();
                if (elements.isEmpty() || !(elements.get(elements.size() - 1) instanceof XWPFParagraph)) {
                    cell.addParagraph();
                }
            }
        }
    }

    private void renderPicture(Picture p, IBody body) throws IOException, InvalidFormatException {
        byte[] data = pictureData(p);
        String type = pictureType(data);
        if (type == null) {
            renderParagraph(missingPicture(p), newParagraph(body), false);
        } else {
            XWPFParagraph xp = newParagraph(body);
            String id = paragraphStyle(p.getStyle());
            if (id != null) {
                xp.setStyle(id);
            }
            align(xp, p.getStyle().getAlignment(p.getStyle().getKind() == Style.Kind.IMAGE ? Alignment.CENTER : null));
            double scale = p.getResizePolicy().getScale(width(p), height(p), PAGE_WIDTH, PAGE_HEIGHT);
            xp.createRun().addPicture(new ByteArrayInputStream(data), PictureType.valueOf(type), p.getName(),
                    Units.pixelToEMU((int) Math.round(width(p) * scale)),
                    Units.pixelToEMU((int) Math.round(height(p) * scale)));
        }
        if (p.getCaption() != null) {
            caption(body, p.getCaption(), p.getCaptionStyle(), "Figure");
        }
    }

    /**
     * Writes a caption paragraph holding a SEQ field, which the TOC field of the table of figures
     * or of tables collects; the field is hidden text, so the caption reads as given.
     */
    private void caption(IBody body, String text, Style style, String sequence) {
        XWPFParagraph xp = newParagraph(body);
        String id = paragraphStyle(style != null ? style : Style.forAlias("Légende"));
        xp.setStyle(id != null ? id : CAPTION);
        field(xp, "SEQ " + sequence + " \\h", true);
        fieldChar(xp, STFldCharType.END, true);
        xp.createRun().setText(text);
    }

    private void renderList(GeneratedList list, IBody body) throws IOException, InvalidFormatException {
        renderParagraph(listTitle(list), newParagraph(body), false);
        if (list.getKind() == GeneratedList.Kind.REVISIONS) {
            renderTable(getRevisionTable(list), body);
            return;
        }
        String instruction;
        if (list.getKind() == GeneratedList.Kind.CONTENTS) {
            instruction = "TOC \\o \"1-" + Math.max(1, Math.min(9, list.getDepth())) + "\" \\h \\z \\u";
        } else {
            String sequence = list.getKind() == GeneratedList.Kind.FIGURES ? "Figure" : "Table";
            instruction = "TOC \\h \\z \\c \"" + sequence + "\"";
        }
        XWPFParagraph xp = newParagraph(body);
        field(xp, instruction, false);
        boolean first = true;
        for (Map.Entry<Block, String> entry : getListEntries(list).entrySet()) {
            if (!first) {
                xp = newParagraph(body);
            }
            first = false;
            xp.setIndentationLeft(240 * (level(entry.getKey()) - 1));
            xp.createRun().setText(entry.getValue());
        }
        fieldChar(xp, STFldCharType.END, false);
    }

    /**
     * Starts a field: its instruction, then its result up to the end field char.
     */
    private static void field(XWPFParagraph xp, String instruction, boolean hidden) {
        fieldChar(xp, STFldCharType.BEGIN, hidden);
        XWPFRun run = xp.createRun();
        if (hidden) {
            run.setVanish(true);
        }
        run.getCTR().addNewInstrText().setStringValue(instruction);
        fieldChar(xp, STFldCharType.SEPARATE, hidden);
    }

    private static void fieldChar(XWPFParagraph xp, STFldCharType.Enum type, boolean hidden) {
        XWPFRun run = xp.createRun();
        if (hidden) {
            run.setVanish(true);
        }
        run.getCTR().addNewFldChar().setFldCharType(type);
    }

    private static void align(XWPFParagraph xp, Alignment alignment) {
        if (alignment != null) {
            xp.setAlignment(alignment == Alignment.JUSTIFY ? ParagraphAlignment.BOTH
                    : ParagraphAlignment.valueOf(alignment.name()));
        }
    }

    /**
     * @return a bookmark name Word accepts: letters, digits and underscores, 40 at most
     */
    private static String bookmarkName(String name) {
        String n = name.replaceAll("[^A-Za-z0-9_]", "_");
        return n.length() > 40 ? n.substring(0, 40) : n;
    }

    // ------------------------------------------------------------------ PPTX

    private XMLSlideShow writePresentation() throws IOException {
        XMLSlideShow ppt;
        if (getStylesheet() == null) {
            ppt = new XMLSlideShow();
        } else {
            try (InputStream in = Files.newInputStream(getStylesheet())) {
                ppt = new XMLSlideShow(in);
            }
            while (!ppt.getSlides().isEmpty()) {
                ppt.removeSlide(0);
            }
            ppt.getPackage().replaceContentType(XSLFRelation.PRESENTATIONML_TEMPLATE.getContentType(),
                    XSLFRelation.MAIN.getContentType());
        }
        this.show = ppt;
        this.layout = ppt.getSlideMasters().get(0).getLayout(SlideLayout.TITLE_ONLY);
        if (this.layout == null) {
            this.layout = ppt.getSlideMasters().get(0).getSlideLayouts()[0];
        }
        this.slideOf = new HashMap<>();
        this.references = new ArrayList<>();
        this.slide = null;
        for (Block b : getBody()) {
            if (isHeading(b, 1)) {
                Paragraph p = (Paragraph) b;
                newSlide((this.numbers.containsKey(p) ? this.numbers.get(p) + " " : "") + p.getText().trim());
                for (Run r : p.getRuns()) {
                    if (this.bookmarks.containsKey(r)) {
                        this.slideOf.put(this.bookmarks.get(r), this.slide);
                    }
                }
            } else {
                if (this.slide == null) {
                    newSlide(getMetadata().get("Title"));
                }
                placeBlock(b);
            }
        }
        for (Object[] reference : this.references) {
            XSLFSlide target = this.slideOf.get(reference[1]);
            if (target != null) {
                ((XSLFTextRun) reference[0]).createHyperlink().linkToSlide(target);
            }
        }
        return ppt;
    }

    /**
     * Starts a slide with a title (none when null or empty).
     */
    private void newSlide(String title) {
        this.slide = this.show.createSlide(this.layout);
        this.slideTitle = title;
        this.top = MARGIN;
        for (XSLFShape s : new ArrayList<>(this.slide.getShapes())) {
            if (title != null && !title.isEmpty() && s instanceof XSLFTextShape
                    && (s.getPlaceholder() == Placeholder.TITLE || s.getPlaceholder() == Placeholder.CENTERED_TITLE)) {
                ((XSLFTextShape) s).setText(title);
                this.top = s.getAnchor().getMaxY() + GAP;
            } else {
                this.slide.removeShape(s);
            }
        }
        this.y = this.top;
        this.bottom = this.show.getPageSize().getHeight() - MARGIN;
        this.box = null;
    }

    /**
     * Places a block and what goes with it: the caption of a table before it, the caption of a
     * picture after it, a picture that cannot be embedded as a paragraph, a generated list as its
     * paragraphs.
     */
    private void placeBlock(Block b) throws IOException {
        if (b instanceof GeneratedList) {
            GeneratedList list = (GeneratedList) b;
            place(listTitle(list));
            if (list.getKind() == GeneratedList.Kind.REVISIONS) {
                place(getRevisionTable(list));
                return;
            }
            for (Map.Entry<Block, String> entry : getListEntries(list).entrySet()) {
                place(textParagraph(Style.forAlias(null), entry.getValue()));
                List<XSLFTextParagraph> paragraphs = this.box.getTextParagraphs();
                paragraphs.get(paragraphs.size() - 1).setLeftMargin(20.0 * (level(entry.getKey()) - 1));
            }
        } else if (b instanceof Table && ((Table) b).getCaption() != null) {
            place(textParagraph(Style.forAlias("Légende"), ((Table) b).getCaption()));
            place(b);
        } else if (b instanceof Picture) {
            Picture p = (Picture) b;
            place(pictureType(pictureData(p)) != null ? p : missingPicture(p));
            if (p.getCaption() != null) {
                place(textParagraph(p.getCaptionStyle() != null ? p.getCaptionStyle() : Style.forAlias("Légende"),
                        p.getCaption()));
            }
        } else {
            place(b);
        }
    }

    /**
     * Places a paragraph, a table or an embeddable picture below the previous one; when it passes
     * the bottom of a slide that already holds something, it is taken back and placed on a
     * continuation slide with the same title.
     */
    private void place(Block b) throws IOException {
        this.placedMarks = new ArrayList<>();
        this.placedReferences = new ArrayList<>();
        boolean onEmptySlide = this.y <= this.top && this.box == null;
        XSLFTextBox previousBox = this.box;
        XSLFShape shape = null;
        XSLFTextParagraph added = null;
        double width = this.show.getPageSize().getWidth() - 2 * MARGIN;
        if (b instanceof Paragraph) {
            if (this.box == null) {
                this.box = this.slide.createTextBox();
                this.box.clearText();
                this.box.setWordWrap(true);
                this.box.setAnchor(new Rectangle2D.Double(MARGIN, this.y, width, 10));
            }
            added = addParagraph(this.box, (Paragraph) b);
            shape = this.box;
            this.box.resizeToFitText();
        } else {
            this.y = this.box != null ? this.box.getAnchor().getMaxY() + GAP : this.y;
            this.box = null;
            shape = b instanceof Table ? placeTable((Table) b, width) : placePicture((Picture) b, width);
        }
        if (shape == null) {
            return;
        }
        if (shape.getAnchor().getMaxY() > this.bottom && !onEmptySlide) {
            if (added != null && previousBox != null) {
                this.box.removeTextParagraph(added);
                this.box.resizeToFitText();
            } else {
                this.slide.removeShape(shape);
            }
            newSlide(this.slideTitle);
            place(b);
            return;
        }
        if (!(b instanceof Paragraph)) {
            this.y = shape.getAnchor().getMaxY() + GAP;
        }
        for (String mark : this.placedMarks) {
            this.slideOf.put(mark, this.slide);
        }
        this.references.addAll(this.placedReferences);
    }

    private XSLFTextParagraph addParagraph(XSLFTextShape shape, Paragraph p) {
        XSLFTextParagraph tp = shape.addNewTextParagraph();
        Style style = p.getStyle();
        Alignment alignment = style.getAlignment(null);
        if (alignment != null) {
            tp.setTextAlign(TextAlign.valueOf(alignment.name()));
        }
        double size = 18;
        boolean bold = false;
        if (style.getKind() == Style.Kind.HEADING) {
            size = style.getLevel() <= 2 ? 24 : 20;
            bold = true;
        } else if (style.getKind() == Style.Kind.CAPTION) {
            size = 14;
        }
        addRuns(tp, p, size, bold, style.getKind() == Style.Kind.CAPTION);
        return tp;
    }

    private void addRuns(XSLFTextParagraph tp, Paragraph p, double size, boolean bold, boolean italic) {
        List<XSLFTextRun> runs = new ArrayList<>();
        if (this.numbers.containsKey(p)) {
            XSLFTextRun number = tp.addNewTextRun();
            number.setText(this.numbers.get(p) + " ");
            number.setBold(bold);
            runs.add(number);
        }
        for (Run r : p.getRuns()) {
            if (this.bookmarks.containsKey(r)) {
                this.placedMarks.add(this.bookmarks.get(r));
            }
            String[] lines = r.getText().split("\n", -1);
            for (int i = 0; i < lines.length; i++) {
                if (i > 0) {
                    tp.addLineBreak();
                }
                XSLFTextRun tr = tp.addNewTextRun();
                tr.setText(lines[i]);
                tr.setBold(bold || r.getStyle().getKind() == Style.Kind.STRONG);
                runs.add(tr);
                if (r.getKind() == Run.Kind.REFERENCE) {
                    this.placedReferences.add(new Object[] { tr, r.getTarget() });
                } else if (isLink(r)) {
                    tr.createHyperlink().setAddress(r.getTarget());
                }
            }
        }
        for (XSLFTextRun tr : runs) {
            tr.setFontSize(size);
            tr.setItalic(italic);
        }
    }

    private XSLFShape placeTable(Table t, double width) throws IOException {
        List<List<Cell>> rows = t.getRows();
        if (rows.isEmpty()) {
            return null;
        }
        int columns = rows.get(0).size();
        XSLFTable xt = this.slide.createTable(rows.size(), columns);
        xt.setAnchor(new Rectangle2D.Double(MARGIN, this.y, width, 10));
        for (int c = 0; c < columns; c++) {
            xt.setColumnWidth(c, width / columns);
        }
        for (int r = 0; r < rows.size(); r++) {
            for (int c = 0; c < columns; c++) {
                XSLFTableCell cell = xt.getCell(r, c);
                cell.clearText();
                for (BorderEdge edge : BorderEdge.values()) {
                    cell.setBorderColor(edge, Color.GRAY);
                    cell.setBorderWidth(edge, 1);
                }
                if (t.isHeaderCell(r, c)) {
                    cell.setFillColor(Color.LIGHT_GRAY);
                }
                for (Block b : getBlocks(rows.get(r).get(c).getBlocks())) {
                    if (b instanceof Paragraph) {
                        addRuns(cell.addNewTextParagraph(), (Paragraph) b, 14, t.isHeaderCell(r, c), false);
                    }
                }
                if (cell.getTextParagraphs().isEmpty()) {
                    cell.addNewTextParagraph();
                }
            }
        }
        xt.updateCellAnchor();
        return xt;
    }

    private XSLFShape placePicture(Picture p, double width) throws IOException {
        byte[] data = pictureData(p);
        XSLFPictureShape shape = this.slide.createPicture(
                this.show.addPicture(data, PictureData.PictureType.valueOf(pictureType(data))));
        // pixels at 96 dpi to points
        double w = width(p) * 0.75;
        double h = height(p) * 0.75;
        double scale = p.getResizePolicy().getScale(w, h, width, this.bottom - this.top);
        w *= scale;
        h *= scale;
        double x = MARGIN;
        Alignment alignment = p.getStyle().getAlignment(p.getStyle().getKind() == Style.Kind.IMAGE ? Alignment.CENTER
                : Alignment.LEFT);
        if (alignment == Alignment.CENTER) {
            x += (width - w) / 2;
        } else if (alignment == Alignment.RIGHT) {
            x += width - w;
        }
        shape.setAnchor(new Rectangle2D.Double(x, this.y, w, h));
        return shape;
    }

    // ------------------------------------------------------------------ shared

    /**
     * @return the indentation level of an entry of a generated list: the level of a heading, 1
     * for a picture or a table
     */
    private static int level(Block entry) {
        return entry instanceof Paragraph ? ((Paragraph) entry).getStyle().getLevel() : 1;
    }

    private static Paragraph listTitle(GeneratedList list) {
        Paragraph title = new Paragraph(Style.forAlias(null));
        title.getRuns().add(new Run(Run.Kind.TEXT, list.getKind().getTitle(), Style.forAlias("Élevé"), null, null));
        return title;
    }

    private static Paragraph textParagraph(Style style, String text) {
        Paragraph p = new Paragraph(style);
        p.getRuns().add(new Run(Run.Kind.TEXT, text, Style.forAlias("None"), null, null));
        return p;
    }

    /**
     * @return the paragraph standing for a picture that cannot be embedded: its name, linked to
     * its location when it has one
     */
    private static Paragraph missingPicture(Picture p) {
        Paragraph paragraph = new Paragraph(Style.forAlias(null));
        paragraph.getRuns().add(new Run(p.getUri() != null ? Run.Kind.HYPERLINK : Run.Kind.TEXT, p.getName(),
                Style.forAlias("None"), p.getUri() != null ? p.getUri().toString() : null, null));
        return paragraph;
    }

    /**
     * @return the bytes of an embedded picture, or of the local file of an external one; null
     * when they cannot be read
     */
    private static byte[] pictureData(Picture p) {
        if (p.getData() != null) {
            return p.getData();
        }
        try {
            URI uri = p.getUri();
            return Files.readAllBytes(uri.getScheme() == null ? Paths.get(uri.getPath()) : Paths.get(uri));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * @return the POI picture type name of the bytes, null when they are no picture both formats embed
     */
    private static String pictureType(byte[] data) {
        String type = data != null ? PictureType.valueOf(FileMagic.valueOf(data)).name() : "";
        return PICTURE_TYPES.contains(type) ? type : null;
    }

    /** Natural size in pixels, with a default for a picture whose size could not be read. */
    private static int width(Picture p) {
        return p.getWidth() > 0 ? p.getWidth() : 400;
    }

    private static int height(Picture p) {
        return p.getHeight() > 0 ? p.getHeight() : 300;
    }

    /**
     * @return true for a link to an external target that is a valid URI; another one is written
     * as plain text
     */
    private static boolean isLink(Run r) {
        if (r.getKind() != Run.Kind.HYPERLINK && r.getKind() != Run.Kind.FILE || r.getTarget() == null) {
            return false;
        }
        try {
            new URI(r.getTarget());
            return true;
        } catch (URISyntaxException e) {
            return false;
        }
    }
}
