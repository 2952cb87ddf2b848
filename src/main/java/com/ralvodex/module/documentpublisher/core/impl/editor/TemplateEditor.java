package com.ralvodex.module.documentpublisher.core.impl.editor;

import com.ralvodex.module.documentpublisher.core.api.node.DefaultNodeGUI;
import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.api.node.ITreeNode;
import com.ralvodex.module.documentpublisher.core.i18n.I18nMessageService;
import com.ralvodex.module.documentpublisher.core.impl.node.TemplateModel;
import com.ralvodex.module.documentpublisher.core.impl.node.guikit.TreeNodeLabelProvider;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The template editor window: the template's tree of nodes on the left, the editing panel of the
 * selected node on the right, and a Save button. The tree shows each node with the check state
 * its type's expert gives it; every node change re-audits the template, refreshes the tree and
 * marks the window title until the template is saved back to its file.
 */
public class TemplateEditor {
    private final Path file;

    private final TemplateModel model;

    private final Shell shell;

    private TreeViewer treeViewer;

    private ScrolledComposite panelArea;

    /**
     * The panel of the selected node, null when no node is selected.
     */
    private DefaultNodeGUI panel;

    /**
     * The node the panel shows.
     */
    private ITemplateNode panelNode;

    /**
     * Set while a rebuild of the panel waits for the current event to end.
     */
    private boolean refreshPending;

    /**
     * Opens the window on a template file.
     *
     * @param display the display.
     * @param file the template file, read now and written by Save.
     * @throws IOException when the template cannot be read.
     */
    public TemplateEditor(Display display, Path file) throws IOException {
        this.file = file;
        this.model = TemplateModel.load(file);
        this.shell = new Shell(display);
        this.shell.setSize(1000, 700);
        createContent();
        this.model.addNodeChangeListener(this::onNodeChanged);
        auditAll(this.model.getRoots());
        this.treeViewer.setInput(this.model.getRoots());
        this.treeViewer.expandAll();
        updateTitle();
    }

    /**
     * Opens the editor on a template file and runs the window until it is closed.
     *
     * @param file the template file.
     * @throws IOException when the template cannot be read.
     */
    public static void run(Path file) throws IOException {
        Display display = Display.getDefault();
        TemplateEditor editor = new TemplateEditor(display, file);
        editor.getShell().open();
        while (!editor.getShell().isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
    }

    /**
     * @return the window.
     */
    public Shell getShell() {
        return this.shell;
    }

    private void createContent() {
        this.shell.setLayout(new GridLayout(1, false));
        SashForm sash = new SashForm(this.shell, SWT.HORIZONTAL);
        sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        this.treeViewer = new TreeViewer(sash, SWT.BORDER | SWT.SINGLE);
        this.treeViewer.setContentProvider(new NodeContentProvider());
        this.treeViewer.setLabelProvider(new TreeNodeLabelProvider(true));
        this.treeViewer.addSelectionChangedListener(
                evt -> showPanel(this.treeViewer.getStructuredSelection().getFirstElement()));

        this.panelArea = new ScrolledComposite(sash, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
        this.panelArea.setExpandHorizontal(true);
        this.panelArea.setExpandVertical(true);
        this.panelArea.setLayout(new FillLayout());
        this.panelArea.addListener(SWT.Resize, evt -> fitPanel());
        sash.setWeights(new int[] { 1, 2 });

        Button saveButton = new Button(this.shell, SWT.PUSH);
        saveButton.setText(I18nMessageService.getString("TemplateEditor.save"));
        saveButton.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
        saveButton.addListener(SWT.Selection, evt -> save());
    }

    /**
     * Replaces the panel by the one of the selected node's type; a selection that is no typed
     * template node shows no panel.
     */
    private void showPanel(Object selected) {
        if (this.panel != null) {
            this.panel.dispose();
            this.panel = null;
            this.panelNode = null;
        }
        if (selected instanceof ITemplateNode && ((ITemplateNode) selected).getType() != null) {
            ITemplateNode node = (ITemplateNode) selected;
            this.panelNode = node;
            this.panel = node.getType().getNodeGUI(node, this.panelArea, SWT.NONE);
            this.panelArea.setContent(this.panel);
            fitPanel();
        }
        this.panelArea.layout(true, true);
    }

    /**
     * The panel takes the width of the area, and the area scrolls when the panel is higher.
     */
    private void fitPanel() {
        if (this.panel != null) {
            this.panelArea.setMinSize(this.panel.computeSize(this.panelArea.getClientArea().width, SWT.DEFAULT));
        }
    }

    /**
     * Re-audits the template and refreshes the tree. The panel of the changed node is built again
     * once the event is over, so what depends on the change (enabled fields, lists, the options of
     * a chosen format) follows it; a change committed while a text field of the panel has the
     * focus leaves the panel as it is, so typing is not disturbed.
     */
    private void onNodeChanged(ITemplateNode node) {
        auditAll(this.model.getRoots());
        this.treeViewer.refresh(true);
        updateTitle();
        Control focus = this.shell.getDisplay().getFocusControl();
        boolean typing = (focus instanceof Text || focus instanceof StyledText) && isInPanel(focus);
        if (this.panel != null && this.panelNode == node && !typing && !this.refreshPending) {
            this.refreshPending = true;
            this.shell.getDisplay().asyncExec(() -> {
                this.refreshPending = false;
                if (!this.shell.isDisposed() && this.panelNode == node) {
                    showPanel(node);
                }
            });
        }
    }

    private boolean isInPanel(Control control) {
        for (Control c = control; c != null; c = c.getParent()) {
            if (c == this.panel) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs each node's type expert, which leaves its findings in the node's check state.
     */
    private static void auditAll(List<? extends ITreeNode> nodes) {
        for (ITreeNode node : nodes) {
            if (node instanceof ITemplateNode && ((ITemplateNode) node).getType() != null) {
                ((ITemplateNode) node).getType().getExpert().audit((ITemplateNode) node);
            }
            auditAll(node.getChildren());
        }
    }

    private void save() {
        try {
            this.model.save(this.file);
        } catch (IOException e) {
            MessageDialog.openError(this.shell, I18nMessageService.getString("TemplateEditor.save.error"), e.toString());
        }
        updateTitle();
    }

    private void updateTitle() {
        this.shell.setText(I18nMessageService.getString("TemplateEditor.title", this.file.getFileName().toString())
                + (this.model.isModified() ? " *" : ""));
    }

    /**
     * The template's top nodes and, below each node, its children.
     */
    private static class NodeContentProvider implements ITreeContentProvider {
        @Override
        public Object[] getElements(Object input) {
            return ((List<?>) input).toArray();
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

        @Override
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
            // nothing cached
        }
    }
}
