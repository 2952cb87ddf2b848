/*
 * Exercises HtmlWriter directly and through full template generation, then reads the written files
 * back. The generate helper loads the sample project and a sample template, then runs
 * TemplateGenerator inside an ActivationContext. The other tests call the writer API in the order
 * the behaviours use it. They open a document or web site, create and append paragraphs, tables,
 * cells and images, commit output, and close the document before reading the files. Proxy model
 * elements, blank PNG files and the heading helper supply the inputs.
 */
package com.ralvodex.module.documentpublisher.core.impl.writer.html;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.api.rt.DocumentFormat;
import com.ralvodex.module.documentpublisher.core.api.rt.DocumentPublisherGenerationException;
import com.ralvodex.module.documentpublisher.core.api.rt.ITemplate;
import com.ralvodex.module.documentpublisher.core.api.rt.images.Area;
import com.ralvodex.module.documentpublisher.core.api.rt.images.ElementMap;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.IDocumentWriter.Alignment;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.IDocumentWriter.ImageResizePolicy;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.output.AbstractDocument;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.output.AbstractEmbeddedImage;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.style.IStyle;
import com.ralvodex.module.documentpublisher.core.impl.node.TemplateModel;
import com.ralvodex.module.documentpublisher.core.impl.rt.ActivationContext;
import com.ralvodex.module.documentpublisher.core.impl.rt.DocumentConfiguration;
import com.ralvodex.module.documentpublisher.core.impl.rt.TemplateGenerator;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.modelio.metamodel.uml.infrastructure.Note;
import org.modelio.stub.ProjectLoader;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Drives the HTML writer through the writer API as the behaviours call it and reads the output
 * back.
 */
class HtmlWriterTest {
    @TempDir
    Path dir;

    /** A model element (a note when mimeType is not null) answering only name, uuid and mime type. */
    private static MObject element(String name, String uuid, String mimeType) {
        // Implementing Note only when a mime type is given lets the writer tell note text from
        // other characters. Any other method called on the proxy returns null.
        Class<?> type = mimeType != null ? Note.class : MObject.class;
        return (MObject) Proxy.newProxyInstance(HtmlWriterTest.class.getClassLoader(), new Class<?>[] { type },
                (p, m, a) -> m.getName().equals("getName") ? name
                        : m.getName().equals("getUuid") ? uuid : m.getName().equals("getMimeType") ? mimeType : null);
    }

    private static String read(Path file) throws IOException {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    /**
     * Writes a blank 200 by 100 PNG into the temp directory. Later checks rely on that size, shown
     * unscaled as 200 by 100 or halved to 100 by 50.
     */
    private Path png(String name) throws IOException {
        Path file = this.dir.resolve(name);
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", file.toFile());
        return file;
    }

    private static void heading(HtmlWriter w, String text, int level, MObject elt) throws DocumentPublisherGenerationException {
        // Forcing NUMBERED on the Titre style yields the span holding the dotted heading number.
        // Text appended with an element also gets that element's anchor, as for _c1.
        IStyle style = w.getStyle("Titre" + level);
        style.putOverriddenProperty(IStyle.NUMBERED, true);
        w.createParagraph(style);
        w.appendCharacters(text, w.getStyle("None"), elt);
        w.commitOutput();
    }

    private List<String> generate(String template, DocumentFormat format, Path target) throws IOException {
        // The paths resolve from the working directory, so stubs/sample must be found there.
        List<MObject> elements = ProjectLoader.load(Paths.get("stubs/sample/project.xml"));
        ITemplateNode root = (ITemplateNode) TemplateModel.load(Paths.get("stubs/sample", template)).getRoots().get(0);
        // The context is built from the format configuration of the template root and from the
        // target path, and try-with-resources closes it after generation. The tests expect the
        // returned list to be empty.
        try (ActivationContext genCtx = new ActivationContext(DocumentConfiguration.fromRoot(format, root),
                ITemplate.GenerationMode.MASTER, target.toString(), null)) {
            return new TemplateGenerator(root).generate(genCtx, elements);
        }
    }

    @Test
    void sampleTemplatesThroughTheBehaviours() throws Exception {
        Path doc = this.dir.resolve("doc.html");
        assertEquals(Collections.emptyList(), generate("document.xml", DocumentFormat.HTML, doc));
        String html = read(doc);
        // each see-also reference leads to the section title of its element, not to an earlier mention
        Matcher link = Pattern.compile("See also: <a href=\"#(_[^\"]+)\">Book</a>").matcher(html);
        assertTrue(link.find(), html);
        // The captured anchor id must sit inside an h element with a numbered id, just before the
        // title Book.
        assertTrue(Pattern.compile("<h\\d id=\"h\\d+\">.*<a id=\"" + link.group(1) + "\"></a>Book</h").matcher(html).find(), html);

        Path site = this.dir.resolve("site");
        assertEquals(Collections.emptyList(), generate("website.xml", DocumentFormat.WEBSITE, site));
        // The two pages are joined so that one search covers the page link list on index and the
        // diagram on page2.
        String pages = read(site.resolve("index.html")) + read(site.resolve("page2.html"));
        assertTrue(pages.contains("<li><a href=\"page1.html\">Library</a></li>"), pages);
        // The backreference makes the map name equal the usemap id, and the map must open with a
        // rect area.
        Matcher img = Pattern.compile("<img src=\"(images/[^\"]+)\" alt=\"Domain classes\" width=\"\\d+\" height=\"\\d+\" usemap=\"#(map_[^\"]+)\">\n<map name=\"\\2\">\n<area shape=\"rect\" coords=\"\\d+,\\d+,\\d+,\\d+\"").matcher(pages);
        assertTrue(img.find(), pages);
        assertTrue(Files.size(site.resolve(img.group(1))) > 0);
    }

    @Test
    void documentHasMetadataTocTablesFiguresAndLinks() throws Exception {
        // The tests pass false when writing one document and true when writing a web site.
        HtmlWriter w = new HtmlWriter(false);
        AbstractDocument doc = w.createDocument(null);
        // The title holds markup characters to check that they are escaped in the title tag.
        doc.setMetadata("Title", "Model <A>");
        doc.setMetadata("Author", "Me");
        doc.appendTableOfContents(2);
        doc.appendRevisionTable(Collections.singletonList(new String[] { "1.0", "2024-01-01", "First" }));
        // Headings get ids h1, h2 and h3 in writing order, and numbers 1 and 1.1 from their
        // levels.
        heading(w, "Classes", 1, null);
        heading(w, "Customer", 2, element("Customer", "c1", null));
        heading(w, "Details", 3, null);
        w.createParagraph("See ", "Normal", "None", Alignment.LEFT, false);
        w.appendReference("Customer", "_c1");
        w.appendReference("Ghost", "_none");
        w.appendParagraph();

        // Two columns; the expected output makes the first line a th header row. When appended,
        // the table takes the caption Elements and the id tab1.
        w.createTable(2, true, true, "TableauNormal", Alignment.CENTER);
        for (String[] line : new String[][] { { "Name", "Kind" }, { "Customer", "class" }, { "Order", "class" } }) {
            for (int i = 0; i < 2; i++) {
                // Each cell is created, filled and appended with the same column index.
                w.createTableCell(i);
                w.createParagraph(line[i], "Normal", "None", Alignment.LEFT, false);
                w.appendParagraph();
                w.appendTableCell(i);
            }
        }
        // The header line counts, so three lines were written.
        assertEquals(3, w.getCurrentTableNbLine());
        w.appendTable(true, "Elements");

        // NO_RESIZE keeps the PNG at 200 by 100. The text appended in the caption style becomes
        // the alt text, the figcaption and the fig1 entry of the table of figures.
        AbstractEmbeddedImage image = w.createEmbeddedImage(png("d.png"), w.getStyle("Image"));
        image.setResizePolicy(ImageResizePolicy.NO_RESIZE);
        image.appendText("Diagram one", w.getStyle("Lgende"));
        w.commitOutput();
        ((AbstractDocument) w.getCurrent()).appendTableOfFigures();
        ((AbstractDocument) w.getCurrent()).appendTableOfTables();
        // The image is copied into doc_files beside the output file, named after the document.
        Path out = this.dir.resolve("out/doc.html");
        w.closeDocument(out.toString());
        // DocumentBehavior closes twice; the second call must do nothing.
        w.closeDocument(out.toString());

        String html = read(out);
        assertTrue(html.contains("<title>Model &lt;A&gt;</title>"));
        assertTrue(html.contains("<meta name=\"Author\" content=\"Me\">"));
        assertTrue(html.contains("<h1 id=\"h1\"><span class=\"number\">1</span> Classes</h1>"));
        assertTrue(html.contains("<h2 id=\"h2\"><span class=\"number\">1.1</span> <a id=\"_c1\"></a>Customer</h2>"));
        // TOC depth 2: the level 3 heading is not listed
        assertTrue(html.contains("<li class=\"toc2\"><a href=\"#h2\">1.1 Customer</a></li>"));
        assertFalse(html.contains("href=\"#h3\""));
        assertTrue(html.contains("<td>1.0</td><td>2024-01-01</td><td>First</td>"));
        // a reference to an element present in the output links to it; another one stays text
        assertTrue(html.contains("<p>See <a href=\"#_c1\">Customer</a>Ghost</p>"));
        assertTrue(html.contains("<caption>Elements</caption>"));
        assertTrue(html.contains("<tr><th><p>Name</p>\n</th><th><p>Kind</p>\n</th></tr>"));
        assertTrue(html.contains("<tr><td><p>Order</p>\n</td><td><p>class</p>\n</td></tr>"));
        assertTrue(html.contains("<img src=\"doc_files/d.png\" alt=\"Diagram one\" width=\"200\" height=\"100\">"));
        assertTrue(html.contains("<figcaption>Diagram one</figcaption>"));
        assertTrue(html.contains("<li><a href=\"#fig1\">Diagram one</a></li>"));
        assertTrue(html.contains("<li><a href=\"#tab1\">Elements</a></li>"));
        assertTrue(Files.isRegularFile(this.dir.resolve("out/doc_files/d.png")));
    }

    @Test
    void stylesFallBackAndNotesKeepTheirMarkup() throws Exception {
        HtmlWriter w = new HtmlWriter(false);
        w.createDocument(null);
        // Unknown styles give no class attribute, RIGHT alignment becomes an inline text-align,
        // and a<b is escaped.
        w.createParagraph("a<b", "NoSuchStyle", "NoSuchStyle", Alignment.RIGHT, false);
        // The expected output wraps text in the lev style in strong.
        w.appendCharacters("bold", "lev", null);
        w.appendParagraph();
        // Légende maps to the caption class.
        w.createParagraph("caption", "Légende", "None", Alignment.LEFT, false);
        w.appendParagraph();
        // Note text arrives in this paragraph, which the expected output writes as a div. The HTML
        // note keeps its markup, while the plain text note is escaped and its newline becomes br;
        // each follows its element's anchor.
        w.createParagraph(w.getStyle("Normal"));
        w.appendCharacters("<ul><li>x</li></ul>", w.getStyle("None"), element("n", "n1", "text/html"));
        w.appendCharacters("1 < 2\nend", w.getStyle("None"), element("m", "m1", "text/plain"));
        Path out = this.dir.resolve("s.html");
        w.closeDocument(out.toString());

        String html = read(out);
        assertTrue(html.contains("<p style=\"text-align:right;\">a&lt;b<strong>bold</strong></p>"));
        assertTrue(html.contains("<p class=\"caption\">caption</p>"));
        assertTrue(html.contains("<div><a id=\"_n1\"></a><ul><li>x</li></ul><a id=\"_m1\"></a>1 &lt; 2<br>\nend</div>"));
    }

    @Test
    void tablesWithoutRowsAreDroppedAndNestedTablesLandInTheirCell() throws Exception {
        HtmlWriter w = new HtmlWriter(false);
        w.createDocument(null);
        // The outer table has two columns and is written vertically at the end, so its two lines
        // become columns and its two columns become rows.
        w.createTable(2, false, false, "TableauNormal", Alignment.LEFT);
        w.createTableCell(0);
        w.createParagraph("outer", "Normal", "None", Alignment.LEFT, false);
        w.appendParagraph();
        // a table with only its header, never appended
        w.createTable(1, true, true, "Unknown", Alignment.LEFT);
        w.createTableCell(0);
        w.createParagraph("dropped", "Normal", "None", Alignment.LEFT, false);
        w.appendTableCell(0);
        assertEquals(1, w.getCurrentTableNbLine());
        // Closes the outer cell 0 while the inner table is still open.
        w.appendTableCell(0);
        w.createTableCell(1);
        // A second nested table in cell 1, appended horizontally with no caption, lands whole
        // inside that cell; the expected output gives it the id tab2.
        w.createTable(1, false, true, "TableauNormal", Alignment.LEFT);
        w.createTableCell(0);
        w.createParagraph("inner", "Normal", "None", Alignment.LEFT, false);
        w.appendTableCell(0);
        w.appendTable(true, null);
        w.appendTableCell(1);
        // second iteration line; vertical layout turns each line into a column
        w.createTableCell(0);
        w.createParagraph("second", "Normal", "None", Alignment.LEFT, false);
        w.appendTableCell(0);
        // An empty caption writes no caption element.
        w.appendTable(false, "");
        // This paragraph is left without appendParagraph, yet the expected output holds it after
        // the table, so closing the document writes it.
        w.createParagraph("after", "Normal", "None", Alignment.LEFT, false);
        Path out = this.dir.resolve("t.html");
        w.closeDocument(out.toString());

        String html = read(out);
        assertFalse(html.contains("dropped"));
        assertFalse(html.contains("<caption>"));
        assertTrue(html.contains("<tr><td><p>outer</p>\n</td><td><p>second</p>\n</td></tr>\n"
                + "<tr><td><table id=\"tab2\">\n<tr><td><p>inner</p>\n</td></tr>\n</table>\n</td><td></td></tr>"));
        assertTrue(html.contains("</table>\n<p>after</p>"));
        // Once the document is closed, creating a cell fails with the generation exception.
        assertThrows(DocumentPublisherGenerationException.class, () -> w.createTableCell(0));
    }

    @Test
    void webSiteHasPagesImagesAndClickableMap() throws Exception {
        HtmlWriter w = new HtmlWriter(true);
        assertNull(w.createPresentation(null));
        Path site = this.dir.resolve("site");
        // Content before the first heading goes to index.html. Each level 1 heading here starts a
        // new page, page1 and then page2, and the index lists them.
        w.createWebSite(site, null).setMetadata("Title", "Site");
        w.createParagraph("Welcome", "Normal", "None", Alignment.LEFT, false);
        // Refers to _o1 before the Order heading that defines it; the link still resolves to
        // page2.html#_o1.
        w.appendReference("Order", "_o1");
        w.appendParagraph();
        heading(w, "Customer", 1, element("Customer", "c1", null));
        ElementMap map = new ElementMap("d1");
        // Link strings read as value@attribute. #_o1@_self becomes an href to the page holding _o1
        // with target _self, and show('c1')@onclick becomes an onclick handler with a
        // javascript:void(0) href.
        map.add(new Area("Order", 10, 20, 60, 40, Arrays.asList("#_o1@_self")));
        map.add(new Area("Customer", 0, 0, 100, 50, Arrays.asList("show('c1')@onclick")));
        AbstractEmbeddedImage image = w.createEmbeddedImage(png("d1.png"), w.getStyle("Image"));
        image.setResizePolicy(ImageResizePolicy.fromString("100.0*100.0"));
        // The areas scale with the picture: 10,20,60,40 becomes 5,10,30,20 and 0,0,100,50 becomes
        // 0,0,50,25.
        image.setElementMap(map);
        w.commitOutput();
        heading(w, "Order", 1, element("Order", "o1", null));
        w.closeDocument(site.toString());

        String index = read(site.resolve("index.html"));
        assertTrue(index.contains("<li><a href=\"page1.html\">Customer</a></li>\n<li><a href=\"page2.html\">Order</a></li>"));
        assertTrue(index.contains("<p>Welcome<a href=\"page2.html#_o1\">Order</a></p>"));
        assertTrue(index.contains("<link rel=\"stylesheet\" href=\"style.css\">"));
        String page1 = read(site.resolve("page1.html"));
        // 200x100 fitted into 100x100: scale 0.5 for the picture and its areas
        assertTrue(page1.contains("<img src=\"images/d1.png\" alt=\"d1.png\" width=\"100\" height=\"50\" usemap=\"#map_d1\">"));
        assertTrue(page1.contains("<area shape=\"rect\" coords=\"5,10,30,20\" href=\"page2.html#_o1\" alt=\"Order\" target=\"_self\" title=\"Order\">"));
        assertTrue(page1.contains("<area shape=\"rect\" coords=\"0,0,50,25\" href=\"javascript:void(0)\" alt=\"Customer\" onclick=\"show('c1')\" title=\"Customer\">"));
        // Heading ids keep counting across pages, so the Order heading on page2 is h2 and is
        // numbered 2.
        assertTrue(read(site.resolve("page2.html")).contains("<h1 id=\"h2\"><span class=\"number\">2</span> <a id=\"_o1\"></a>Order</h1>"));
        assertTrue(Files.isRegularFile(site.resolve("images/d1.png")));
        // The site also gets its own style.css, which index.html links to.
        assertTrue(Files.isRegularFile(site.resolve("style.css")));
    }

    @Test
    void storedPoliciesAndAlignmentsParseBack() {
        // Stored policy strings parse back. DOCUMENT gives the same constant, a width*height
        // string prints as it was read, 600* is not valid, and an unknown string falls back to
        // DOCUMENT.
        assertSame(ImageResizePolicy.DOCUMENT, ImageResizePolicy.fromString("DOCUMENT"));
        assertEquals("600.0*600.0", ImageResizePolicy.fromString("600.0*600.0").toString());
        assertFalse(ImageResizePolicy.isValid("600*"));
        assertSame(ImageResizePolicy.DOCUMENT, ImageResizePolicy.fromString("bad"));
        // With 1600, 100, 800, 1000, AUTO gives 0.5, which is 800 over 1600. With 100, 100, 800,
        // 1000 it gives 1.0, not an enlargement.
        assertEquals(0.5, ImageResizePolicy.AUTO.getScale(1600, 100, 800, 1000));
        assertEquals(1.0, ImageResizePolicy.AUTO.getScale(100, 100, 800, 1000));
        assertSame(Alignment.CENTER, Alignment.getValue(Alignment.CENTER.toString()));
        // A null alignment name falls back to LEFT.
        assertSame(Alignment.LEFT, Alignment.getValue(null));
    }
}
