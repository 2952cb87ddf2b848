package com.ralvodex.module.documentpublisher.core.impl.standard.navigation.smart.relation;

import com.ralvodex.module.documentpublisher.core.i18n.I18nMessageService;
import com.ralvodex.module.documentpublisher.core.impl.gui.ArrayListTreeContentProvider;
import com.ralvodex.module.documentpublisher.core.impl.node.guikit.images.NodeImageRegistry;
import com.ralvodex.module.documentpublisher.core.utils.MetamodelHelper;
import com.ralvodex.module.documentpublisher.core.utils.MetamodelHelper.RelationOutput;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.modelio.api.ui.ModelioDialog;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Dialog choosing one of the metamodel relations of a metaclass. Each relation is shown with the
 * metaclass it leads to; the relations whose target is compatible with the current output
 * metaclass (either derives from the other) come first, since choosing them keeps that output.
 */
public class RelationExplorer extends ModelioDialog {
    private final List<RelationOutput> relations;

    private TableViewer viewer;

    /**
     * Null until a relation is selected.
     */
    private RelationOutput result;

    private RelationExplorer(Shell parent, List<RelationOutput> relations) {
        super(parent);
        this.relations = relations;
    }

    /**
     * Opens the dialog on the relations of a metaclass.
     *
     * @param parent the parent shell.
     * @param inputMetaclassName the name of the metaclass the relations start from, short or
     * qualified; an unknown name lists no relation.
     * @param outputType the current output metaclass, may be null.
     * @return the chosen relation, or null when the dialog is cancelled.
     */
    public static RelationOutput getRelationOutput(Shell parent, String inputMetaclassName, Class<? extends MObject> outputType) {
        List<RelationOutput> relations = new ArrayList<>(MetamodelHelper.getRelations(inputMetaclassName));
        relations.sort(Comparator.comparing((RelationOutput r) -> !isCompatible(r.getOutput(), outputType))
                .thenComparing(RelationOutput::getRelation));
        RelationExplorer dlg = new RelationExplorer(parent, relations);
        dlg.create();
        if (dlg.open() == Dialog.OK) {
            return dlg.result;
        }
        return null;
    }

    private static boolean isCompatible(Class<? extends MObject> target, Class<? extends MObject> outputType) {
        return outputType == null || target != null && (target.isAssignableFrom(outputType) || outputType.isAssignableFrom(target));
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(I18nMessageService.getString("RelationExplorer.shell"));
        shell.setImage(NodeImageRegistry.getInstance().getIcon("modeliosoft"));
    }

    @Override
    public Control createContentArea(Composite area) {
        this.viewer = new TableViewer(area, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
        this.viewer.setContentProvider(new ArrayListTreeContentProvider());
        this.viewer.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                return element.toString();
            }
        });
        this.viewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        this.viewer.setInput(this.relations);
        this.viewer.addSelectionChangedListener(evt -> {
            this.result = (RelationOutput) this.viewer.getStructuredSelection().getFirstElement();
            getButton(IDialogConstants.OK_ID).setEnabled(this.result != null);
        });
        // A double click chooses the relation at once.
        this.viewer.addDoubleClickListener(evt -> {
            if (this.result != null) {
                okPressed();
            }
        });
        setTitle(I18nMessageService.getString("RelationExplorer.title"));
        setMessage(I18nMessageService.getString("RelationExplorer.subtitle"), IMessageProvider.INFORMATION);
        return area;
    }

    @Override
    public void addButtonsInButtonBar(Composite parent) {
        // OK stays disabled until a relation is selected.
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true).setEnabled(false);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    @Override
    public void init() {
        setLogoImage(NodeImageRegistry.getInstance().getIcon("book"));
    }

    @Override
    protected Point getInitialSize() {
        return new Point(400, 500);
    }
}
