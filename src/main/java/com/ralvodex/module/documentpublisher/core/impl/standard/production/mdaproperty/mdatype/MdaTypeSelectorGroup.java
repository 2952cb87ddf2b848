package com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.mdatype;

import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.i18n.I18nMessageService;
import com.ralvodex.module.documentpublisher.core.impl.node.guikit.images.NodeImageRegistry;
import com.ralvodex.module.documentpublisher.core.utils.MetamodelHelper;
import com.ralvodex.module.documentpublisher.core.utils.ModelHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.modelio.api.ui.swt.SelectionHelper;
import org.modelio.metamodel.uml.infrastructure.ModelElement;
import org.modelio.metamodel.uml.infrastructure.Stereotype;
import org.modelio.platform.ui.CoreFontRegistry;
import org.modelio.vcore.smkernel.mapi.MClass;
import org.modelio.vcore.smkernel.mapi.MObject;
import org.modelio.vcore.smkernel.mapi.MRef;

/** 
 * Group composite (panel) that allow to choose in the MDA the property of an element to insert.
 * <p>
 * This is problem specific as this is only used to define the {@link MdaPropertyProductionNode} node.
 * <p>
 * When the template settings are changed, the user need to call the {@link #setData(ITemplateNode)} method.
 * To get the created composite call the {@link #createUi(Composite, String)} or the {@link #getUi()} method.
 */
public class MdaTypeSelectorGroup {
    private Ui ui;

    /**
     * The controller starts on a model with a null node, so events before setData see the "None"
     * stereotype and no property; setData must run before any setter, which dereference the node.
     */
    private Controler controler = new Controler(new MdaTypeSelectorModel(null));

    /** 
     * The constructor.
     */
    public MdaTypeSelectorGroup() {
    }

    /** 
     * Create the user interface composite, store a reference and returns it.
     * 
     * @param parent a parent composite (eg. a dialog area).
     * @param title the title the group
     * @return the group composite
     */
    public Composite createUi(Composite parent, String title) {
        this.ui = new Ui(parent, title, this.controler);
        return this.ui.getControl();
    }

    /** 
     * Get the panel user interface composite (if it was created by the {@link #createUi(Composite, String)} method).
     * @return the reference user interface composite.
     */
    public Composite getUi() {
        // Valid only after createUi; before that the view is null.
        return this.ui.getControl();
    }

    /** 
     * Set the template node in which the data are to be selected.
     * @param node a MDA property production node.
     */
    public void setData(ITemplateNode node) {
        // A fresh model is built for each node and handed to the controller before the view
        // refreshes, so the selection events fired by the refresh are compared against the new
        // node.
        MdaTypeSelectorModel model = new MdaTypeSelectorModel(node);
        this.controler.setModel(model);
        this.ui.updateView(model);
    }

    /** 
     * The view class that knows the fields, creates the view and gets values from the model.
     */
    private static class Ui {
        private Group group;

        private ComboViewer stereotypeCombo;

        private ComboViewer propertyCombo;

        /** 
         * The constructor.
         * 
         * @param parent a parent composite (eg. a wizard area).
         * @param title the group name
         * @param controler the controler to which the UI events are notified.
         */
        public Ui(Composite parent, String title, Controler controler) {
            this.group = new Group(parent, SWT.NONE);
            GridLayout gridLayout = new GridLayout(2, true);
            gridLayout.marginLeft = 8;
            this.group.setLayout(gridLayout);
            this.group.setText(title);
            this.group.setFont(CoreFontRegistry.getModifiedFont(this.group.getFont(), SWT.BOLD, 1f));

            // combo stereotype
            Label stereotypeLabel = new Label(this.group, SWT.NONE);
            stereotypeLabel.setText(I18nMessageService.getString("node.MdaPropertyProduction.mda.stereotype.label"));
            stereotypeLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

            this.stereotypeCombo = createCombo(this.group, SWT.READ_ONLY);
            this.stereotypeCombo.addSelectionChangedListener((e) -> {
                // Programmatic setSelection in updateView also lands here; the controller's
                // equality check keeps that from rewriting the node.
                StructuredSelection selection = (StructuredSelection) this.stereotypeCombo.getSelection();
                if (!selection.isEmpty()) {
                    StereotypeOption choice = SelectionHelper.getFirst(selection, StereotypeOption.class);
                    controler.onStereotypeChange(choice);
                }
            });
            this.stereotypeCombo.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

            // combo property
            Label propertyLabel = new Label(this.group, SWT.NONE);
            propertyLabel.setText(I18nMessageService.getString("node.MdaPropertyProduction.mda.property.label"));
            propertyLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

            this.propertyCombo = createCombo(this.group, SWT.READ_ONLY);
            this.propertyCombo.addSelectionChangedListener((e) -> {
                StructuredSelection selection = (StructuredSelection) this.propertyCombo.getSelection();
                if (!selection.isEmpty())
                    controler.onPropertyChange((ModelElement) selection.getFirstElement());
            });
            this.propertyCombo.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        }

        /** 
         *  Update the view to match with the model content.
         * 
         * @param model The model to get datas from
         */
        public void updateView(MdaTypeSelectorModel model) {
            // Requires a node; a view refresh on the initial null-node model would fail here.
            Class<? extends MObject> javaClass = model.getNode().getOutputType();
            MClass mc = MetamodelHelper.getMClass(javaClass);

            // Compute the stereotype contents
            List<StereotypeOption> data = new ArrayList<StereotypeOption>();
            // Both sentinel options carry a null stereotype and differ only by label, so the label
            // is what tells them apart when stored.
            data.add(new StereotypeOption("None", null));
            data.add(new StereotypeOption("No Stereotype", null));
            for (Iterator<?> iterator = ModelHelper.getAllStereotypes(mc.getJavaInterface()).iterator(); iterator.hasNext();) {
                Stereotype st = (Stereotype) iterator.next();
                StereotypeOption sto = new StereotypeOption(st.getName(), st);
                // only stereotypes which have properties are added to the combo.
                if (sto.hasProperties(mc))
                    data.add(sto);
            }
            this.stereotypeCombo.setInput(data);
            // Selecting by a freshly built option only matches a combo entry if StereotypeOption
            // equality is value based, not identity.
            this.stereotypeCombo.setSelection(new StructuredSelection(model.getStereotypeOption()));

            // Compute the property contents
            StereotypeOption stOption = model.getStereotypeOption();
            // The property list follows the stored stereotype, not the combo, so both combos
            // reflect the node after a refresh.
            List<ModelElement> properties = stOption.getProperties(mc);
            this.propertyCombo.setInput(properties);

            // When no stored reference matches a listed property, the property combo keeps no
            // selection.
            MRef mRef = model.getPropertyType();
            if (mRef != null)
                for (ModelElement type : properties)
                    if (Objects.equals(new MRef(type), mRef))
                        this.propertyCombo.setSelection(new StructuredSelection(type));

        }

        /** 
         * Get the group.
         * <p>
         * This composite has to be inserted into other parent composite to be displayed in a dialog.
         * </p>
         * @return the producer group
         */
        public Composite getControl() {
            return this.group;
        }

        private ComboViewer createCombo(Group group, int style) {
            ComboViewer combo = new ComboViewer(group, style);
            combo.setLabelProvider(new LabelProvider() {
                @Override
                public Image getImage(Object obj) {
                    // Every element is cast to String, so any non-String element (options, model
                    // elements) would fail with a class cast here.
                    return NodeImageRegistry.getInstance().getIcon((String) obj);
                }

                @Override
                public String getText(Object obj) {
                    if (obj == null) {
                        return "None";
                    } else if (obj instanceof StereotypeOption) {
                        return ((StereotypeOption) obj).label;
                    } else if (obj instanceof MRef) {
                        // An MRef with an empty name falls back to its full string form so the
                        // entry is never blank.
                        return ((MRef) obj).name.isEmpty() ? obj.toString() : ((MRef) obj).name;
                    } else if (obj instanceof ModelElement) {
                        return getText(new MRef((ModelElement) obj));
                    } else
                        return obj.toString();
                }
            });
            combo.setContentProvider(new ArrayContentProvider());
            // Entries are sorted by label, so the two sentinel options do not stay at the top.
            combo.setComparator(new ViewerComparator());
            return combo;
        }

    }

    /** 
     * The controler that react to view events and changes the model.
     */
    private static class Controler {
        private MdaTypeSelectorModel model;

        /** 
         * The constructor.
         * 
         * @param model the initial data.
         */
        public Controler(MdaTypeSelectorModel model) {
            this.model = model;
        }

        /** 
         * Set the model to work on (can not be null).
         * @param model the data model to modify.
         */
        public void setModel(MdaTypeSelectorModel model) {
            this.model = model;
        }

        /** 
         * Change the property. Only if the property is actually changed.
         * 
         * @param newValue the new property.
         */
        public void onPropertyChange(ModelElement newValue) {
            MRef oldValue = this.model.getPropertyType();
            // Compares by reference rather than object, so reselecting the stored property does
            // not rewrite the node or its auto name.
            if (!Objects.equals(oldValue, new MRef(newValue)))
                this.model.setPropertyType(newValue);
        }

        /** 
         * Change the stereotype. Only if the stereotype is actually changed.
         * 
         * @param choice the new stereotype.
         */
        public void onStereotypeChange(StereotypeOption choice) {
            // Avoids a write that would also clear the stored property and format when the same
            // stereotype is reselected.
            if (!Objects.equals(choice, this.model.getStereotypeOption()))
                this.model.setStereotypeOption(choice);
        }
    }
}
