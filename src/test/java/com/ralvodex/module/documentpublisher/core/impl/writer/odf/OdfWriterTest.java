/*
 * Drives the ODF writer through the same calls the behaviours make, saves .odt and .odp files into
 * a JUnit temporary directory, and reads them back, both with the ODF Toolkit loaders and as raw
 * zip entries. Helpers write a numbered heading, an embedded picture with its caption, and a proxy
 * model element, so that each test stays a short sequence of writer calls. The tests cover a text
 * document with fields, tables and figures, a presentation cut into slides, mapping of style
 * aliases, and stylesheet handling, including a stylesheet that fails to load.
 */
package com.ralvodex.module.documentpublisher.core.impl.writer.odf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvodex.module.documentpublisher.core.api.rt.DocumentPublisherGenerationException;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.IDocumentWriter.Alignment;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.IDocumentWriter.ImageResizePolicy;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.output.AbstractDocument;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.output.AbstractEmbeddedImage;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.style.IStyle;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.modelio.vcore.smkernel.mapi.MObject;
import org.odftoolkit.odfdom.doc.OdfPresentationDocument;
import org.odftoolkit.odfdom.doc.OdfTextDocument;
import org.odftoolkit.odfdom.dom.style.OdfStyleFamily;

/**
 * Drives the ODF writer through the writer API as the behaviours call it and reads the file back.
 */
class OdfWriterTest {
    /**
     * The frame sizes asserted for the picture depend on the pixel size of this file.
     */
    private static final Path PICTURE = Paths.get("stubs/sample/overview.png");

    @TempDir
    Path dir;

    /** A model element answering only its name and uuid. */
    private static MObject element(String name, String uuid) {
        // Every other method, equals and hashCode included, answers null; a method with a
        // primitive return type would then throw NullPointerException when the proxy unboxes the
        // null.
        return (MObject) Proxy.newProxyInstance(OdfWriterTest.class.getClassLoader(), new Class<?>[] { MObject.class },
                (p, m, a) -> m.getName().equals("getName") ? name : m.getName().equals("getUuid") ? uuid : null);
    }

    private static String entry(Path file, String name) throws IOException {
        try (ZipFile zip = new ZipFile(file.toFile())) {
            // The entry is decoded as UTF-8 in full; if it is absent, getEntry returns null and
            // the read throws, so the test fails with an error rather than an assertion.
            return new String(zip.getInputStream(zip.getEntry(name)).readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** @return the name of the automatic style whose parent is the given style */
    private static String childStyle(String content, String parent) {
        // The style name must come before the parent attribute inside the same tag, because [^>]*
        // cannot cross into the next tag. The parent is placed into the regex unescaped, which is
        // fine for names such as Text_20_body and Corps. "none" is returned when there is no
        // match, and the stylesheet test compares against that value.
        Matcher m = Pattern.compile("style:name=\"([^\"]+)\"[^>]*style:parent-style-name=\"" + parent + "\"").matcher(content);
        return m.find() ? m.group(1) : "none";
    }

    /**
     * The style is looked up as "Titre" plus the level and marked NUMBERED. The text is then
     * written with the "None" character style, attached to elt, whose uuid gives the heading its
     * target bookmark; for uuid c1 the expected bookmark is _c1.
     */
    private static void heading(OdfWriter w, String text, int level, MObject elt) throws DocumentPublisherGenerationException {
        IStyle style = w.getStyle("Titre" + level);
        style.putOverriddenProperty(IStyle.NUMBERED, true);
        w.createParagraph(style);
        w.appendCharacters(text, w.getStyle("None"), elt);
        w.commitOutput();
    }

    private static void picture(OdfWriter w, String caption) throws DocumentPublisherGenerationException {
        // NO_RESIZE keeps the picture at its natural size, which the frame size assertions rely
        // on. The caption goes in the "Lgende" style.
        AbstractEmbeddedImage image = w.createEmbeddedImage(PICTURE, w.getStyle("Image"));
        image.setResizePolicy(ImageResizePolicy.NO_RESIZE);
        image.appendText(caption, w.getStyle("Lgende"));
        w.commitOutput();
    }

    @Test
    void documentHasMetadataFieldsHeadingsTableAndPicture() throws Exception {
        OdfWriter w = new OdfWriter();
        // The ODF writer produces no web site, so null is expected here.
        assertNull(w.createWebSite(this.dir, null));
        AbstractDocument doc = w.createDocument(null);
        doc.setMetadata("Title", "Model");
        doc.setMetadata("Author", "Me");
        doc.setMetadata("Version", "2.1");
        doc.appendTableOfContents(2);
        doc.appendRevisionTable(Collections.singletonList(new String[] { "1.0", "2024-01-01", "First" }));
        heading(w, "Classes", 1, null);
        heading(w, "Customer", 2, element("Customer", "c1"));
        heading(w, "Details", 3, null);
        // The reference to _c1 becomes a link because a heading carries that bookmark. The
        // reference to _none has no target, so "Ghost" is expected as plain text.
        w.createParagraph("See ", "Normal", "None", Alignment.LEFT, false);
        w.appendReference("Customer", "_c1");
        w.appendReference("Ghost", "_none");
        w.appendParagraph();
        w.createTable(2, true, true, "TableauNormal", Alignment.LEFT);
        // There are two rows of two cells, and each cell is created, filled and appended by the
        // same column index. The first row is expected in table-header-rows.
        for (String[] line : new String[][] { { "Name", "Kind" }, { "Customer", "class" } }) {
            for (int i = 0; i < 2; i++) {
                w.createTableCell(i);
                w.createParagraph(line[i], "Normal", "None", Alignment.LEFT, false);
                w.appendTableCell(i);
            }
        }
        // The caption "Elements" produces the _Tab1 bookmark and the "Table" sequence, and the
        // table of tables added further down links to it.
        w.appendTable(true, "Elements");
        picture(w, "Overview");
        // Both tables are appended after the content they list, yet they are expected to link to
        // _Fig1 and _Tab1.
        doc.appendTableOfFigures();
        doc.appendTableOfTables();
        // The "out" subdirectory does not exist yet in the temporary directory, so closing the
        // document has to create it.
        Path out = this.dir.resolve("out/doc.odt");
        w.closeDocument(out.toString());

        OdfTextDocument odt = OdfTextDocument.loadDocument(out.toFile());
        assertEquals("Model", odt.getOfficeMetadata().getTitle());
        assertEquals("Me", odt.getOfficeMetadata().getCreator());
        assertEquals("2.1", odt.getOfficeMetadata().getUserDefinedDataValue("Version"));
        odt.close();
        String xml = entry(out, "content.xml");
        assertTrue(xml.contains("<text:h text:outline-level=\"1\" text:style-name=\"Heading_20_1\">"
                + "<text:bookmark text:name=\"_Toc1\"/>1 Classes</text:h>"));
        // Customer is the first level-2 heading under the first level-1 heading, so its number is
        // 1.1. The _Toc2 bookmark comes before the number, and _c1, built from the uuid "c1",
        // comes before the text.
        assertTrue(xml.contains("<text:bookmark text:name=\"_Toc2\"/>1.1 <text:bookmark text:name=\"_c1\"/>Customer</text:h>"));
        // TOC field with the requested depth, its body filled to that depth
        assertTrue(xml.contains("<text:table-of-content-source text:outline-level=\"2\""));
        assertTrue(xml.contains("<text:a xlink:href=\"#_Toc2\" xlink:type=\"simple\">1.1 Customer</text:a>"));
        // "Details" is a level-3 heading, deeper than the table-of-contents depth of 2, so no
        // entry links to its _Toc3 bookmark.
        assertFalse(xml.contains("#_Toc3"));
        assertTrue(xml.contains("See <text:a xlink:href=\"#_c1\" xlink:type=\"simple\">Customer</text:a>Ghost</text:p>"));
        assertTrue(xml.contains("<table:table-header-rows><table:table-row>"));
        assertTrue(xml.contains("<text:bookmark text:name=\"_Tab1\"/>Table <text:sequence"));
        assertTrue(xml.contains("<text:a xlink:href=\"#_Tab1\" xlink:type=\"simple\">Elements</text:a>"));
        assertTrue(xml.contains("<text:illustration-index-source text:caption-sequence-format=\"text\""
                + " text:caption-sequence-name=\"Illustration\""));
        assertTrue(xml.contains("<text:a xlink:href=\"#_Fig1\" xlink:type=\"simple\">Overview</text:a>"));
        // 160 x 80 pixels at 96 dpi, not resized
        assertTrue(xml.contains("svg:height=\"2.117cm\" svg:width=\"4.233cm\" text:anchor-type=\"as-char\">"
                + "<draw:image xlink:actuate=\"onLoad\" xlink:href=\"Pictures/overview.png\""));
        // The frame size follows from 160 / 96 × 2.54 = 4.233 cm wide and 80 / 96 × 2.54 = 2.117
        // cm high. A PNG file starts with one non-ASCII byte followed by the letters PNG, hence
        // the check from offset 1 of the stored copy.
        assertTrue(entry(out, "Pictures/overview.png").startsWith("PNG", 1));
        assertTrue(entry(out, "META-INF/manifest.xml").contains("Pictures/overview.png"));
    }

    @Test
    void presentationStartsASlideAtEachLevelOneHeading() throws Exception {
        OdfWriter w = new OdfWriter();
        w.createPresentation(null).setMetadata("Subject", "Slides");
        w.createParagraph("Cover text", "Normal", "None", Alignment.LEFT, false);
        // This reference is written before the Order heading that defines _o1, yet it is expected
        // to link to slide3, so forward references have to resolve.
        w.appendReference("Order", "_o1");
        heading(w, "Customer", 1, null);
        heading(w, "Attributes", 2, null);
        picture(w, "Diagram");
        heading(w, "Order", 1, element("Order", "o1"));
        w.createParagraph("Details", "Normal", "None", Alignment.LEFT, false);
        Path out = this.dir.resolve("p.odp");
        w.closeDocument(out.toString());

        OdfPresentationDocument odp = OdfPresentationDocument.loadDocument(out.toFile());
        // Three slides are expected: one for the cover text written before any heading, then one
        // for each of the two level-1 headings. The level-2 heading and the picture stay on the
        // Customer slide.
        assertEquals(3, odp.getSlideCount());
        assertEquals("Slides", odp.getOfficeMetadata().getSubject());
        odp.close();
        String xml = entry(out, "content.xml");
        assertTrue(xml.contains("presentation:class=\"title\""));
        // a reference leads to the slide of its target
        assertTrue(xml.contains("<text:a xlink:href=\"#slide3\" xlink:type=\"simple\">Order</text:a>"));
        // Heading numbers continue across slides: the second level-1 heading is numbered 2, and
        // the paragraph after it lands on its slide.
        assertTrue(xml.matches("(?s).*draw:name=\"slide2\".*title.*>1 Customer<.*>1.1 Attributes<.*<draw:image[^>]*"
                + "Pictures/overview.png.*draw:name=\"slide3\".*title.*>2 Order<.*>Details<.*"));
    }

    @Test
    void aliasesMapOntoTheDocumentStyles() throws Exception {
        OdfWriter w = new OdfWriter();
        w.createDocument(null);
        // The unknown style name is expected to fall back to an automatic style derived from
        // Text_20_body, and RIGHT alignment becomes fo:text-align="end".
        w.createParagraph("plain", "NoSuchStyle", "NoSuchStyle", Alignment.RIGHT, false);
        // The alias "lev" is expected to map to the Strong_20_Emphasis span, while "None" adds no
        // span at all.
        w.appendCharacters("bold", "lev", null);
        w.appendCharacters("none", "None", null);
        Path out = this.dir.resolve("s.odt");
        w.closeDocument(out.toString());

        String xml = entry(out, "content.xml");
        String style = childStyle(xml, "Text_20_body");
        assertTrue(xml.contains("<text:p text:style-name=\"" + style + "\">plain<text:span text:style-name=\"Strong_20_Emphasis\">"
                + "bold</text:span>none</text:p>"));
        assertTrue(xml.matches("(?s).*style:name=\"" + style + "\"[^>]*><style:paragraph-properties fo:text-align=\"end\"/>.*"));
    }

    @Test
    void stylesheetGivesItsStylesAndDropsItsContentOrFails() throws Exception {
        OdfTextDocument sheet = OdfTextDocument.newTextDocument();
        // The stylesheet defines a paragraph style, Corps, and contains body text that must not
        // appear in the generated file.
        sheet.getDocumentStyles().newStyle("Corps", OdfStyleFamily.Paragraph);
        sheet.addText("template text");
        Path sheetFile = this.dir.resolve("sheet.odt");
        sheet.save(sheetFile.toFile());
        sheet.close();

        OdfWriter w = new OdfWriter();
        w.createDocument(sheetFile);
        w.createParagraph("body", "Corps", "None", Alignment.LEFT, false);
        Path out = this.dir.resolve("styled.odt");
        w.closeDocument(out.toString());

        String xml = entry(out, "content.xml");
        assertFalse(xml.contains("template text"));
        assertTrue(xml.contains(">body</text:p>"));
        // A generated style whose parent is Corps shows that the body paragraph took the
        // stylesheet's style.
        assertFalse(childStyle(xml, "Corps").equals("none"));

        // The same writer is reused with a stylesheet path that does not exist. The failure is
        // expected when the document is closed, not when it is created, and afterwards the writer
        // holds no current document.
        w.createDocument(this.dir.resolve("missing.odt"));
        assertThrows(DocumentPublisherGenerationException.class, () -> w.closeDocument(out.toString()));
        assertNull(w.getCurrent());
    }
}
