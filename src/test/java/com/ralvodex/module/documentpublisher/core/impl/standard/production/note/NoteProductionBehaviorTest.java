/*
 * Runs a note production node as the only template node over the sample package Library and checks
 * the HTML lines it writes in WhenNamed alinea mode. The unnamed description comes first as a bare
 * paragraph. Each named note gets a bold title paragraph before its content. A picture document
 * becomes an img tag and a link document becomes an anchor.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.note;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvodex.module.documentpublisher.core.impl.standard.production.ProductionRun;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The description notes of the sample package Library: a plain one, "Overview figure" inserting a
 * picture file and "Project site" that is a link.
 */
class NoteProductionBehaviorTest {
    @TempDir
    Path dir;

    private final ProductionRun run = new ProductionRun();

    @Test
    void notesUnderTheirAlineaWithExternalDocumentsAsPictureOrLink() throws Exception {
        NoteProductionNode node = new NoteProductionNode(this.run.node(null, new NoteProductionType(), "notes"));
        node.setAlineaMode(NoteProductionType.AlineaMode.WhenNamed);
        // Splitting on newlines lets the assertions address single output lines.
        String[] out = this.run.outline(node.getTemplateNode(), this.dir, ProductionRun.element("Library")).split("\n");
        assertEquals("<p>The library domain: books, authors, members and loans.</p>", out[0]);
        assertEquals("<p><strong>Overview figure</strong></p>", out[1]);
        assertTrue(out[3].matches("<img src=\"[^\"]*/stubs/sample/overview.png\".*"), out[3]);
        // These are counted from the end, so the checks hold however many lines the picture note
        // writes before them.
        assertEquals("<p><strong>Project site</strong></p>", out[out.length - 2]);
        assertEquals("<p><a href=\"https://example.org/library\">Library project site</a></p>", out[out.length - 1]);
    }
}
