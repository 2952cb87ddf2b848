package com.ralvodex.module.documentpublisher.core.impl.standard.navigation.smart;

import static com.ralvodex.module.documentpublisher.core.impl.editor.EditorDriver.button;
import static com.ralvodex.module.documentpublisher.core.impl.editor.EditorDriver.find;
import static com.ralvodex.module.documentpublisher.core.impl.editor.EditorDriver.findAll;
import static com.ralvodex.module.documentpublisher.core.impl.editor.EditorDriver.same;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.impl.editor.EditorDriver;

import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.widgets.Button;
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
            boolean sorted = new SmartNavigationNode(classes).isSort();
            d.click(button(d.panel(), "Group"));
            d.click(button(d.panel(), "Sort by name"));
            List<Button> choosers = findAll(d.panel(), Button.class).stream().filter(b -> b.getText().equals("...")).toList();

            // The relation explorer: a relation leading to notes makes the output type Note.
            d.withDialog(() -> d.click(choosers.get(1)), dialog -> {
                d.choose(find(dialog, Table.class, t -> true), "Descriptor -> Note");
                d.click(button(dialog, "OK"));
            });
            SmartNavigationNode node = new SmartNavigationNode(classes);
            assertEquals("Descriptor", node.getRelation());
            assertEquals(Note.class, node.getOutputType());
            assertEquals("Infrastructure.Note", findAll(d.panel(), Text.class).get(2).getText());

            // The metaclass chooser offers the input metaclasses on the line of the parent's output.
            d.withDialog(() -> d.click(choosers.get(0)), dialog -> {
                d.choose(find(dialog, Tree.class, t -> true), "ModelTree");
                d.click(button(dialog, "OK"));
            });
            assertEquals(ModelTree.class, node.getInputType());
            assertTrue(d.modified());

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
            Text relation = findAll(d.panel(), Text.class).get(1);
            d.type(relation, "NoSuchRelation");
            assertEquals("NoSuchRelation", new SmartNavigationNode(classes).getRelation());
            d.type(relation, "Descriptor");
            assertEquals("Descriptor", new SmartNavigationNode(classes).getRelation());
            assertEquals(Note.class, new SmartNavigationNode(classes).getOutputType(), "the output follows the relation");
        }
    }
}
