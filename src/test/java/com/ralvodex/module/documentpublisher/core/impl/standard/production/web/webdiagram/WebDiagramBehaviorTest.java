/*
 * Runs a web diagram node over the sample diagram Domain classes and checks the written image file
 * and its clickable map. The map holds one area per shown element, with inner areas first and
 * links built from a pattern.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.web.webdiagram;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvodex.module.documentpublisher.core.impl.standard.production.ProductionRun;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The sample diagram "Domain classes": four classes and the Services package holding
 * LendingService.
 */
class WebDiagramBehaviorTest {
    @TempDir
    Path dir;

    private final ProductionRun run = new ProductionRun();

    @Test
    void diagramImageWithAClickableAreaPerElementShown() throws Exception {
        WebDiagramNode node = new WebDiagramNode(this.run.node(null, new WebDiagramType(), "diagram"));
        node.setJavaScriptLink(false);
        // With JavaScript links off, the pattern #_$Name becomes a plain href, #_Book for Book.
        node.setLinkPattern("#_$Name");
        String out = this.run.outline(node.getTemplateNode(), this.dir, ProductionRun.element("Domain classes"));
        // Captures the img src, a path relative to the output directory, to check that the image
        // file is not empty.
        String image = out.replaceAll("(?s).*<img src=\"([^\"]*)\".*", "$1");
        assertTrue(Files.size(this.dir.resolve(image)) > 0, image);
        // inner areas come before the area holding them, so that they stay clickable
        StringBuilder titles = new StringBuilder();
        Matcher area = Pattern.compile("<area [^>]*title=\"([^\"]*)\"").matcher(out);
        while (area.find()) {
            titles.append(area.group(1)).append(' ');
        }
        assertEquals("LendingService Services Loan Member Author Book ", titles.toString());
        // Book's area is a 140 by 60 rectangle starting at 5,5.
        assertTrue(out.contains("<area shape=\"rect\" coords=\"5,5,145,65\" href=\"#_Book\""), out);
        assertTrue(out.contains("<figcaption>Domain classes</figcaption>"), out);
    }
}
