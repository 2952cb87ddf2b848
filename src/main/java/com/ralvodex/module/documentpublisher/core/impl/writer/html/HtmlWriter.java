/*
 * The HTML writer, for the HTML and WEBSITE formats. A document becomes one HTML file, its pictures
 * copied into a "<name>_files" folder beside it. A web site becomes a folder: index.html holds what
 * comes before the first level 1 heading, each level 1 heading starts a new page, every page shows
 * the menu of the pages, pictures go to "images" with their clickable maps, and the stylesheet
 * (or a default one) is written as style.css. HTML has no fields, so the tables of contents, of
 * figures and of tables and the revision table are generated from the output itself.
 */
package com.ralvodex.module.documentpublisher.core.impl.writer.html;

import com.ralvodex.module.documentpublisher.core.api.rt.AbstractDocumentWriter;
import com.ralvodex.module.documentpublisher.core.api.rt.DocumentPublisherGenerationException;
import com.ralvodex.module.documentpublisher.core.api.rt.images.Area;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.model.Block;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.model.Cell;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.model.GeneratedList;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.model.Paragraph;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.model.Picture;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.model.Run;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.model.Table;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.style.IStyle;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.style.Style;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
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

import org.modelio.metamodel.uml.infrastructure.Note;

/**
 * Writes HTML documents and web sites.
 */
public class HtmlWriter extends AbstractDocumentWriter {
    /** The box, in pixels, that AUTO fits pictures into. */
    private static final int PAGE_WIDTH = 800;

    /**
     * Height of the same box; renderPicture passes both sizes to the resize policy.
     */
    private static final int PAGE_HEIGHT = 1000;

    /**
     * isValidPictureExtension lowercases before checking, so "PNG" is accepted as well as "png".
     */
    private static final Set<String> PICTURE_EXTENSIONS = new HashSet<>(
            Arrays.asList("png", "jpg", "jpeg", "gif", "bmp", "svg"));

    /**
     * Used when no stylesheet is set or its path is not a regular file. The toc2 to toc9 classes
     * indent contents entries by heading level and match the "toc" + level classes that renderList
     * writes.
     */
    private static final String DEFAULT_CSS = "body { font-family: sans-serif; margin: 2em; }\n"
            + "table { border-collapse: collapse; margin: 1em 0; }\n"
            + "th, td { border: 1px solid #888; padding: 0.2em 0.5em; vertical-align: top; }\n"
            + "th { background: #eee; }\n"
            + "caption, figcaption, .caption { font-style: italic; }\n"
            + "figure { margin: 1em 0; }\n"
            + ".list-title { font-weight: bold; }\n"
            + ".toc li { list-style: none; }\n"
            + ".toc2 { margin-left: 1em; } .toc3 { margin-left: 2em; } .toc4 { margin-left: 3em; }\n"
            + ".toc5, .toc6, .toc7, .toc8, .toc9 { margin-left: 4em; }\n"
            + "nav.menu { border-bottom: 1px solid #888; margin-bottom: 1em; }\n"
            + "nav.menu li { display: inline; margin-right: 1em; }\n";

    // State of one rendering, set up by write.

    private Map<Run, String> bookmarks;

    /**
     * The number text of each numbered heading; renderParagraph writes it in a span before the
     * runs.
     */
    private Map<Paragraph, String> numbers;

    /** Anchor of each heading, captioned table and picture. */
    private Map<Object, String> ids;

    /** Every anchor of the output. */
    private Set<String> anchors;

    /** For a web site, the page file of each anchor; null for a document. */
    private Map<String, String> pageOfAnchor;

    /** The page file being rendered. */
    private String currentPage;

    /**
     * Folder that saveImage writes into.
     */
    private Path imageFolder;

    /**
     * Relative path put before a saved file name in img src. For "report.html" it is
     * "report_files/", the same folder as imageFolder.
     */
    private String imagePrefix;

    /**
     * File names already used in this rendering. The set is not reset between the pages of a site,
     * so two pages never overwrite each other's picture.
     */
    private Set<String> imageNames;

    /**
     * Map names used on the current page. writeSite resets it for each page, because a map name
     * only has to be unique within one HTML file.
     */
    private Set<String> mapNames;

    /** True for the WEBSITE format, whose output is a web site; false for HTML, a document. */
    private final boolean website;

    public HtmlWriter(boolean website) {
        this.website = website;
    }

    @Override
    protected boolean supports(OutputKind outputKind) {
        // A writer built for the web site accepts only WEBSITE, and the other one only DOCUMENT.
        return outputKind == (this.website ? OutputKind.WEBSITE : OutputKind.DOCUMENT);
    }

    @Override
    public boolean isValidPictureExtension(String extension) {
        return extension != null && PICTURE_EXTENSIONS.contains(extension.toLowerCase(Locale.ROOT));
    }

    @Override
    protected void write(Path target) throws DocumentPublisherGenerationException {
        // Every call rebuilds the rendering state before anything is written.
        this.bookmarks = getBookmarks();
        this.numbers = getHeadingNumbers();
        this.ids = new IdentityHashMap<>();
        this.imageNames = new HashSet<>();
        int heading = 0;
        int figure = 0;
        int table = 0;
        // One pass in block order, with a separate counter per kind. Heading, table, heading,
        // picture gives "h1", "tab1", "h2", "fig1".
        for (Block b : getBlocks(getBody())) {
            if (isHeading(b, 9)) {
                this.ids.put(b, "h" + ++heading);
            } else if (b instanceof Picture) {
                this.ids.put(b, "fig" + ++figure);
            } else if (b instanceof Table) {
                this.ids.put(b, "tab" + ++table);
            }
        }
        // For a single document, anchorHref checks this set so that it links only to anchors that
        // exist.
        this.anchors = new HashSet<>(this.ids.values());
        this.anchors.addAll(this.bookmarks.values());
        try {
            if (getOutputKind() == OutputKind.WEBSITE) {
                writeSite(target);
            } else {
                writeDocument(target);
            }
        } catch (IOException e) {
            // I/O failures are rethrown with the target path in the message.
            throw new DocumentPublisherGenerationException("Cannot write " + target + ": " + e.getMessage(), e);
        }
    }

    private void writeDocument(Path file) throws IOException {
        Path folder = file.toAbsolutePath().getParent();
        Files.createDirectories(folder);
        // Only the last extension is dropped: "report.v2.html" gives "report.v2", and a name
        // without a dot is kept whole.
        String baseName = file.getFileName().toString().replaceFirst("\\.[^.]*$", "");
        this.imageFolder = folder.resolve(baseName + "_files");
        this.imagePrefix = baseName + "_files/";
        // A null pageOfAnchor tells anchorHref that everything is in one file.
        this.pageOfAnchor = null;
        this.currentPage = file.getFileName().toString();
        this.mapNames = new HashSet<>();

        // The stylesheet is inlined into the head, so the single file needs no separate CSS file.
        StringBuilder css = new StringBuilder("<style>\n");
        css.append(readStylesheet()).append("</style>\n");
        StringBuilder body = new StringBuilder();
        renderBlocks(getBody(), body);
        Files.write(file, page(css.toString(), body).getBytes(StandardCharsets.UTF_8));
    }

    private void writeSite(Path folder) throws IOException {
        Files.createDirectories(folder);
        this.imageFolder = folder.resolve("images");
        this.imagePrefix = "images/";
        // Written once; each page links it through the head built below.
        Files.write(folder.resolve("style.css"), readStylesheet().getBytes(StandardCharsets.UTF_8));

        // Split the body into pages at the level 1 headings; the first page is the index.
        List<List<Block>> pages = new ArrayList<>();
        // Page 0 is the index and always exists. Body [p, h1 A, p, h1 B] gives [[p], [h1 A, p],
        // [h1 B]], that is index.html, page1.html and page2.html.
        pages.add(new ArrayList<>());
        for (Block b : getBody()) {
            if (isHeading(b, 1)) {
                pages.add(new ArrayList<>());
            }
            // A level 1 heading is the first block of the page it opens, which the menu relies on.
            pages.get(pages.size() - 1).add(b);
        }
        List<String> files = new ArrayList<>();
        this.pageOfAnchor = new HashMap<>();
        // Every anchor is mapped to its page before any page is rendered, so a reference on page 1
        // to a heading on page 2 already resolves.
        for (int i = 0; i < pages.size(); i++) {
            String name = i == 0 ? "index.html" : "page" + i + ".html";
            files.add(name);
            for (String anchor : getAnchors(pages.get(i), this.ids, this.bookmarks)) {
                this.pageOfAnchor.put(anchor, name);
            }
        }

        String head = "<link rel=\"stylesheet\" href=\"style.css\">\n";
        for (int i = 0; i < pages.size(); i++) {
            this.currentPage = files.get(i);
            // Map names start again on each page.
            this.mapNames = new HashSet<>();
            StringBuilder body = new StringBuilder("<nav class=\"menu\"><ul>\n");
            body.append("<li><a href=\"index.html\">").append(escape(getTitle("index"))).append("</a></li>\n");
            // Each page's menu lists every page, its own included. The cast relies on the first
            // block of each page after the index being the Paragraph that isHeading accepted.
            for (int p = 1; p < pages.size(); p++) {
                body.append("<li><a href=\"").append(files.get(p)).append("\">")
                        .append(escape(((Paragraph) pages.get(p).get(0)).getText().trim())).append("</a></li>\n");
            }
            body.append("</ul></nav>\n");
            renderBlocks(pages.get(i), body);
            Files.write(folder.resolve(this.currentPage), page(head, body).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * @return the whole HTML page: metadata in the head, then the body
     */
    private String page(String headExtra, StringBuilder body) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"UTF-8\">\n");
        // Without a Title in the metadata, the title is the page file name, such as "page2.html";
        // the menu's index entry falls back to "index" instead.
        sb.append("<title>").append(escape(getTitle(this.currentPage))).append("</title>\n");
        for (Map.Entry<String, String> e : getMetadata().entrySet()) {
            sb.append("<meta name=\"").append(escape(e.getKey())).append("\" content=\"").append(escape(e.getValue()))
                    .append("\">\n");
        }
        sb.append(headExtra).append("</head>\n<body>\n").append(body).append("</body>\n</html>\n");
        return sb.toString();
    }

    private String getTitle(String fallback) {
        String title = getMetadata().get("Title");
        return title != null && !title.isEmpty() ? title : fallback;
    }

    private String readStylesheet() throws IOException {
        Path css = getStylesheet();
        return css != null && Files.isRegularFile(css) ? new String(Files.readAllBytes(css), StandardCharsets.UTF_8)
                : DEFAULT_CSS;
    }

    // ------------------------------------------------------------------ blocks

    private void renderBlocks(List<Block> blocks, StringBuilder sb) throws IOException {
        // Blocks of any other kind are skipped without output.
        for (Block b : blocks) {
            if (b instanceof Paragraph) {
                renderParagraph((Paragraph) b, sb);
            } else if (b instanceof Table) {
                renderTable((Table) b, sb);
            } else if (b instanceof Picture) {
                renderPicture((Picture) b, sb);
            } else if (b instanceof GeneratedList) {
                renderList((GeneratedList) b, sb);
            }
        }
    }

    private void renderParagraph(Paragraph p, StringBuilder sb) {
        Style style = p.getStyle();
        String tag;
        String cssClass = null;
        switch (style.getKind()) {
        case HEADING:
            // HTML stops at h6, so levels 7 to 9 are all written as h6.
            tag = "h" + Math.min(style.getLevel(), 6);
            break;
        case CAPTION:
            tag = "p";
            cssClass = "caption";
            break;
        case IMAGE:
            tag = "p";
            cssClass = "image";
            break;
        default:
            tag = "p";
            break;
        }
        // Note contents in HTML may hold block markup, which a <p> cannot contain.
        if (tag.equals("p") && p.getRuns().stream().anyMatch(HtmlWriter::isMarkup)) {
            tag = "div";
        }
        sb.append('<').append(tag);
        // ids is an identity map, so only the very paragraph object indexed in write gets the id.
        if (this.ids.containsKey(p)) {
            sb.append(" id=\"").append(this.ids.get(p)).append('"');
        }
        if (cssClass != null) {
            sb.append(" class=\"").append(cssClass).append('"');
        }
        // With the default LEFT alignment and no page break the CSS is empty, and no style
        // attribute is written.
        String css = alignmentCss(style.getAlignment(Alignment.LEFT))
                + (style.isSet(IStyle.PAGE_BREAK_BEFORE) ? "page-break-before:always;" : "");
        if (!css.isEmpty()) {
            sb.append(" style=\"").append(css).append('"');
        }
        sb.append('>');
        if (this.numbers.containsKey(p)) {
            sb.append("<span class=\"number\">").append(this.numbers.get(p)).append("</span> ");
        }
        for (Run r : p.getRuns()) {
            renderRun(r, sb);
        }
        sb.append("</").append(tag).append(">\n");
    }

    private void renderRun(Run r, StringBuilder sb) {
        // The bookmark becomes an empty anchor right before the run's text.
        if (this.bookmarks.containsKey(r)) {
            sb.append("<a id=\"").append(escape(this.bookmarks.get(r))).append("\"></a>");
        }
        // Markup is passed through as it is; plain text is escaped and its line breaks become br.
        String text = isMarkup(r) ? r.getText() : escape(r.getText()).replace("\n", "<br>\n");
        if (r.getStyle().getKind() == Style.Kind.STRONG) {
            text = "<strong>" + text + "</strong>";
        }
        switch (r.getKind()) {
        case HYPERLINK:
        case FILE:
            sb.append("<a href=\"").append(escape(r.getTarget())).append("\">").append(text).append("</a>");
            break;
        case REFERENCE:
            // A reference whose anchor is not in the output stays plain text instead of a dead
            // link.
            String href = anchorHref(r.getTarget());
            if (href != null) {
                sb.append("<a href=\"").append(escape(href)).append("\">").append(text).append("</a>");
            } else {
                sb.append(text);
            }
            break;
        default:
            sb.append(text);
            break;
        }
    }

    private void renderTable(Table t, StringBuilder sb) throws IOException {
        sb.append("<table id=\"").append(this.ids.get(t)).append('"');
        // A table with no alignment is treated as LEFT and gets no margin style.
        switch (t.getAlignment() != null ? t.getAlignment() : Alignment.LEFT) {
        case CENTER:
            sb.append(" style=\"margin-left:auto;margin-right:auto\"");
            break;
        case RIGHT:
            sb.append(" style=\"margin-left:auto\"");
            break;
        default:
            break;
        }
        sb.append(">\n");
        if (t.getCaption() != null) {
            sb.append("<caption>").append(escape(t.getCaption())).append("</caption>\n");
        }
        List<List<Cell>> rows = t.getRows();
        for (int r = 0; r < rows.size(); r++) {
            sb.append("<tr>");
            for (int c = 0; c < rows.get(r).size(); c++) {
                String tag = t.isHeaderCell(r, c) ? "th" : "td";
                sb.append('<').append(tag).append('>');
                // A cell holds blocks and is rendered by renderBlocks, so tables and pictures
                // inside cells are handled too.
                renderBlocks(rows.get(r).get(c).getBlocks(), sb);
                sb.append("</").append(tag).append('>');
            }
            sb.append("</tr>\n");
        }
        sb.append("</table>\n");
    }

    private void renderPicture(Picture p, StringBuilder sb) throws IOException {
        String src;
        // Embedded bytes are saved to a file; otherwise the picture's URI is referenced directly.
        if (p.getData() != null) {
            src = this.imagePrefix + saveImage(p);
        } else {
            src = p.getUri().toString();
        }
        // The resize policy gives one factor for both sides against the 800 by 1000 box.
        double scale = p.getResizePolicy().getScale(p.getWidth(), p.getHeight(), PAGE_WIDTH, PAGE_HEIGHT);
        // Image-style pictures default to centred, all others to left.
        String align = alignmentCss(p.getStyle().getAlignment(p.getStyle().getKind() == Style.Kind.IMAGE
                ? Alignment.CENTER
                : Alignment.LEFT));
        sb.append("<figure id=\"").append(this.ids.get(p)).append('"');
        if (!align.isEmpty()) {
            sb.append(" style=\"").append(align).append('"');
        }
        sb.append(">\n<img src=\"").append(escape(src)).append("\" alt=\"")
                .append(escape(p.getCaption() != null ? p.getCaption() : p.getName())).append('"');
        // Size attributes are written only when both sides are known: 1600 by 400 at scale 0.5
        // gives 800 by 200.
        if (p.getWidth() > 0 && p.getHeight() > 0) {
            sb.append(" width=\"").append(Math.round(p.getWidth() * scale)).append("\" height=\"")
                    .append(Math.round(p.getHeight() * scale)).append('"');
        }
        String mapName = null;
        if (p.getElementMap() != null && !p.getElementMap().isEmpty()) {
            // The first map of a diagram is "map_" plus its UUID, the next use on the same page
            // adds "_2", then "_3".
            mapName = "map_" + p.getElementMap().getDiagramUuid();
            for (int i = 2; !this.mapNames.add(mapName); i++) {
                mapName = "map_" + p.getElementMap().getDiagramUuid() + "_" + i;
            }
            sb.append(" usemap=\"#").append(escape(mapName)).append('"');
        }
        sb.append(">\n");
        if (mapName != null) {
            sb.append("<map name=\"").append(escape(mapName)).append("\">\n");
            // Areas use the same scale as the image, so their coordinates fit the displayed size.
            for (Area a : p.getElementMap()) {
                renderArea(a, scale, sb);
            }
            sb.append("</map>\n");
        }
        if (p.getCaption() != null) {
            sb.append("<figcaption>").append(escape(p.getCaption())).append("</figcaption>\n");
        }
        sb.append("</figure>\n");
    }

    /**
     * Writes one clickable area. Each link reads "text@target": the target "onclick" or
     * "ondblclick" makes the text a script run on that event, any other target is the window the
     * text, an URL, opens in.
     */
    private void renderArea(Area a, double scale, StringBuilder sb) {
        // Coordinates are rounded after scaling: x1 = 101 at scale 0.5 gives Math.round(50.5) =
        // 51.
        sb.append("<area shape=\"rect\" coords=\"").append(Math.round(a.getX1() * scale)).append(',')
                .append(Math.round(a.getY1() * scale)).append(',').append(Math.round(a.getX2() * scale)).append(',')
                .append(Math.round(a.getY2() * scale)).append('"');
        String href = null;
        StringBuilder attributes = new StringBuilder();
        for (String link : a.getLinks() != null ? a.getLinks() : new ArrayList<String>()) {
            // The last '@' splits, so the text may contain '@' itself: "x@y@_blank" gives text
            // "x@y" and target "_blank". A link without '@' is all text with an empty target.
            int at = link.lastIndexOf('@');
            String text = at >= 0 ? link.substring(0, at) : link;
            String target = at >= 0 ? link.substring(at + 1) : "";
            if (target.equals("onclick") || target.equals("ondblclick")) {
                attributes.append(' ').append(target).append("=\"").append(escape(text)).append('"');
            } else if (!text.isEmpty()) {
                // "#anchor" is rewritten to the anchor's page when it is known. Each later link
                // replaces href, so the last URL link wins.
                href = text.startsWith("#") && anchorHref(text.substring(1)) != null ? anchorHref(text.substring(1)) : text;
                if (!target.isEmpty()) {
                    attributes.append(" target=\"").append(escape(target)).append('"');
                }
            }
        }
        // An area with only script attributes gets a void href so it still acts as a link.
        if (href == null && attributes.length() > 0) {
            href = "javascript:void(0)";
        }
        // Without an href no alt is written either; the title is always written.
        if (href != null) {
            sb.append(" href=\"").append(escape(href)).append("\" alt=\"").append(escape(a.getName())).append('"');
        }
        sb.append(attributes).append(" title=\"").append(escape(a.getName())).append("\">\n");
    }

    private void renderList(GeneratedList list, StringBuilder sb) {
        // Revision rows shorter than the column list are padded with empty cells, and values past
        // the last column are dropped.
        if (list.getKind() == GeneratedList.Kind.REVISIONS) {
            sb.append("<table class=\"revisions\">\n<caption>").append(escape(list.getKind().getTitle()))
                    .append("</caption>\n<tr>");
            for (String column : GeneratedList.REVISION_COLUMNS) {
                sb.append("<th>").append(escape(column)).append("</th>");
            }
            sb.append("</tr>\n");
            for (String[] row : list.getRevisions()) {
                sb.append("<tr>");
                for (int i = 0; i < GeneratedList.REVISION_COLUMNS.length; i++) {
                    sb.append("<td>").append(escape(i < row.length ? row[i] : "")).append("</td>");
                }
                sb.append("</tr>\n");
            }
            sb.append("</table>\n");
            return;
        }
        String cssClass = list.getKind() == GeneratedList.Kind.CONTENTS ? "toc" : "list";
        sb.append("<nav class=\"").append(cssClass).append("\">\n<p class=\"list-title\">")
                .append(escape(list.getKind().getTitle())).append("</p>\n<ul>\n");
        for (Map.Entry<Block, String> entry : getListEntries(list).entrySet()) {
            Block b = entry.getKey();
            // Contents entries get "toc" plus their heading level, matching the CSS classes. The
            // cast relies on contents entries being paragraphs.
            String entryClass = list.getKind() == GeneratedList.Kind.CONTENTS
                    ? "toc" + ((Paragraph) b).getStyle().getLevel()
                    : null;
            sb.append("<li").append(entryClass != null ? " class=\"" + entryClass + "\"" : "").append("><a href=\"")
                    .append(escape(anchorHref(this.ids.get(b)))).append("\">").append(escape(entry.getValue()))
                    .append("</a></li>\n");
        }
        sb.append("</ul>\n</nav>\n");
    }

    // ------------------------------------------------------------------ helpers

    /**
     * @return the href of an anchor of the output, on its own page for a web site; null when no
     * element of the output carries that anchor
     */
    private String anchorHref(String anchor) {
        if (this.pageOfAnchor == null) {
            return this.anchors.contains(anchor) ? "#" + anchor : null;
        }
        String pageFile = this.pageOfAnchor.get(anchor);
        if (pageFile == null) {
            return null;
        }
        // On the same page this gives "#h3"; otherwise it gives "page2.html#h3".
        return (pageFile.equals(this.currentPage) ? "" : pageFile) + "#" + anchor;
    }

    /**
     * Copies the bytes of an embedded picture into the image folder, under a name not used yet.
     * 
     * @return the file name
     */
    private String saveImage(Picture p) throws IOException {
        // "My Diagram.png" becomes "My_Diagram.png"; later pictures with the same name get
        // "2_My_Diagram.png", "3_My_Diagram.png" and so on.
        String name = p.getName().replaceAll("[^A-Za-z0-9._-]", "_");
        String unique = name;
        for (int i = 2; !this.imageNames.add(unique); i++) {
            unique = i + "_" + name;
        }
        // The image folder is created only when a picture is actually saved.
        Files.createDirectories(this.imageFolder);
        Files.write(this.imageFolder.resolve(unique), p.getData());
        return unique;
    }

    /**
     * @return true for text evaluated on a note whose content is HTML, or given as HTML, kept as
     * markup
     */
    private static boolean isMarkup(Run r) {
        // The HTML style flag decides first, whatever the marker is.
        if (r.getStyle().isSet(IStyle.HTML)) {
            return true;
        }
        if (!(r.getMarker() instanceof Note)) {
            return false;
        }
        Note note = (Note) r.getMarker();
        String mimeType = note.getMimeType();
        // A note with no MIME type of its own takes its model's.
        if ((mimeType == null || mimeType.isEmpty()) && note.getModel() != null) {
            mimeType = note.getModel().getMimeType();
        }
        return "text/html".equals(mimeType);
    }

    private static String alignmentCss(Alignment alignment) {
        switch (alignment) {
        case CENTER:
            return "text-align:center;";
        case RIGHT:
            return "text-align:right;";
        case JUSTIFY:
            return "text-align:justify;";
        // LEFT, and any other value, needs no CSS.
        default:
            return "";
        }
    }

    /**
     * Only &, <, > and the double quote are escaped; every attribute here is written in double
     * quotes. A null becomes "".
     */
    private static String escape(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
            case '&':
                sb.append("&amp;");
                break;
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            case '"':
                sb.append("&quot;");
                break;
            default:
                sb.append(c);
                break;
            }
        }
        return sb.toString();
    }
}
