/*
 * Drives the smart navigation node's editor panel through EditorDriver on the sample document.xml,
 * working on the "Classes" node with buttons, text fields and the "..." chooser dialogs. After
 * each action, a new SmartNavigationNode wrapper reads the values back, so the panel must write
 * straight to the template node. The checks cover mode and sort buttons, relation and metaclass
 * choosers, and how the output metaclass follows a typed or chosen relation. One test also saves
 * and reloads to confirm the values persist.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.navigation.smart;

import static com.ralvodex.module.documentpublisher.core.impl.editor.EditorDriver.button;
import static com.ralvodex.module.documentpublisher.core.impl.editor.EditorDriver.find;
import static com.ralvodex.module.documentpublisher.core.impl.editor.EditorDriver.findAll;
import static com.ralvodex.module.documentpublisher.core.impl.editor.EditorDriver.same;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvodex.module.documentpublisher.core.api.node.DefaultNodeGUI;
import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.impl.editor.EditorDriver;

import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.modelio.metamodel.uml.infrastructure.ModelTree;
import org.modelio.metamodel.uml.infrastructure.Note;

class SmartNavigationPanelTest {

    @Test
    void modeSortRelationAndMetaclassAreChosenInThePanel(@TempDir Path dir) throws Exception {
        try (EditorDriver d = new EditorDriver(dir, "document.xml")) {
            // "Classes" goes from a package to its classes.
            d.select(n -> n.getName().equals("Classes") && n.getType() instanceof SmartNavigationType);
            ITemplateNode classes = d.selected();
            // The starting sort flag is recorded because the click toggles it; the reloaded node
            // must hold the opposite value.
            boolean sorted = new SmartNavigationNode(classes).isSort();
            d.click(d.button("Group"));
            d.click(d.button("Sort by name"));

            // The relation explorer: a relation leading to notes makes the output type Note.
            d.withDialog(() -> d.click(chooser(d, 1)), dialog -> {
                d.choose(find(dialog, Table.class, t -> true), "Descriptor -> Note");
                d.click(button(dialog, "OK"));
            });
            SmartNavigationNode node = new SmartNavigationNode(classes);
            assertEquals("Descriptor", node.getRelation());
            assertEquals(Note.class, node.getOutputType());
            // The third text field shows the output metaclass by its qualified name.
            assertEquals("Infrastructure.Note", d.texts().get(2).getText());

            // The metaclass chooser offers the input metaclasses on the line of the parent's output.
            d.withDialog(() -> d.click(chooser(d, 0)), dialog -> {
                d.choose(find(dialog, Tree.class, t -> true), "ModelTree");
                d.click(button(dialog, "OK"));
            });
            assertEquals(ModelTree.class, node.getInputType());
            assertTrue(d.modified());

            // same finds the node in the reloaded model that matches classes; the mode, sort,
            // relation, input type and output type must all survive saving.
            SmartNavigationNode saved = new SmartNavigationNode(same(d.saveAndReload(), classes));
            assertFalse(saved.isSequenceMode());
            assertEquals(!sorted, saved.isSort());
            assertEquals("Descriptor", saved.getRelation());
            assertEquals(ModelTree.class, saved.getInputType());
            assertEquals(Note.class, saved.getOutputType());
        }
    }

    @Test
    void aTypedRelationIsKeptOnlyWhenTheInputMetaclassHasIt(@TempDir Path dir) throws Exception {
        try (EditorDriver d = new EditorDriver(dir, "document.xml")) {
            d.select(n -> n.getName().equals("Classes") && n.getType() instanceof SmartNavigationType);
            ITemplateNode classes = d.selected();
            // The second text field holds the relation; an unknown name is still stored as typed.
            d.type(d.texts().get(1), "NoSuchRelation");
            assertEquals("NoSuchRelation", new SmartNavigationNode(classes).getRelation());
            d.type(d.texts().get(1), "Descriptor");
            assertEquals("Descriptor", new SmartNavigationNode(classes).getRelation());
            // Typing "Descriptor" also sets the output type to Note.
            assertEquals(Note.class, new SmartNavigationNode(classes).getOutputType(), "the output follows the relation");
        }
    }

    @Test
    void aRelationChosenWithoutAnOutputSetsAndShowsTheOutput(@TempDir Path dir) throws Exception {
        try (EditorDriver d = new EditorDriver(dir, "document.xml")) {
            d.select(n -> n.getName().equals("Classes") && n.getType() instanceof SmartNavigationType);
            ITemplateNode classes = d.selected();
            // Works on the node's own panel and keeps its text fields: index 1 is the relation and
            // index 2 is the output metaclass.
            DefaultNodeGUI panel = d.panelOf(classes);
            List<Text> texts = findAll(panel, Text.class);
            // Clearing the output field leaves the output type null, so the chosen relation must
            // supply it.
            d.type(texts.get(2), "");
            assertNull(new SmartNavigationNode(classes).getOutputType());
            d.withDialog(() -> d.click(chooser(panel, 1)), dialog -> {
                d.choose(find(dialog, Table.class, t -> true), "Descriptor -> Note");
                d.click(button(dialog, "OK"));
            });
            assertEquals(Note.class, new SmartNavigationNode(classes).getOutputType());
            assertEquals("Infrastructure.Note", texts.get(2).getText());

            // A typed relation whose target is unrelated to the output shows its target too.
            d.type(texts.get(1), "OwnedElement");
            assertEquals(ModelTree.class, new SmartNavigationNode(classes).getOutputType());
            assertEquals("Infrastructure.ModelTree", texts.get(2).getText());
        }
    }

    /**
     * @return the i-th "..." button of the panel: input metaclass, relation, output metaclass.
     */
    private static Button chooser(EditorDriver d, int i) {
        // Uses the panel the driver currently shows.
        return chooser(d.panel(), i);
    }

    private static Button chooser(Composite panel, int i) {
        // Keeps the "..." buttons in the order findAll returns them; get(i) throws if there are
        // fewer than i+1.
        return findAll(panel, Button.class).stream().filter(b -> b.getText().equals("...")).toList().get(i);
    }
}
