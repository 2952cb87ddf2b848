/*
 * Modal dialog that shows a forest of ITreeNode roots and returns the node the user confirms, with
 * an IChooserFilter deciding which nodes may be picked. Rejected nodes stay visible but are greyed
 * by NodeTreeLabelProvider. The selection listener stores result only for accepted nodes, so OK
 * can confirm only an accepted node. selectNode creates the dialog, sizes it, blocks in open and
 * then reads result; the two-argument overload passes a null filter, which accepts every node.
 */
package com.ralvodex.module.documentpublisher.core.impl.node.guikit.choosers.node;

import com.ralvodex.module.documentpublisher.core.api.node.ITreeNode;
import com.ralvodex.module.documentpublisher.core.i18n.I18nMessageService;
import com.ralvodex.module.documentpublisher.core.impl.node.guikit.TreeNodeLabelProvider;
import com.ralvodex.module.documentpublisher.core.impl.node.guikit.choosers.IChooserFilter;
import com.ralvodex.module.documentpublisher.core.impl.node.guikit.images.NodeImageRegistry;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.modelio.api.ui.ModelioDialog;
import org.modelio.ui.UIColor;

/**
 * A generic node chooser dialog.
 */
public class NodeChooser extends ModelioDialog {

    /**
     * The accepted node currently selected, or null when the selection is empty or rejected; read
     * only after open returns OK.
     */
    private ITreeNode result;

    private List<ITreeNode> roots;

    private TreeViewer treeViewer;

    private IChooserFilter filter;

    public NodeChooser(Shell parent, List<ITreeNode> roots, IChooserFilter filter) {
        super(parent);
        this.roots = roots;
        // A null filter becomes NOFILTER, so both the listener and NodeTreeLabelProvider call
        // accept without a null check.
        this.filter = filter != null ? filter : IChooserFilter.NOFILTER;
        this.result = null;
    }

    @Override
    public void init() {
        setLogoImage(NodeImageRegistry.getInstance().getIcon("book"));
    }

    @Override
    protected void configureShell(final Shell shell) {
        super.configureShell(shell);
        shell.setText(I18nMessageService.getString("Ui.newNodes.explorer.referenceExplorer.shell"));
        shell.setImage(NodeImageRegistry.getInstance().getIcon("modeliosoft"));
    }

    @Override
    public void addButtonsInButtonBar(final Composite parent) {
        this.createButton(parent, OK, IDialogConstants.OK_LABEL, true).setEnabled(false);
        this.createButton(parent, CANCEL, IDialogConstants.CANCEL_LABEL, false);
    }

    @Override
    public Control createContentArea(final Composite area) {
        this.treeViewer = new TreeViewer(area);
        this.treeViewer.setContentProvider(new NodeTreeContentProvider());
        // The same filter drives the row colour, so a greyed row is exactly one whose selection
        // leaves OK disabled.
        this.treeViewer.setLabelProvider(new NodeTreeLabelProvider(filter));
        // NodeTreeContentProvider.getElements casts this input to a List, and every element must
        // be an ITreeNode for getChildren, getParent and hasChildren.
        this.treeViewer.setInput(this.roots);
        this.treeViewer.expandAll();
        this.treeViewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        this.treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            @Override
            public void selectionChanged(final SelectionChangedEvent ev) {
                IStructuredSelection selection = (IStructuredSelection) ev.getSelection();
                if (selection != null) {
                    Object obj = selection.getFirstElement();
                    // Selecting a rejected node clears the result and disables OK.
                    result = filter.accept(obj) ? (ITreeNode) obj : null;
                    // The OK button exists here because create built the button bar before the
                    // dialog opened.
                    NodeChooser.this.getButton(IDialogConstants.OK_ID).setEnabled(result != null);

                }
            }
        });
        setTitle(I18nMessageService.getString("Ui.newNodes.explorer.referenceExplorer.title"));
        setMessage(I18nMessageService.getString("Ui.newNodes.explorer.referenceExplorer.subtitle"), IMessageProvider.INFORMATION);
        return area;
    }

    public static ITreeNode selectNode(final Shell parent, final List<ITreeNode> roots, IChooserFilter filter) {
        NodeChooser dlg = new NodeChooser(parent, roots, filter);
        dlg.create();
        // pack sizes the shell to its content, then the height is forced to 400 pixels while the
        // packed width is kept, so a deep, fully expanded tree scrolls instead of stretching the
        // dialog.
        dlg.getShell().pack();
        Point p = dlg.getShell().getSize();
        p.y = 400;
        dlg.getShell().setSize(p);
        int ret = dlg.open();
        // Only OK returns result; cancelling discards any selection.
        if (ret == Dialog.OK) {
            return dlg.result;
        }
        return null;
    }

    /**
     * Typed as Object; ProcedureChooser checks the type before casting.
     */
    public Object getResult() {
        return this.result;
    }

    public static ITreeNode selectNode(final Shell parent, final List<ITreeNode> roots) {
        return selectNode(parent, roots, null);
    }

    private static class NodeTreeContentProvider implements ITreeContentProvider {

        @Override
        public void dispose() {
            // Nothing to do
        }

        @Override
        public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
            // Nothing to do
        }

        @Override
        public Object[] getChildren(final Object obj) {
            return ((ITreeNode) obj).getChildren().toArray();
        }

        @Override
        public Object[] getElements(final Object obj) {
            // A null input yields an empty tree rather than a failed cast.
            if (obj != null) {
                return ((List<?>) obj).toArray();
            }
            return new Object[] {};
        }

        @Override
        public Object getParent(final Object obj) {
            return ((ITreeNode) obj).getParent();
        }

        @Override
        public boolean hasChildren(final Object obj) {
            return !((ITreeNode) obj).getChildren().isEmpty();
        }
    }

    private static class NodeTreeLabelProvider extends CellLabelProvider {

        /**
         * Built with withState false, so icons come from NodeImageRegistry without check states
         * and no recursive status walk runs.
         */
        private TreeNodeLabelProvider base = new TreeNodeLabelProvider(false);

        private IChooserFilter filter;

        public NodeTreeLabelProvider(IChooserFilter filter) {
            this.filter = filter;

        }

        @Override
        public void update(ViewerCell cell) {
            base.update(cell);
            // Runs after base.update, so this foreground replaces any set there, including the
            // disabled colour of NEVER-guarded template nodes; a guard suffix keeps its own
            // StyleRange colour.
            if (filter.accept(cell.getElement())) {
                cell.setForeground(UIColor.BLACK);
            } else {
                cell.setForeground(UIColor.NONMODIFIABLE_ELEMENT_FG);
            }
        }
    }

}
