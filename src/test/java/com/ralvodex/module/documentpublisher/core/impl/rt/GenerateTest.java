/*
 * Generates the sample templates from the sample project's elements into files and folders under a
 * temporary directory, then reads the output back as text. generate builds an ActivationContext
 * from the root node's document configuration in MASTER mode, runs TemplateGenerator over the
 * elements and returns its error messages. An empty list means a clean run. read turns any kind of
 * output into one searchable string.
 */
package com.ralvodex.module.documentpublisher.core.impl.rt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.api.node.ITreeNode;
import com.ralvodex.module.documentpublisher.core.api.rt.DocumentFormat;
import com.ralvodex.module.documentpublisher.core.api.rt.ITemplate;
import com.ralvodex.module.documentpublisher.core.api.rt.context.TemplateParameter;
import com.ralvodex.module.documentpublisher.core.impl.node.TemplateModel;
import com.ralvodex.module.documentpublisher.core.impl.standard.other.root.RootNode;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.document.DocumentNode;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.paragraph.ParagraphNode;
import com.ralvodex.module.documentpublisher.core.impl.standard.roots.presentation.PresentationNode;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.modelio.stub.ProjectLoader;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Generation of the sample templates on the sample project, as the generate command runs it.
 */
class GenerateTest {

    /**
     * Loaded once for the class and passed as the generation input to every run.
     */
    private static List<MObject> elements;

    @TempDir
    Path dir;

    @BeforeAll
    static void loadProject() {
        elements = ProjectLoader.load(Paths.get("stubs/sample/project.xml"));
    }

    private static TemplateModel template(String name) throws IOException {
        return TemplateModel.load(Paths.get("stubs/sample", name));
    }

    private static ITemplateNode root(TemplateModel model) {
        return (ITemplateNode) model.getRoots().get(0);
    }

    /**
     * The context is built from the root's document configuration for the chosen format.
     * try-with-resources closes it before the caller reads the output, even if generation throws.
     */
    private static List<String> generate(TemplateModel model, DocumentFormat format, Path target) throws IOException {
        try (ActivationContext genCtx = new ActivationContext(DocumentConfiguration.fromRoot(format, root(model)), ITemplate.GenerationMode.MASTER,
                target.toString(), null)) {
            return new TemplateGenerator(root(model)).generate(genCtx, elements);
        }
    }

    /**
     * @return the HTML pages of a folder, the XML parts of a zip file, or the file itself.
     */
    private static String read(Path output) throws IOException {
        // A folder, the website output, is read as the joined text of its .html files in
        // Files.list order, which is unsorted; callers only use contains checks on it.
        if (Files.isDirectory(output)) {
            try (Stream<Path> files = Files.list(output)) {
                return files.filter(f -> f.toString().endsWith(".html")).map(f -> {
                    try {
                        return Files.readString(f);
                    } catch (IOException e) {
                        // A lambda cannot throw the checked IOException, so it is wrapped.
                        throw new IllegalStateException(e);
                    }
                }).collect(Collectors.joining());
            }
        }
        // Otherwise the file is read as a zip: ODT, DOCX, PPTX and ODP are zip packages, and every
        // entry ending in .xml is appended in archive order.
        StringBuilder text = new StringBuilder();
        try (InputStream in = Files.newInputStream(output); ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                if (e.getName().endsWith(".xml")) {
                    text.append(new String(zip.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
        }
        // Empty text means no XML entry was found, as for a plain out.html, so the file is read
        // whole as text.
        return text.length() > 0 ? text.toString() : Files.readString(output);
    }

    @ParameterizedTest
    @CsvSource({ "document.xml, HTML, out.html", "document.xml, ODT, out.odt", "document.xml, OPENXML, out.docx", "presentation.xml, PPT, out.pptx",
            "presentation.xml, ODP, out.odp", "website.xml, WEBSITE, site" })
    void eachSampleTemplateIsGeneratedToItsFormats(String template, DocumentFormat format, String target) throws IOException {
        Path output = this.dir.resolve(target);
        // JUnit turns the format column into the DocumentFormat constant. An empty error list is
        // required, then the output must name both Library and LendingManager.
        assertEquals(List.of(), generate(template(template), format, output));
        String text = read(output);
        assertTrue(text.contains("Library") && text.contains("LendingManager"), text);
    }

    @Test
    void theDocumentTakesItsMetadataRevisionAndTableLayoutFromTheRootNode() throws IOException {
        TemplateModel model = template("document.xml");
        RootNode root = new RootNode(root(model));
        // Replaces all root parameters with just these two; a TOC depth of "1" is why no "toc2"
        // entry may appear.
        root.setParameters(List.of(new TemplateParameter("Title", "", "Library catalogue"), new TemplateParameter("TOC Depth", "", "1")));
        root.setVersion("2.0");
        root.setReleaseNotes("First issue");
        Path output = this.dir.resolve("doc.html");
        generate(model, DocumentFormat.HTML, output);

        String html = Files.readString(output);
        assertTrue(html.contains("<meta name=\"Title\" content=\"Library catalogue\">"), html);
        // TOC and revisions before the content, with one TOC level; tables of tables and figures after it
        int toc = html.indexOf("Table of contents");
        int revision = html.indexOf("First issue");
        int content = html.indexOf("The library domain");
        int tables = html.indexOf("Table of tables");
        assertTrue(toc >= 0 && toc < revision && revision < content && content < tables && html.indexOf("Table of figures") > content, html);
        assertTrue(html.contains("2.0") && !html.contains("class=\"toc2\""), html);
    }

    @Test
    void odpSlidesThatOverflowGoOnToAContinuationSlide() throws IOException {
        TemplateModel model = template("presentation.xml");
        // The class names of the Domain slide become paragraphs of several lines each.
        new ParagraphNode(node(model.getRoots(), "Class name")).setText("$Name " + "is a class of the library model, described at length. ".repeat(8));
        Path output = this.dir.resolve("slides.odp");
        generate(model, DocumentFormat.ODP, output);

        String xml = read(output);
        // Keeps only the first presentation body, so frames in other XML parts such as styles are
        // not checked.
        xml = xml.substring(xml.indexOf("<office:presentation>"), xml.indexOf("</office:presentation>"));
        Matcher frame = Pattern.compile("<draw:frame[^>]*>").matcher(xml);
        while (frame.find()) {
            // Each frame's bottom edge must be at most 21 cm, counting y plus height; for example
            // y=3.5 and height=17.0 gives 20.5, which passes.
            assertTrue(length(frame.group(), "svg:y") + length(frame.group(), "svg:height") <= 21, frame.group());
        }
        // Splitting on the title text gives more than two pieces only if it appears at least
        // twice; two occurrences give three pieces.
        assertTrue(xml.split(">2 Domain<").length > 2, "the Domain slide and its continuations");
    }

    /**
     * Depth-first in list order, returning the first node whose name matches exactly, or null when
     * none does.
     */
    private static ITemplateNode node(List<? extends ITreeNode> nodes, String name) {
        for (ITreeNode n : nodes) {
            ITemplateNode found = n.getName().equals(name) ? (ITemplateNode) n : node(n.getChildren(), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static double length(String element, String attribute) {
        // Reads the number in attribute="...cm". A missing attribute or another unit fails the
        // assertion instead of yielding zero.
        Matcher m = Pattern.compile(attribute + "=\"([\\d.]+)cm\"").matcher(element);
        assertTrue(m.find(), element);
        return Double.parseDouble(m.group(1));
    }

    @Test
    void aFormatTheOutputNodeDoesNotTakeProducesNothing() throws IOException {
        TemplateModel document = template("document.xml");
        // Turns off the document node's HTML flag; generating HTML must still report no error.
        new DocumentNode((ITemplateNode) root(document).getChildren().get(0)).setHtmlCompatible(false);
        assertEquals(List.of(), generate(document, DocumentFormat.HTML, this.dir.resolve("doc.html")));

        TemplateModel presentation = template("presentation.xml");
        new PresentationNode((ITemplateNode) root(presentation).getChildren().get(0)).setOdpCompatible(false);
        assertEquals(List.of(), generate(presentation, DocumentFormat.ODP, this.dir.resolve("slides.odp")));

        // a web site is written for WEBSITE only
        assertEquals(List.of(), generate(template("website.xml"), DocumentFormat.HTML, this.dir.resolve("site.html")));

        // None of the three runs may create a file or folder, so a refused format writes nothing
        // at all, not even an empty file.
        try (Stream<Path> files = Files.list(this.dir)) {
            assertEquals(0, files.count());
        }
    }
}
