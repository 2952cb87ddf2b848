/*
 * Builds a navigation from a model element along its Descriptor relation to its notes, with one
 * paragraph node under it whose text is $Content. It runs this over the sample package Library and
 * checks the HTML lines. A plain note becomes a p, and an HTML note keeps its list markup inside a
 * div. A picture document becomes a sized img tag and a link document becomes an anchor.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.paragraph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvodex.module.documentpublisher.core.impl.standard.navigation.smart.SmartNavigationType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.ProductionRun;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.modelio.metamodel.uml.infrastructure.ModelElement;
import org.modelio.metamodel.uml.infrastructure.Note;

/**
 * Paragraphs on the notes of the sample package Library: a plain note, an HTML note, an external
 * document note inserting a picture file, and one that is a link.
 */
class ParagraphBehaviorTest {
    @TempDir
    Path dir;

    private final ProductionRun run = new ProductionRun();

    @Test
    void paragraphWritesItsTextWithExternalDocumentsAsLinksOrPictures() throws Exception {
        var nav = this.run.node(null, new SmartNavigationType(), "notes");
        nav.getParameters().setMetaclassValue("inputType", ModelElement.class);
        nav.getParameters().setStringValue("relation", "Descriptor");
        nav.getParameters().setMetaclassValue("outputType", Note.class);
        nav.getParameters().setBooleanValue("sequenceMode", true);
        // With $Content as its text, the paragraph writes the note's own body, as the first
        // expected line shows.
        ParagraphNode paragraph = new ParagraphNode(this.run.node(nav, new ParagraphType(), "content"));
        paragraph.setText("$Content");
        String[] out = this.run.outline(nav, this.dir, ProductionRun.element("Library")).split("\n");
        assertEquals("<p>The library domain: books, authors, members and loans.</p>", out[0]);
        assertEquals("<div><p>The <b>library</b> model &amp; its services:</p><ul><li>the catalogue,</li><li>the loans.</li></ul></div>", out[1]);
        // The whole img tag is matched, so the alt text and the 160 by 80 size must stay as shown;
        // only the directory before the file name is left free.
        assertTrue(out[3].matches("<img src=\"[^\"]*/stubs/sample/overview.png\" alt=\"overview.png\" width=\"160\" height=\"80\">"), out[3]);
        assertEquals("<p><a href=\"https://example.org/library\">Library project site</a></p>", out[out.length - 1]);
    }
}
