/*
 * Builds trees of section nodes with paragraph and navigation children, runs them over the sample
 * package Library and compares the whole HTML output. The helper gives each section a heading
 * style and a title text. Absolute styles such as Titre1 and relative ones such as Titre n+1 set
 * the h level, and numbering prefixes titles with dotted numbers. A section whose children write
 * nothing is dropped, unless it is set to stay and show an alternative text.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.section;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.impl.standard.navigation.smart.SmartNavigationType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.ProductionRun;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.paragraph.ParagraphType;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Sections run by the generator into HTML: title, levels, numbering, page break, and what becomes
 * of a section whose children wrote nothing.
 */
class SectionBehaviorTest {
    @TempDir
    Path dir;

    private final ProductionRun run = new ProductionRun();

    private final SectionType sectionType = new SectionType();

    /**
     * The title text is also used as the node name; a null parent is passed for the section the
     * run starts from.
     */
    private SectionNode section(ITemplateNode parent, String style, String text) {
        SectionNode s = new SectionNode(this.run.node(parent, this.sectionType, text));
        s.setParagraphStyle(style);
        s.setText(text);
        return s;
    }

    @Test
    void sectionWritesNumberedTitleInItsLevelThenItsContent() throws Exception {
        SectionNode top = section(null, "Titre1", "$Name");
        SectionNode inner = section(top.getTemplateNode(), "Titre n+1", "About $Name");
        inner.setStartOnNewPage(true);
        inner.setShowIcon(true);
        // This paragraph has no text set, and the expected output shows it writing the element
        // name; that gives the section content, so it is kept.
        this.run.node(inner.getTemplateNode(), new ParagraphType(), "text");
        SectionNode unnumbered = section(top.getTemplateNode(), "Titre n+1", "Unnumbered");
        unnumbered.setNumbering(false);
        this.run.node(unnumbered.getTemplateNode(), new ParagraphType(), "text");

        // The top section is numbered 1 and its first child 1.1. The page break becomes an inline
        // style on the h2 and the icon becomes a figure right after it. The icon file reference
        // under out_files is rewritten to icon.png before comparing, since the test does not fix
        // its suffix.
        assertEquals("<h1>1 Library</h1>\n"
                + "<h2 style=\"page-break-before:always;\">1.1 About Library</h2>\n<figure>\n<img src=\"icon.png\">\n</figure>\n"
                + "<p>Library</p>\n<h2>Unnumbered</h2>\n<p>Library</p>",
                this.run.outline(top.getTemplateNode(), this.dir, ProductionRun.element("Library"))
                        .replaceAll("<img src=\"out_files/icon_[^>]*>", "<img src=\"icon.png\">"));
    }

    @Test
    void emptySectionIsRemovedOrShowsItsAlternativeText() throws Exception {
        SectionNode top = section(null, "Titre1", "$Name");
        top.setNumbering(false);
        SectionNode removed = section(top.getTemplateNode(), "Titre n+1", "Removed");
        // a navigation that finds nothing: the children of the section write nothing
        this.run.node(removed.getTemplateNode(), new SmartNavigationType(), "nothing");
        SectionNode kept = section(top.getTemplateNode(), "Titre n+1", "Kept");
        kept.setNumbering(false);
        kept.setRemoveEmptySection(false);
        // $Name in the alternative text is resolved against the element, giving Nothing about
        // Library.
        kept.setAlternativeText("Nothing about $Name.");

        assertEquals("<h1>Library</h1>\n<h2>Kept</h2>\n<p>Nothing about Library.</p>",
                this.run.outline(top.getTemplateNode(), this.dir, ProductionRun.element("Library")));
        // the kept section counts as produced, the removed one does not
        assertEquals(1, top.getLastProductionCount());

        // without the kept section, the top section holds only a removed one and goes too
        top.getTemplateNode().getChildren().remove(kept.getTemplateNode());
        // Removing the child from the template tree is enough to change the next run of the same
        // nodes.
        assertEquals("", this.run.outline(top.getTemplateNode(), this.dir, ProductionRun.element("Library")));
        assertEquals(0, top.getLastProductionCount());
    }

    @Test
    void relativeStylesFollowTheEnclosingSectionLevel() throws Exception {
        // Levels traced: Titre n-1 at the root gives h1, Titre3 gives h3, Titre n-1 under it gives
        // h2, Titre n under that stays at h2, and Titre n+1 goes to h3.
        SectionNode top = section(null, "Titre n-1", "top");
        SectionNode third = section(top.getTemplateNode(), "Titre3", "third");
        SectionNode up = section(third.getTemplateNode(), "Titre n-1", "up");
        SectionNode same = section(up.getTemplateNode(), "Titre n", "same");
        SectionNode down = section(same.getTemplateNode(), "Titre n+1", "down");
        // Without this paragraph no section would produce anything, and the previous test shows
        // that empty sections are removed when nothing keeps them.
        this.run.node(down.getTemplateNode(), new ParagraphType(), "text");
        for (SectionNode s : new SectionNode[] { top, third, up, same, down }) {
            s.setNumbering(false);
        }

        assertEquals("<h1>top</h1>\n<h3>third</h3>\n<h2>up</h2>\n<h2>same</h2>\n<h3>down</h3>\n<p>Library</p>",
                this.run.outline(top.getTemplateNode(), this.dir, ProductionRun.element("Library")));
    }
}
