/*
 * Drives two SWT chooser dialogs through EditorDriver on the sample document.xml.
 * ProcedureChooser.selectProcedure must return the node picked in its tree. NodeChooser.selectNode
 * must keep OK disabled for a node its filter rejects and return null on Cancel. withDialog takes
 * the call that opens the dialog and a callback that works the open dialog.
 */
package com.ralvodex.module.documentpublisher.core.impl.node.guikit.choosers;

import static com.ralvodex.module.documentpublisher.core.impl.editor.EditorDriver.button;
import static com.ralvodex.module.documentpublisher.core.impl.editor.EditorDriver.find;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.api.node.ITreeNode;
import com.ralvodex.module.documentpublisher.core.impl.editor.EditorDriver;
import com.ralvodex.module.documentpublisher.core.impl.node.TemplateModel;
import com.ralvodex.module.documentpublisher.core.impl.node.guikit.choosers.node.NodeChooser;
import com.ralvodex.module.documentpublisher.core.impl.node.guikit.choosers.node.ProcedureChooser;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.section.SectionType;

import java.nio.file.Path;

import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChoosersTest {

    @Test
    void aNodeIsChosenInTheTemplateTree(@TempDir Path dir) throws Exception {
        try (EditorDriver d = new EditorDriver(dir, "document.xml")) {
            // The model is loaded on its own from the driver's file, and the chooser gets this
            // model, so the result can be compared by identity with its nodes.
            TemplateModel model = TemplateModel.load(d.file);
            ITreeNode document = model.getRoots().get(0).getChildren().get(0);
            // A one-element array lets the lambda store the chooser's result, since a captured
            // local must be effectively final.
            ITemplateNode[] chosen = new ITemplateNode[1];
            d.withDialog(() -> chosen[0] = ProcedureChooser.selectProcedure(d.shell(), model), dialog -> {
                d.choose(find(dialog, Tree.class, t -> true), document.getName());
                d.click(button(dialog, "OK"));
            });
            assertSame(document, chosen[0]);

            // A node the filter refuses leaves OK disabled, and Cancel chooses nothing.
            ITreeNode[] none = { document };
            d.withDialog(() -> none[0] = NodeChooser.selectNode(d.shell(), model.getRoots(),
                    n -> ((ITemplateNode) n).getType() instanceof SectionType), dialog -> {
                        d.choose(find(dialog, Tree.class, t -> true), document.getName());
                        assertFalse(button(dialog, "OK").isEnabled());
                        d.click(button(dialog, "Cancel"));
                    });
            assertNull(none[0]);
        }
    }
}
