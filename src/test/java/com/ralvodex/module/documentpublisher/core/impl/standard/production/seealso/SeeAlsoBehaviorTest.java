package com.ralvodex.module.documentpublisher.core.impl.standard.production.seealso;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralvodex.module.documentpublisher.core.impl.standard.production.ProductionRun;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * See-also paragraphs on the sample classes: Book depends on Author (see_also) and Loan (trace);
 * Author (see_also), CatalogueService (see_also) and Loan (no stereotype) depend on Book.
 */
class SeeAlsoBehaviorTest {
    @TempDir
    Path dir;

    private final ProductionRun run = new ProductionRun();

    private String seeAlso(String element, String stereotype, boolean bothWays) throws Exception {
        SeeAlsoNode node = new SeeAlsoNode(this.run.node(null, new SeeAlsoType(), "see also"));
        node.setStereotype(stereotype);
        node.setBidirectional(bothWays);
        node.setStartSeparator("See ");
        node.setSeparator(", ");
        node.setEndSeparator(".");
        return this.run.outline(node.getTemplateNode(), this.dir, ProductionRun.element(element));
    }

    @Test
    void referencesTheElementsLinkedByStereotypedDependencies() throws Exception {
        assertEquals("<p>See Author.</p>", seeAlso("Book", "see_also", false));
        assertEquals("<p>See Author, CatalogueService.</p>", seeAlso("Book", "see_also", true));
        assertEquals("<p>See Author, Loan, CatalogueService.</p>", seeAlso("Book", "None", true));
        assertEquals("<p>See Loan.</p>", seeAlso("Book", "No Stereotype", true));
        // Member has no outgoing dependency: no paragraph at all
        assertEquals("", seeAlso("Member", "see_also", false));
    }
}
