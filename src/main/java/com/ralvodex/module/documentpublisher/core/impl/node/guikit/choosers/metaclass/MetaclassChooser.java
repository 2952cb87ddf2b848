/*
 * Opens a modal dialog listing the metaclasses returned by MetamodelHelper, narrowed by an
 * IChooserFilter, and returns the one the user confirms. getMetaclass builds a filter from a base
 * Java interface, creates the private dialog and blocks in open. The dialog applies the filter
 * once, while its content area is built, so only accepted metaclasses ever appear in the tree. The
 * selection listener writes selectedMetaclass and toggles the OK button, and getMetaclass reads
 * that field only after OK closes the dialog.
 */
package com.ralvodex.module.documentpublisher.core.impl.node.guikit.choosers.metaclass;

import com.ralvodex.module.documentpublisher.core.i18n.I18nMessageService;
import com.ralvodex.module.documentpublisher.core.impl.gui.ArrayListTreeContentProvider;
import com.ralvodex.module.documentpublisher.core.impl.node.guikit.choosers.IChooserFilter;
import com.ralvodex.module.documentpublisher.core.impl.node.guikit.images.NodeImageRegistry;
import com.ralvodex.module.documentpublisher.core.utils.MetamodelHelper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.modelio.api.modelio.Modelio;
import org.modelio.api.ui.ModelioDialog;
import org.modelio.vcore.smkernel.mapi.MClass;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * A Metaclass chooser that provides a metaclass selection dialog.
 * <p>
 * It also provides a metaclass filter.
 */
public class MetaclassChooser {

    /**
     * An dialog for metaclass chooser.
     * <p>
     * It provides a metaclass filter.
     */
    private static class MetaclassChooserDialog extends ModelioDialog {
        /**
         * Last metaclass picked in the tree; null until something is selected, and null again when
         * the selection empties.
         */
        private MClass selectedMetaclass = null;

        private TreeViewer treeViewer;

        private IChooserFilter filter;

        @Override
        protected void configureShell(final Shell shell) {
            super.configureShell(shell);
            shell.setText(I18nMessageService.getString("Ui.newNodes.explorer.metaclassExplorer.shell"));
            shell.setImage(NodeImageRegistry.getInstance().getIcon("modeliosoft"));
        }

        private MetaclassChooserDialog(final Shell parent, IChooserFilter filter) {
            super(parent);
            // Substituting NOFILTER for a null argument keeps filter non-null, so
            // filterMetaclasses calls accept without a check and every metaclass is shown.
            this.filter = filter != null ? filter : IChooserFilter.NOFILTER;
            this.selectedMetaclass = null;
        }

        @Override
        public Control createContentArea(final Composite area) {
            this.treeViewer = new TreeViewer(area);
            this.treeViewer.setContentProvider(new ArrayListTreeContentProvider());
            this.treeViewer.setLabelProvider(new LabelProvider() {

                @Override
                public String getText(final Object element) {
                    // The cast holds because the input is the List of MClass built by
                    // filterMetaclasses.
                    return ((MClass) element).getName();
                }

                @Override
                public Image getImage(Object element) {
                    return Modelio.getInstance().getImageService().getMetaclassImage(((MClass) element).getJavaInterface());
                }
            });
            // The default ViewerComparator orders rows by the label text, so metaclasses are
            // listed alphabetically by getName.
            this.treeViewer.setComparator(new ViewerComparator());
            this.treeViewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
            // Filtering happens once here, before any row exists; the list is not recomputed
            // later.
            this.treeViewer.setInput(filterMetaclasses(MetamodelHelper.getAllMetaclasses()));
            this.treeViewer.expandAll();
            this.treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
                @Override
                public void selectionChanged(final SelectionChangedEvent ev) {
                    IStructuredSelection selection = (IStructuredSelection) ev.getSelection();
                    // An empty selection yields a null first element, which disables OK again.
                    if (selection != null) {
                        Object obj = selection.getFirstElement();
                        // The field is overwritten on every selection change, so it always mirrors
                        // the current first selected element.
                        MetaclassChooserDialog.this.selectedMetaclass = (MClass) obj;
                        // OK is enabled exactly when a metaclass is selected, undoing the disabled
                        // state set in addButtonsInButtonBar.
                        MetaclassChooserDialog.this.getButton(IDialogConstants.OK_ID).setEnabled(MetaclassChooserDialog.this.selectedMetaclass != null);
                    }
                }
            });
            setTitle(I18nMessageService.getString("Ui.newNodes.explorer.metaclassExplorer.title"));
            setMessage(I18nMessageService.getString("Ui.newNodes.explorer.metaclassExplorer.subtitle"), IMessageProvider.INFORMATION);
            return area;
        }

        /**
         * Returns a new list, in input order, holding only the metaclasses the filter accepts; if
         * the filter rejects all of them, the tree is empty.
         */
        private List<MClass> filterMetaclasses(final List<MClass> metaclasses) {
            List<MClass> ret = new ArrayList<>();
            for (MClass metaclass : metaclasses) {
                if (filter.accept(metaclass)) {
                    ret.add(metaclass);
                }
            }
            return ret;
        }

        @Override
        public void addButtonsInButtonBar(final Composite parent) {
            // OK starts disabled so the dialog cannot be confirmed before a selection; the
            // selection listener re-enables it.
            this.createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true).setEnabled(false);
            this.createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
        }

        @Override
        public void init() {
            setLogoImage(NodeImageRegistry.getInstance().getIcon("book"));
        }

        @Override
        protected Point getInitialSize() {
            return new Point(400, 500);
        }

        /**
         * @return The selected metaclass.
         */
        public MClass getSelectedMetaclass() {
            return this.selectedMetaclass;
        }

    }

    /**
     * Select a metaclass.
     * <p>
     * Only metaclasses that are a parent or a child of {@code base} in the generalization hierarchy can be selected.
     *
     * @param parent the parent shell.
     * @param base the metaclass to test the selected metaclass against.
     * @return the selected metaclass or null
     */
    public static MClass getMetaclass(final Shell parent, final Class<? extends MObject> base) {

        // Accepts a metaclass whose Java interface is related to base in either direction. For
        // example, with base B, an interface extending B passes the first test, an interface that
        // B extends passes the second, B itself passes both, and an unrelated sibling of B fails
        // both.
        MetaclassChooserDialog dlg = new MetaclassChooserDialog(parent, new IChooserFilter() {
            @Override
            public boolean accept(final Object object) {
                MClass metaclass = (MClass) object;
                return (base.isAssignableFrom(metaclass.getJavaInterface()) || metaclass.getJavaInterface().isAssignableFrom(base));
            }
        });

        // create builds the shell and widgets, including the OK button the selection listener
        // looks up, before open shows the dialog and blocks until it closes.
        dlg.create();
        int ret = dlg.open();
        // Cancelling or closing the window returns null even if a metaclass was selected.
        if (ret == Dialog.OK) {
            return dlg.getSelectedMetaclass();
        }
        return null;
    }
}
