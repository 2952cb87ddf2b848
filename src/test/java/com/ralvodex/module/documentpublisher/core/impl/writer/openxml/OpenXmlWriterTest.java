package com.ralvodex.module.documentpublisher.core.impl.writer.openxml;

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
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFPictureShape;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTable;
import org.apache.poi.xslf.usermodel.XSLFTextShape;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.modelio.vcore.smkernel.mapi.MObject;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTStyle;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STStyleType;

/**
 * Drives the Open XML writer through the writer API as the behaviours call it and reads the files
 * back with POI.
 */
class OpenXmlWriterTest {
    private static final Path PICTURE = Paths.get("stubs/sample/overview.png");

    @TempDir
    Path dir;

    private static MObject element(String uuid) {
        return (MObject) Proxy.newProxyInstance(OpenXmlWriterTest.class.getClassLoader(), new Class<?>[] { MObject.class },
                (p, m, a) -> m.getName().equals("getUuid") ? uuid : m.getName().equals("getName") ? uuid : null);
    }

    private static void heading(OpenXmlWriter w, String text, int level, MObject elt) throws DocumentPublisherGenerationException {
        IStyle style = w.getStyle("Titre" + level);
        style.putOverriddenProperty(IStyle.NUMBERED, true);
        w.createParagraph(style);
        w.appendCharacters(text, w.getStyle("None"), elt);
        w.commitOutput();
    }

    /** A section: heading, a paragraph referring to c1, a captioned table and a captioned picture. */
    private static void section(OpenXmlWriter w, int n) throws Exception {
        heading(w, "Classes " + n, 1, null);
        heading(w, "Customer " + n, 2, element("c" + n));
        heading(w, "Details " + n, 3, null);
        w.createParagraph("See ", "Normal", "None", Alignment.LEFT, false);
        w.appendReference("Customer", "_c1");
        w.appendReference("Ghost", "_none");
        w.appendParagraph();
        w.createTable(2, true, true, "TableauNormal", Alignment.CENTER);
        for (String[] line : new String[][] { { "Name", "Kind" }, { "Customer", "class" } }) {
            for (int i = 0; i < 2; i++) {
                w.createTableCell(i);
                w.createParagraph(line[i], "Normal", "None", Alignment.LEFT, false);
                w.appendTableCell(i);
            }
        }
        w.appendTable(true, "Elements " + n);
        AbstractEmbeddedImage image = w.createEmbeddedImage(PICTURE, w.getStyle("Image"));
        image.setResizePolicy(ImageResizePolicy.fromString("80*80"));
        image.appendText("Diagram " + n, w.getStyle("Lgende"));
        w.commitOutput();
    }

    private static XWPFDocument docx(Path file) throws IOException {
        try (InputStream in = Files.newInputStream(file)) {
            return new XWPFDocument(in);
        }
    }

    @Test
    void documentHasStylesFieldsTablesPicturesLinksAndMetadata() throws Exception {
        OpenXmlWriter w = new OpenXmlWriter();
        AbstractDocument doc = w.createDocument(null);
        doc.setMetadata("Title", "Model");
        doc.setMetadata("Author", "Me");
        doc.setMetadata("Copyright", "none");
        doc.appendTableOfContents(2);
        doc.appendRevisionTable(Collections.singletonList(new String[] { "1.0", "2024-01-01", "First" }));
        section(w, 1);
        ((AbstractDocument) w.getCurrent()).appendTableOfFigures();
        Path out = this.dir.resolve("out/doc.docx");
        w.closeDocument(out.toString());

        try (XWPFDocument d = docx(out)) {
            assertEquals("Model", d.getProperties().getCoreProperties().getTitle());
            assertEquals("Me", d.getProperties().getCoreProperties().getCreator());
            assertEquals("none", d.getProperties().getCustomProperties().getProperty("Copyright").getLpwstr());
            String xml = d.getDocument().xmlText();
            // TOC field with the depth, its first result listing headings down to that depth
            assertTrue(xml.contains("TOC \\o \"1-2\" \\h \\z \\u"));
            assertTrue(xml.contains(">1.1 Customer 1<"));
            assertFalse(xml.contains(">1.1.1 Details 1<"));
            assertTrue(xml.contains("TOC \\h \\z \\c \"Figure\"") && xml.contains("SEQ Figure \\h"));
            List<XWPFParagraph> ps = d.getParagraphs();
            XWPFParagraph h2 = ps.stream().filter(p -> "Heading2".equals(p.getStyle())).findFirst().get();
            assertEquals("1.1 Customer 1", h2.getText());
            assertEquals("_c1", h2.getCTP().getBookmarkStartArray(0).getName());
            XWPFParagraph see = ps.stream().filter(p -> p.getText().startsWith("See")).findFirst().get();
            assertEquals(1, see.getCTP().sizeOfHyperlinkArray());
            assertEquals("_c1", see.getCTP().getHyperlinkArray(0).getAnchor());
            assertEquals("See CustomerGhost", see.getText());
            XWPFTable revisions = d.getTables().get(0);
            assertEquals("First", revisions.getRow(1).getCell(2).getText());
            XWPFTable table = d.getTables().get(1);
            assertEquals("Kind", table.getRow(0).getCell(1).getText());
            assertTrue(table.getRow(0).getCell(1).getParagraphs().get(0).getRuns().get(0).isBold());
            assertEquals("Customer", table.getRow(1).getCell(0).getText());
            // 160x80 pixels fitted into 80*80
            assertEquals(1, d.getAllPictures().size());
            assertEquals(80 * 9525, ps.stream().flatMap(p -> p.getRuns().stream()).flatMap(r -> r.getEmbeddedPictures().stream())
                    .findFirst().get().getCTPicture().getSpPr().getXfrm().getExt().getCx());
            assertTrue(ps.stream().anyMatch(p -> "Caption".equals(p.getStyle()) && p.getText().equals("Diagram 1")));
        }
    }

    @Test
    void presentationStartsSlideAtEachLevel1HeadingAndContinuesWhenFull() throws Exception {
        OpenXmlWriter w = new OpenXmlWriter();
        assertNull(w.createWebSite(this.dir, null));
        w.createPresentation(null).setMetadata("Title", "Deck");
        w.createParagraph("Before any heading", "Normal", "None", Alignment.LEFT, false);
        section(w, 1);
        section(w, 2);
        for (int i = 0; i < 40; i++) {
            w.createParagraph("Line " + i, "Normal", "None", Alignment.LEFT, false);
        }
        Path out = this.dir.resolve("deck.pptx");
        w.closeDocument(out.toString());

        try (InputStream in = Files.newInputStream(out); XMLSlideShow show = new XMLSlideShow(in)) {
            assertEquals("Deck", show.getProperties().getCoreProperties().getTitle());
            List<XSLFSlide> slides = show.getSlides();
            assertEquals("Deck", slides.get(0).getTitle());
            assertEquals("1 Classes 1", slides.get(1).getTitle());
            XSLFSlide second = slides.stream().filter(s -> "2 Classes 2".equals(s.getTitle())).findFirst().get();
            // the 40 lines go on to continuation slides with the same title
            assertTrue(slides.indexOf(second) < slides.size() - 1);
            assertEquals("2 Classes 2", slides.get(slides.size() - 1).getTitle());
            String text = slides.get(1).getShapes().stream().filter(s -> s instanceof XSLFTextShape)
                    .map(s -> ((XSLFTextShape) s).getText()).collect(Collectors.joining("\n"));
            assertTrue(text.contains("1.1 Customer 1") && text.contains("1.1.1 Details 1") && text.contains("Diagram 1"));
            assertTrue(slides.get(1).getShapes().stream().anyMatch(s -> s instanceof XSLFTable
                    && ((XSLFTable) s).getCell(1, 0).getText().equals("Customer")));
            assertTrue(slides.get(1).getShapes().stream().anyMatch(s -> s instanceof XSLFPictureShape));
            // the reference to c1 from the second section jumps to the slide of the first
            String xml = second.getXmlObject().xmlText();
            assertTrue(xml.contains("ppaction://hlinksldjump"));
            assertTrue(second.getRelations().contains(slides.get(1)));
        }
    }

    @Test
    void stylesFollowTheStylesheetAndFallBackToTheWritersOwn() throws Exception {
        Path stylesheet = this.dir.resolve("style.docx");
        try (XWPFDocument d = new XWPFDocument(); OutputStream out = Files.newOutputStream(stylesheet)) {
            CTStyle s = CTStyle.Factory.newInstance();
            s.setStyleId("Titre1");
            s.setType(STStyleType.PARAGRAPH);
            s.addNewName().setVal("Titre1");
            d.createStyles().addStyle(new org.apache.poi.xwpf.usermodel.XWPFStyle(s));
            d.createParagraph().createRun().setText("stylesheet body");
            d.write(out);
        }
        OpenXmlWriter w = new OpenXmlWriter();
        w.createDocument(stylesheet);
        w.createParagraph("Title", "Titre1", "None", Alignment.LEFT, false);
        w.createParagraph("Sub", "Titre2", "None", Alignment.LEFT, false);
        w.createParagraph("plain", "NoSuchStyle", "None", Alignment.LEFT, false);
        w.appendCharacters("strong", "lev", null);
        w.appendCharacters("odd", "NoSuchCharStyle", null);
        w.appendHyperlink("bad", "not a uri");
        Path out = this.dir.resolve("styled.docx");
        w.closeDocument(out.toString());

        try (XWPFDocument d = docx(out)) {
            List<XWPFParagraph> ps = d.getParagraphs();
            assertEquals(3, ps.size());
            assertEquals("Titre1", ps.get(0).getStyle());
            assertEquals("Heading2", ps.get(1).getStyle());
            assertNull(ps.get(2).getStyle());
            assertEquals("", ps.get(2).getRuns().get(0).getStyle(), "None");
            assertEquals("Strong", ps.get(2).getRuns().get(1).getStyle());
            assertEquals("", ps.get(2).getRuns().get(2).getStyle());
            assertEquals("plainstrongoddbad", ps.get(2).getText());
        }

        w.createDocument(this.dir.resolve("missing.docx"));
        assertThrows(DocumentPublisherGenerationException.class, () -> w.closeDocument(this.dir.resolve("x.docx").toString()));
    }
}
