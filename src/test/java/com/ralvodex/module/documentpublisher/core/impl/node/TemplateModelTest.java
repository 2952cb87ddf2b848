/*
 * Checks that TemplateModel.load turns a bundled older-format template into a tree of TemplateNode
 * objects. The tree must carry current registered types, parent links, and stored or default
 * values. A saved file must load back into an equal tree. Values are read through typed wrappers
 * such as SectionNode, TableNode and RootNode built around a TemplateNode. Trees are compared with
 * the recursive assertSameTree helper. The sample templates are also audited for errors and
 * round-tripped, and a file with no template must make load throw IOException.
 */
package com.ralvodex.module.documentpublisher.core.impl.node;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvodex.module.documentpublisher.core.api.node.Guard;
import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.api.node.NodeCheckStatus.CheckStatus;
import com.ralvodex.module.documentpublisher.core.api.rt.context.TemplateParameter;
import com.ralvodex.module.documentpublisher.core.impl.NodeManager;
import com.ralvodex.module.documentpublisher.core.impl.standard.other.root.RootNode;
import com.ralvodex.module.documentpublisher.core.impl.standard.other.root.RootType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.section.SectionNode;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.section.SectionType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.table.TableNode;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.table.TableType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.tablecell.TableCellType;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Templates are opened from and saved to template files.
 */
class TemplateModelTest {
    /**
     * JUnit injects a temporary directory for each test, so saved files never collide between
     * tests.
     */
    @TempDir
    Path dir;

    /**
     * The class path URL becomes a URI and then a Path, which needs the resource to be an ordinary
     * file on disk rather than an entry inside a jar.
     */
    private static TemplateModel openOlder() throws Exception {
        return TemplateModel.load(Path.of(TemplateModelTest.class.getResource("older-template.xml").toURI()));
    }

    @Test
    void opensATemplateOfTheOlderVersion() throws Exception {
        // The first root, its first child (the section) and that child's first child (the table);
        // the cast assumes getRoots holds TemplateNode instances.
        TemplateNode root = (TemplateNode) openOlder().getRoots().get(0);
        TemplateNode section = root.getChildren().get(0);
        TemplateNode table = section.getChildren().get(0);

        // older type names are mapped to the registered current types
        assertSame(RootType.class, root.getType().getClass());
        // Compared by identity with the instance NodeManager holds under the class name, so
        // loading must hand out that very type object rather than a new one.
        assertSame(NodeManager.getInstance().getType(SectionType.class.getName()), section.getType());
        assertSame(TableType.class, table.getType().getClass());
        // Loading must also restore parent links, not only child lists.
        assertSame(section, table.getParent());
        assertEquals(List.of("Library template", "Chapter", "Books"), List.of(root.getName(), section.getName(), table.getName()));
        // stored values, whatever accessor wrote them
        assertEquals("Chapter $Name", new SectionNode(section).getText());
        assertFalse(new SectionNode(section).isNumbering());
        assertEquals(3, new TableNode(table).getNbLines());
        // values never set read the type's defaults
        assertEquals("Titre1", new SectionNode(section).getSectionStyle());
        assertTrue(new SectionNode(section).isRemoveEmptySection());
        assertEquals("TableauNormal", new TableNode(table).getTableStyle());
        // Names are collected in order, so the expected list checks both which defaults exist and
        // their order: ten entries, the last being "TOC Depth".
        List<String> parameters = new ArrayList<>();
        for (TemplateParameter p : new RootNode(root).getParameters()) {
            parameters.add(p.getName());
        }
        assertEquals(List.of("Title", "Subject", "Category", "Status", "Author", "Version", "Company", "Address", "Copyright",
                "TOC Depth"), parameters);
    }

    @Test
    void savedTemplateOpensAgainWithTheSameTreeAndValues() throws Exception {
        TemplateModel model = openOlder();
        TemplateNode root = (TemplateNode) model.getRoots().get(0);
        TemplateNode section = root.getChildren().get(0);
        List<ITemplateNode> changed = new ArrayList<>();
        // The assertion below expects exactly one entry, from the explicit fireNodeChanged on the
        // section, so the setters and addChild before it must not report through this listener.
        model.addNodeChangeListener(changed::add);
        section.setGuard(new Guard(Guard.GuardMode.JYTHON, "elt.getName() != 'Loan'"));
        new TableNode(section.getChildren().get(0)).setHeaderTitle(0, "Title");
        // Adds a table cell under the table, so the saved tree has one more child than the file it
        // came from.
        section.getChildren().get(0).addChild(new TemplateNode(model, NodeManager.getInstance().getType(TableCellType.class.getName())));
        RootNode rootNode = new RootNode(root);
        // The list is read, extended and written back; the new entry lands at index 10 after the
        // ten loaded parameters, which is where the reopened model is checked.
        List<TemplateParameter> parameters = rootNode.getParameters();
        parameters.add(new TemplateParameter("Audience", "Readers of the document", "Staff"));
        rootNode.setParameters(parameters);
        section.fireNodeChanged();
        assertEquals(List.of(section), changed);
        assertTrue(model.isModified());

        Path file = this.dir.resolve("saved.xml");
        model.save(file);
        // Saving clears the modified flag that the edits above set.
        assertFalse(model.isModified());
        assertFalse(Files.readString(file).contains(".nodes."), "older type names are not written back");

        TemplateNode reopened = (TemplateNode) TemplateModel.load(file).getRoots().get(0);
        // The reopened tree is compared with the edited in-memory tree, so the guard, header
        // title, added cell and new parameter must all survive the round trip.
        assertSameTree(root, reopened);
        assertEquals("Audience", new RootNode(reopened).getParameters().get(10).getName());
    }

    @Test
    void sampleTemplatesOpenAuditCleanAndSaveUnchanged() throws Exception {
        // The returned element list is not used here; only the loading matters.
        org.modelio.stub.ProjectLoader.load(Path.of("stubs/sample/project.xml"));
        for (String name : List.of("document.xml", "presentation.xml", "website.xml")) {
            TemplateNode root = (TemplateNode) TemplateModel.load(Path.of("stubs/sample", name)).getRoots().get(0);
            // The audit runs before saving, so a template with errors fails before anything is
            // written.
            assertNoError(root);
            Path file = this.dir.resolve(name);
            // Each template is saved through the model reached from its own root, into a file of
            // the same name in the temporary directory.
            root.getTemplateModel().save(file);
            assertSameTree(root, (TemplateNode) TemplateModel.load(file).getRoots().get(0));
        }
    }

    /**
     * Audits through the node type's expert, then requires the status it stored to be anything but
     * ERROR (warnings pass), recursing depth-first; the node name serves as the failure message.
     */
    private static void assertNoError(TemplateNode node) {
        node.getType().getExpert().audit(node);
        assertTrue(node.getCheckState().getCode() != CheckStatus.ERROR, node.getName());
        node.getChildren().forEach(TemplateModelTest::assertNoError);
    }

    @Test
    void aFileWithoutTemplateIsRefused() throws Exception {
        // Well-formed XML whose root element holds no template; load must refuse it with
        // IOException rather than return an empty model.
        Path file = Files.writeString(this.dir.resolve("empty.xml"), "<?xml version=\"1.0\"?><java/>");
        assertThrows(IOException.class, () -> TemplateModel.load(file));
    }

    /**
     * Compares type by identity, then name, uid, parameter values, guard mode and condition, child
     * count, and each child pair in order. It also checks that every reopened child points back to
     * its reopened parent.
     */
    private static void assertSameTree(TemplateNode expected, TemplateNode actual) {
        assertSame(expected.getType(), actual.getType());
        assertEquals(expected.getName(), actual.getName());
        assertEquals(expected.getUid(), actual.getUid());
        assertEquals(expected.getParameters().getValues(), actual.getParameters().getValues());
        assertEquals(expected.getGuard().getMode(), actual.getGuard().getMode());
        assertEquals(expected.getGuard().getCondition(), actual.getGuard().getCondition());
        assertEquals(expected.getChildren().size(), actual.getChildren().size());
        for (int i = 0; i < expected.getChildren().size(); i++) {
            assertSame(actual, actual.getChildren().get(i).getParent());
            assertSameTree(expected.getChildren().get(i), actual.getChildren().get(i));
        }
    }
}
