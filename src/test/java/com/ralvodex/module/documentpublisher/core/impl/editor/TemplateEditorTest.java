package com.ralvodex.module.documentpublisher.core.impl.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.api.node.ITreeNode;
import com.ralvodex.module.documentpublisher.core.api.node.NodeCheckStatus.CheckStatus;
import com.ralvodex.module.documentpublisher.core.impl.node.TemplateModel;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.section.SectionNode;

import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TemplateEditorTest {

    @Test
    void everySampleTemplateShowsItsTreeAndEachNodePanel(@TempDir Path dir) throws Exception {
        for (String sample : List.of("document.xml", "presentation.xml", "website.xml")) {
            try (EditorDriver d = new EditorDriver(dir, sample)) {
                List<ITemplateNode> shown = d.nodes();
                assertEquals(count(TemplateModel.load(d.file).getRoots()), shown.size(), sample);
                for (ITemplateNode node : shown) {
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

            d.type(EditorDriver.findAll(d.panel(), Text.class).get(0), "Remarks on $Name");
            assertEquals(CheckStatus.OK, remarks.getCheckState().getCode());
            assertTrue(d.modified());

            TemplateModel saved = d.saveAndReload();
            assertFalse(d.modified());
            assertEquals("Remarks on $Name", new SectionNode(EditorDriver.same(saved, remarks)).getText());
        }
    }

    private static int count(List<? extends ITreeNode> nodes) {
        int n = nodes.size();
        for (ITreeNode node : nodes) {
            n += count(node.getChildren());
        }
        return n;
    }
}
