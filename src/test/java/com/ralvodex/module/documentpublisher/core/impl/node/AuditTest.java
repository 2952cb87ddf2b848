/*
 * Builds a small template tree by hand, runs each node type's expert audit over it parent first,
 * and checks the status code each node ends with. The second test puts the same tree into a JFace
 * TreeViewer with the module's label provider and checks, by image identity, the icon each row
 * shows. Nodes are kept by name in a map so that tests and helpers refer to them by name; the
 * model and map are instance fields, so each test builds into empty ones. The sample project is
 * loaded once before all tests.
 */
package com.ralvodex.module.documentpublisher.core.impl.node;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ralvodex.module.documentpublisher.core.api.node.INodeType;
import com.ralvodex.module.documentpublisher.core.api.node.ITreeNode;
import com.ralvodex.module.documentpublisher.core.api.node.NodeCheckStatus.CheckStatus;
import com.ralvodex.module.documentpublisher.core.impl.node.guikit.TreeNodeLabelProvider;
import com.ralvodex.module.documentpublisher.core.impl.node.guikit.images.NodeImageRegistry;
import com.ralvodex.module.documentpublisher.core.impl.standard.navigation.smart.SmartNavigationType;
import com.ralvodex.module.documentpublisher.core.impl.standard.other.root.RootType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.document.DocumentType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.section.SectionType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.table.TableType;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.modelio.metamodel.uml.statik.Class;
import org.modelio.metamodel.uml.statik.Package;
import org.modelio.stub.ProjectLoader;

/**
 * Each type's expert audits its nodes, and the explorer shows the states rolled up.
 */
class AuditTest {
    /**
     * Every node is created in this model, but only the explorer test registers the root with it.
     */
    private final TemplateModel model = new TemplateModel();

    /**
     * Names must differ: a second node added under the same name would replace the first in this
     * map.
     */
    private final Map<String, TemplateNode> nodes = new HashMap<>();

    @BeforeAll
    static void loadProject() {
        ProjectLoader.load(Path.of("stubs/sample/project.xml"));
    }

    /**
     * root / doc / sec { empty { nav }, nav2, nav3 { perClass }, table { misplaced } }
     */
    private TemplateNode buildAndAudit() {
        TemplateNode root = add(null, "root", new RootType());
        add(root, "doc", new DocumentType());
        TemplateNode sec = add(get("doc"), "sec", new SectionType());
        // An empty text is what makes "empty" a WARNING.
        add(sec, "empty", new SectionType()).getParameters().setI18nStringValue(SectionType.TEXT, "");
        // Left with no parameters set, this node is reported as an ERROR.
        add(get("empty"), "nav", new SmartNavigationType());
        TemplateNode nav2 = add(sec, "nav2", new SmartNavigationType());
        nav2.getParameters().setMetaclassValue("inputType", Class.class);
        // From Class through "Impacted" is reported as an ERROR; the same node set to
        // "OwnedElement" later is OK.
        nav2.getParameters().setStringValue(SmartNavigationType.RELATION, "Impacted");
        TemplateNode nav3 = add(sec, "nav3", new SmartNavigationType());
        nav3.getParameters().setMetaclassValue("inputType", Package.class);
        // From Package through "OwnedElement" to Class is accepted, and the section under it is OK
        // too.
        nav3.getParameters().setStringValue(SmartNavigationType.RELATION, "OwnedElement");
        nav3.getParameters().setMetaclassValue("outputType", Class.class);
        add(nav3, "perClass", new SectionType());
        // A section placed inside a table; the table stays OK while the section is an ERROR.
        add(add(sec, "table", new TableType()), "misplaced", new SectionType());
        // The whole tree is audited once built, so every node has a check state before the tests
        // read it.
        audit(root);
        return root;
    }

    @Test
    void eachExpertReportsItsFindings() {
        buildAndAudit();

        assertEquals(CheckStatus.OK, code("doc"));
        // directly under the document node, which takes over the output under the root
        assertEquals(CheckStatus.OK, code("sec"));
        assertEquals(CheckStatus.WARNING, code("empty"));
        assertEquals(CheckStatus.ERROR, code("nav"));
        assertEquals(CheckStatus.ERROR, code("nav2"));
        assertEquals(CheckStatus.OK, code("nav3"));
        // below a navigation node, a node stands under the nearest other ancestor
        assertEquals(CheckStatus.OK, code("perClass"));
        assertEquals(CheckStatus.OK, code("table"));
        // a table is no possible parent of a section
        assertEquals(CheckStatus.ERROR, code("misplaced"));

        // an audit starts from a clear state
        get("empty").getParameters().setI18nStringValue(SectionType.TEXT, "$Name");
        get("nav2").getParameters().setStringValue(SmartNavigationType.RELATION, "OwnedElement");
        // Only the "sec" subtree is audited again; nodes above it keep the states of the first
        // audit.
        audit(get("sec"));
        assertEquals(CheckStatus.OK, code("empty"));
        assertEquals(CheckStatus.OK, code("nav2"));
    }

    @Test
    void explorerRollsStatesUp() {
        TemplateNode root = buildAndAudit();
        // The root must be in the model, since getRoots() is the viewer's input.
        this.model.addRoot(root);
        Shell shell = new Shell(Display.getDefault());
        try {
            TreeViewer viewer = new TreeViewer(shell);
            viewer.setContentProvider(new TreeContent());
            // Icons come from TreeNodeLabelProvider, the provider under test.
            viewer.setLabelProvider(new TreeNodeLabelProvider(true));
            viewer.setInput(this.model.getRoots());
            // expandAll creates the items of every level, so find can reach nested rows.
            viewer.expandAll();

            // An OK node shows the worst status of its subtree, any other node its own status.
            assertIcon(viewer, "root", CheckStatus.ERROR);
            assertIcon(viewer, "sec", CheckStatus.ERROR);
            // table is OK itself; the ERROR comes from "misplaced" below it.
            assertIcon(viewer, "table", CheckStatus.ERROR);
            // empty is not OK itself, so it shows its own WARNING, not the ERROR of "nav" below
            // it.
            assertIcon(viewer, "empty", CheckStatus.WARNING);
            // nav3 and everything below it are OK.
            assertIcon(viewer, "nav3", CheckStatus.OK);
        } finally {
            shell.dispose();
        }
    }

    private void assertIcon(TreeViewer viewer, String name, CheckStatus shown) {
        // find returns null when no row holds the node, which makes the next line fail.
        TreeItem item = find(viewer.getTree().getItems(), get(name));
        // The registry must hand back the same Image for a given node and status, since the
        // comparison is by identity.
        assertSame(NodeImageRegistry.getInstance().getIcon(get(name), shown), item.getImage(), name);
    }

    /**
     * Depth-first search by identity of each item's data object.
     */
    private static TreeItem find(TreeItem[] items, Object data) {
        for (TreeItem item : items) {
            if (item.getData() == data) {
                return item;
            }
            TreeItem found = find(item.getItems(), data);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Pre-order: a node is audited before its children, each by the expert of its own type.
     */
    private static void audit(TemplateNode node) {
        node.getType().getExpert().audit(node);
        node.getChildren().forEach(AuditTest::audit);
    }

    /**
     * A null parent makes the node a root; any other node is attached to its parent as the last
     * child.
     */
    private TemplateNode add(TemplateNode parent, String name, INodeType type) {
        TemplateNode node = new TemplateNode(this.model, type);
        node.setName(name);
        if (parent != null) {
            parent.addChild(node);
        }
        this.nodes.put(name, node);
        return node;
    }

    private TemplateNode get(String name) {
        return this.nodes.get(name);
    }

    private CheckStatus code(String name) {
        return get(name).getCheckState().getCode();
    }

    private static class TreeContent implements ITreeContentProvider {
        @Override
        public Object[] getElements(Object input) {
            // The viewer's input is the root list from TemplateModel.getRoots().
            return ((java.util.List<?>) input).toArray();
        }

        @Override
        public Object[] getChildren(Object parent) {
            return ((ITreeNode) parent).getChildren().toArray();
        }

        @Override
        public Object getParent(Object element) {
            return ((ITreeNode) element).getParent();
        }

        @Override
        public boolean hasChildren(Object element) {
            return !((ITreeNode) element).getChildren().isEmpty();
        }
    }
}
