/*
 * Drives the template editor through EditorDriver on copies of the sample templates placed in a
 * JUnit temporary directory. One test opens each node of each sample; the others edit a node
 * through its panel and check that the audit runs again, that the title shows the change, and that
 * Save writes values which reading the file back returns. Each driver is closed by
 * try-with-resources, which disposes the editor's shell.
 */
package com.ralvodex.module.documentpublisher.core.impl.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.api.node.ITreeNode;
import com.ralvodex.module.documentpublisher.core.api.node.NodeCheckStatus.CheckStatus;
import com.ralvodex.module.documentpublisher.core.impl.node.TemplateModel;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.paragraph.ParagraphNode;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.section.SectionNode;

import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TemplateEditorTest {

    @Test
    void everySampleTemplateShowsItsTreeAndEachNodePanel(@TempDir Path dir) throws Exception {
        // One driver per sample; the temporary directory is shared, but each sample is copied
        // under its own file name.
        for (String sample : List.of("document.xml", "presentation.xml", "website.xml")) {
            try (EditorDriver d = new EditorDriver(dir, sample)) {
                List<ITemplateNode> shown = d.nodes();
                // The tree must show every node of the file, nested ones included, so its item
                // count equals the recursive count of the loaded roots.
                assertEquals(count(TemplateModel.load(d.file).getRoots()), shown.size(), sample);
                for (ITemplateNode node : shown) {
                    // Selection is by identity, and a selected node must get a visible panel.
                    assertNotNull(d.select(n -> n == node), node.getName());
                    assertTrue(d.panel().isVisible());
                }
            }
        }
    }

    @Test
    void aChangeIsAuditedMarkedAndSaved(@TempDir Path dir) throws Exception {
        try (EditorDriver d = new EditorDriver(dir, "document.xml")) {
            // The sample's "Remarks" section has no text, which its audit reports.
            d.select(n -> n.getName().equals("Remarks"));
            ITemplateNode remarks = d.selected();
            assertEquals(CheckStatus.WARNING, remarks.getCheckState().getCode());

            // type() sets the text and then sends FocusOut, the step at which the panel applies
            // the value to its node.
            d.type(EditorDriver.findAll(d.panel(), Text.class).get(0), "Remarks on $Name");
            // Editing audits the node again, so the warning for the missing text is gone.
            assertEquals(CheckStatus.OK, remarks.getCheckState().getCode());
            assertTrue(d.modified());

            // Saving clears the trailing "*" from the title.
            TemplateModel saved = d.saveAndReload();
            assertFalse(d.modified());
            // The reloaded node is found by uid and read through SectionNode.
            assertEquals("Remarks on $Name", new SectionNode(EditorDriver.same(saved, remarks)).getText());
        }
    }

    @Test
    void theTreeMarksAuditStatesAndTheParagraphPanelEditsItsNode(@TempDir Path dir) throws Exception {
        try (EditorDriver d = new EditorDriver(dir, "document.xml")) {
            // "Remarks" (no text) is a WARNING, the paragraph "Name" is OK: only the first is marked.
            d.select(n -> n.getName().equals("Remarks"));
            // One pixel of the selected item's icon stands for its mark; the paragraph's icon must
            // differ from it at that point.
            int warning = centrePixel(d);
            d.select("ParagraphType");
            ITemplateNode paragraph = d.selected();
            assertNotEquals(warning, centrePixel(d));

            List<Combo> styles = EditorDriver.findAll(d.panel(), Combo.class);
            assertEquals("None", styles.get(1).getText());
            // The second combo starts at "None" and is set to "lev", which must survive a save and
            // reload as the character style.
            d.choose(styles.get(1), "lev");
            d.type(d.texts().get(0), "$Name ($Label)");

            ParagraphNode saved = new ParagraphNode(EditorDriver.same(d.saveAndReload(), paragraph));
            assertEquals("lev", saved.getCharacterStyle());
            assertEquals("$Name ($Label)", saved.getText());
        }
    }

    private static int centrePixel(EditorDriver d) {
        // Reads the pixel at (8, 8) of the selected tree item's image; it throws when nothing is
        // selected.
        return EditorDriver.find(d.shell(), Tree.class, t -> true).getSelection()[0].getImage().getImageData().getPixel(8, 8);
    }

    /**
     * Counts a forest depth first: the size of each level plus the count below each node, e.g. one
     * root with children A and B, A having one child, gives 1 + 2 + 1 = 4.
     */
    private static int count(List<? extends ITreeNode> nodes) {
        int n = nodes.size();
        for (ITreeNode node : nodes) {
            n += count(node.getChildren());
        }
        return n;
    }
}
