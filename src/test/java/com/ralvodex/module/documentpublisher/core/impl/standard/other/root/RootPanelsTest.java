/*
 * Drives the template editor through EditorDriver on sample templates and checks that the root,
 * presentation and web site panels write what is typed or clicked into their nodes. Each test
 * opens a driver on a template in a JUnit temporary folder, selects a tree node by its type name,
 * acts on widgets found in the selected panel, and reads the node back through its wrapper class.
 * It checks the node both at once and after saveAndReload, where same looks up, in the reloaded
 * model, the node matching one taken before the reload.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.other.root;

import static com.ralvodex.module.documentpublisher.core.impl.editor.EditorDriver.button;
import static com.ralvodex.module.documentpublisher.core.impl.editor.EditorDriver.find;
import static com.ralvodex.module.documentpublisher.core.impl.editor.EditorDriver.same;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.api.rt.context.TemplateParameter;
import com.ralvodex.module.documentpublisher.core.impl.editor.EditorDriver;
import com.ralvodex.module.documentpublisher.core.impl.node.TemplateModel;
import com.ralvodex.module.documentpublisher.core.impl.standard.roots.presentation.PresentationNode;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RootPanelsTest {

    /**
     * The two templates are opened one after the other, each in its own try-with-resources block,
     * so the first driver is closed before the second opens in the same folder.
     */
    @Test
    void rootPresentationAndWebSitePanelsEditTheirNodes(@TempDir Path dir) throws Exception {
        try (EditorDriver d = new EditorDriver(dir, "presentation.xml")) {
            // Root: the description field, and the version cell edited in place.
            d.select("RootType");
            ITemplateNode root = d.selected();
            // The description is told apart from the single-line fields by the SWT.MULTI bit of
            // the widget style.
            d.type(find(d.panel(), Text.class, t -> (t.getStyle() & SWT.MULTI) != 0), "Slides of the library");
            assertTrue(d.modified());
            // The cell editor has the focus while the version is typed.
            Table table = find(d.panel(), Table.class, t -> true);
            // Choosing the Version row is what opens the cell editor that is looked up inside the
            // table just below.
            d.choose(table, "Version");
            Text cell = find(table, Text.class, t -> true);
            cell.setFocus();
            cell.setText("2.1");
            // flush lets the pending edit reach the table before it is read; the check expects the
            // Version row at index 1 and its value in column 1.
            d.flush();
            assertEquals("2.1", find(d.panel(), Table.class, t -> true).getItem(1).getText(1));

            // Presentation: its own format check box below the root part.
            d.select("PresentationType");
            ITemplateNode presentation = d.selected();
            // One click leaves PPTX off, as the assertion shows, so the sample starts with the
            // flag on; the node is read straight away, with no save in between.
            d.click(d.button("PPTX"));
            assertFalse(new PresentationNode(presentation).isPptxCompatible());

            TemplateModel saved = d.saveAndReload();
            assertEquals("Slides of the library", new RootNode(same(saved, root)).getDescription());
            assertEquals("2.1", new RootNode(same(saved, root)).getVersion());
            assertFalse(new PresentationNode(same(saved, presentation)).isPptxCompatible());
            // ODP is still on after saving, so toggling one format leaves the other untouched.
            assertTrue(new PresentationNode(same(saved, presentation)).isOdpCompatible());
        }
        try (EditorDriver d = new EditorDriver(dir, "website.xml")) {
            d.select("WebSiteType");
            ITemplateNode site = d.selected();
            // The web site root panel's description is found by the same multi-line test as the
            // root panel's.
            d.type(find(d.panel(), Text.class, t -> (t.getStyle() & SWT.MULTI) != 0), "The site");
            assertEquals("The site", new RootNode(same(d.saveAndReload(), site)).getDescription());
        }
    }

    @Test
    void templateParametersAreAddedInTheirDialog(@TempDir Path dir) throws Exception {
        try (EditorDriver d = new EditorDriver(dir, "document.xml")) {
            d.select("RootType");
            ITemplateNode root = d.selected();
            // withDialog is given the action that opens the dialog and a callback run with that
            // dialog, so its widgets are reached while it is open.
            d.withDialog(() -> d.click(d.button("Edit template parameters")), dialog -> {
                d.click(button(dialog, "Add"));
                // The new row's name cell is being edited: type the name and press Enter.
                Text cell = find(dialog, Text.class, Text::isVisible);
                cell.setText("Reviewer");
                // DefaultSelection is the event SWT sends to a Text when Enter is pressed; firing
                // it by hand commits the name.
                cell.notifyListeners(SWT.DefaultSelection, new Event());
                d.click(button(dialog, "OK"));
            });
            assertTrue(d.modified());
            List<String> names = new RootNode(same(d.saveAndReload(), root)).getParameters().stream()
                    .map(TemplateParameter::getName).collect(Collectors.toList());
            // The added parameter is expected after every parameter the template already had.
            assertEquals("Reviewer", names.get(names.size() - 1));
            assertTrue(names.contains("TOC Depth"), "the other parameters stay");
        }
    }
}
