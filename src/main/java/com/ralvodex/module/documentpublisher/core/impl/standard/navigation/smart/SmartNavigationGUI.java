/*
 * Builds the SWT editing panel for a smart navigation node and writes each edit back to the node.
 * The panel has four stacked groups: the mode radio buttons, the input metaclass and stereotype,
 * the relation, and the output metaclass, stereotype and sort option. Each widget calls an
 * on...Change handler. The handler compares the new value with the one stored in the node and,
 * only if they differ, stores it, updates dependent widgets and calls fireNodeChanged. The two
 * content-assist configuration fields hold the current input, output and relation target types, so
 * completions and choosers follow the node as it is edited. The constructor must build every
 * widget before updateView copies the node's values into them.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.navigation.smart;

import com.ralvodex.module.documentpublisher.core.api.node.DefaultNodeGUI;
import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.i18n.I18nMessageService;
import com.ralvodex.module.documentpublisher.core.impl.node.guikit.choosers.metaclass.MetaclassChooser;
import com.ralvodex.module.documentpublisher.core.impl.node.guikit.contentassists.ContentAssistField;
import com.ralvodex.module.documentpublisher.core.impl.node.guikit.contentassists.MetamodelContentAssistFieldConfiguration;
import com.ralvodex.module.documentpublisher.core.impl.node.guikit.images.NodeImageRegistry;
import com.ralvodex.module.documentpublisher.core.impl.standard.navigation.guikit.RelationContentAssistFieldConfiguration;
import com.ralvodex.module.documentpublisher.core.impl.standard.navigation.smart.relation.RelationExplorer;
import com.ralvodex.module.documentpublisher.core.utils.MetamodelHelper;
import com.ralvodex.module.documentpublisher.core.utils.MetamodelHelper.RelationOutput;
import com.ralvodex.module.documentpublisher.core.utils.ModelHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.modelio.metamodel.uml.infrastructure.Element;
import org.modelio.metamodel.uml.infrastructure.Stereotype;
import org.modelio.vcore.smkernel.mapi.MClass;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Graphical user interface of the SmartNavigationNode.
 */
public class SmartNavigationGUI extends DefaultNodeGUI {
    /**
     * Define the widget.
     */
    private Button groupButton;

    /**
     * Opens the metaclass chooser for the input type, limited to the parent node's output type.
     */
    private Button inputMetaclassButton;

    /**
     * Define the input widget.
     */
    private Text inputMetaclassText;

    /**
     * Read-only list of "None", "No Stereotype" and the stereotypes of the current input type,
     * rebuilt by loadDataInCombo.
     */
    private ComboViewer inputStereotypeCombo;

    private Button outputMetaclassButton;

    /**
     * Define the output widget.
     */
    private Text outputMetaclassText;

    /**
     * Same layout as the input stereotype combo, but filled from the current output type.
     */
    private ComboViewer outputStereotypeCombo;

    /**
     * Define the relation widget.
     */
    private Button relationButton;

    /**
     * Relation name. It is committed on focus loss and completed from
     * relationContentAssistFieldConfiguration.
     */
    private Text relationText;

    /**
     * Define the mode widget.
     */
    private Button sequenceButton;

    /**
     * Define the sort button.
     */
    private Button sortButton;

    /**
     * ContentAssistField for the outputText.
     */
    private MetamodelContentAssistFieldConfiguration outputMetamodelContentAssistFieldConfiguration;

    /**
     * ContentAssistField for the relationText.
     */
    private RelationContentAssistFieldConfiguration relationContentAssistFieldConfiguration;

    /**
     * TemplateNode configured by this GUI.
     */
    private SmartNavigationNode node;

    /**
     * Construct a child GUI of the node GUI for the SmartNavigationNode.
     *
     * @param node the node configured by this GUI
     * @param parent the Eclipse parent composite
     * @param style the SWT style
     */
    public SmartNavigationGUI(SmartNavigationNode node, Composite parent, int style) {
        // The node is assigned before createContent because building the widgets reads its input
        // and output types. updateView runs last because it fills fields that createContent
        // assigns.
        super(parent, style);
        this.node = node;
        createContent();
        updateView();
    }

    /**
     * Create a combobox.
     *
     * @param group group used as parent
     * @param style SWT style
     * @return combobox created
     */
    private ComboViewer createCombo(Group group, int style) {
        // Shared factory for both stereotype combos. It supplies a label provider, an array
        // content provider and alphabetical sorting.
        ComboViewer combo = new ComboViewer(group, style);
        combo.setLabelProvider(new LabelProvider() {
            @Override
            public Image getImage(Object obj) {
                // Casts the element to String, so the viewer's input must be a list of strings,
                // which loadDataInCombo supplies.
                return NodeImageRegistry.getInstance().getIcon((String) obj);
            }

            @Override
            public String getText(Object obj) {
                // The input lists hold strings, so the usual result is the string itself. A
                // Stereotype shows its name, and a null element shows "None".
                if (obj instanceof Stereotype) {
                    return ((Stereotype) obj).getName();
                } else if (obj == null) {
                    return "None";
                } else {
                    return obj.toString();
                }
            }
        });
        combo.setContentProvider(new ArrayContentProvider());
        // A default ViewerComparator sorts entries by label text. The fixed "None" and "No
        // Stereotype" entries are therefore ordered among the stereotype names rather than kept
        // first.
        combo.setComparator(new ViewerComparator());
        return combo;
    }

    /**
     * Create the content of the current GUI composite.
     */
    private void createContent() {
        // A one-column grid stacks the groups top to bottom in the order they are created below.
        setLayout(new GridLayout());

        createModeGroup();
        createInputGroup();
        // The relation button's handler can reach outputMetamodelContentAssistFieldConfiguration
        // through onRelationChange. That field is only assigned in createOutputGroup, which is
        // safe because it runs before any click can happen.
        createRelationGroup();
        createOutputGroup();

    }

    /**
     * Create the input group.
     */
    private void createInputGroup() {
        Group inputGroup = new Group(this, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        // The three columns are label, field and the "..." chooser button.
        gridLayout.numColumns = 3;

        inputGroup.setLayout(gridLayout);
        inputGroup.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
        inputGroup.setText(I18nMessageService.getString("node.SmartNavigation.inputGroup"));

        Label inputMetaclassLabel = new Label(inputGroup, SWT.NONE);
        inputMetaclassLabel.setText(I18nMessageService.getString("node.SmartNavigation.metaclass"));

        inputMetaclassText = new Text(inputGroup, SWT.BORDER);
        GridData gdInputMetaclassText = new GridData(GridData.FILL, GridData.CENTER, true, false);
        inputMetaclassText.setLayoutData(gdInputMetaclassText);
        // The metaclass is committed only on focus loss, not on every keystroke. Typing alone
        // therefore does not change the node.
        inputMetaclassText.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                onInputMetaclassChange(inputMetaclassText.getText());
            }
        });
        // Input completions are limited to the parent node's output type, so the proposed
        // metaclasses are ones the parent can feed into this node.
        new ContentAssistField(inputMetaclassText,
                new MetamodelContentAssistFieldConfiguration(((ITemplateNode) node.getTemplateNode().getParent())
                        .getOutputType()));

        inputMetaclassButton = new Button(inputGroup, SWT.NONE);
        GridData gdInputMetaclassButton = new GridData(GridData.FILL, GridData.FILL, false, false);
        inputMetaclassButton.setLayoutData(gdInputMetaclassButton);
        // Uses the parent's output type at click time, so a parent changed after this panel was
        // built is respected. A null result from the chooser leaves the field untouched.
        inputMetaclassButton.addListener(SWT.Selection, evt -> {
            Class<? extends MObject> parentOutput = ((ITemplateNode) node.getTemplateNode().getParent())
                    .getOutputType();
            MClass c = MetaclassChooser.getMetaclass(getShell(), parentOutput);
            if (c != null) {
                inputMetaclassText.setText(c.getQualifiedName());
                // Setting the text programmatically does not raise focusLost, so the change
                // handler is called directly.
                onInputMetaclassChange(c.getQualifiedName());
            }
        });
        inputMetaclassButton.setText("...");

        Label inputStereotypeLabel = new Label(inputGroup, SWT.NONE);
        inputStereotypeLabel.setText(I18nMessageService.getString("node.SmartNavigation.stereotype"));

        inputStereotypeCombo = createCombo(inputGroup, SWT.READ_ONLY);
        // The combo's elements are strings, so toString yields the chosen name. An empty selection
        // is ignored and leaves the stored stereotype unchanged.
        inputStereotypeCombo.addSelectionChangedListener(evt -> {
            StructuredSelection selection = (StructuredSelection) inputStereotypeCombo.getSelection();
            if (!selection.isEmpty()) {
                onInputStereotypeChange(selection.getFirstElement().toString());
            }
        });
        // Spans two columns because this row has no chooser button.
        GridData gdInputStereotypeCombo =  new GridData(GridData.FILL, GridData.CENTER, true, false, 2, 1);
        inputStereotypeCombo.getCombo().setLayoutData(gdInputStereotypeCombo);
    }

    /**
     * Create the mode group.
     */
    private void createModeGroup() {
        Group modeGroup = new Group(this, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        // Two columns put the sequence and group radio buttons side by side.
        gridLayout.numColumns = 2;

        modeGroup.setLayout(gridLayout);
        modeGroup.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
        modeGroup.setText(I18nMessageService.getString("node.SmartNavigation.mode"));

        sequenceButton = new Button(modeGroup, SWT.RADIO);
        sequenceButton.setText(I18nMessageService.getString("node.SmartNavigation.mode.sequence"));
        sequenceButton.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
        // SWT sends a selection event to a radio button both when it becomes selected and when it
        // becomes deselected. Each button maps its own state to the same flag. For example,
        // clicking group sends onSetSequenceMode(false) from the deselected sequence button and
        // onSetSequenceMode(!true) = false from the group button. The equality check in
        // onSetSequenceMode makes the second call do nothing.
        sequenceButton.addListener(SWT.Selection, evt -> onSetSequenceMode(sequenceButton.getSelection()));

        groupButton = new Button(modeGroup, SWT.RADIO);
        groupButton.setText(I18nMessageService.getString("node.SmartNavigation.mode.group"));
        groupButton.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
        groupButton.addListener(SWT.Selection, evt -> onSetSequenceMode(!groupButton.getSelection()));
    }

    /**
     * Create the output group.
     */
    private void createOutputGroup() {
        Group outputGroup = new Group(this, SWT.NONE);
        GridData gdOutputGroup = new GridData(GridData.FILL, GridData.CENTER, true, false);
        outputGroup.setLayoutData(gdOutputGroup);
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 3;
        outputGroup.setLayout(gridLayout);
        outputGroup.setText(I18nMessageService.getString("node.SmartNavigation.outputGroup"));

        Label outputMetaclassLabel = new Label(outputGroup, SWT.NONE);
        outputMetaclassLabel.setText(I18nMessageService.getString("node.SmartNavigation.metaclass"));

        outputMetaclassText = new Text(outputGroup, SWT.BORDER);
        GridData gdOutputMetaclassText = new GridData(GridData.FILL, GridData.CENTER, true, false);
        outputMetaclassText.setLayoutData(gdOutputMetaclassText);
        outputMetaclassText.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                onOutputMetaclassChange(outputMetaclassText.getText());
            }
        });

        outputMetaclassButton = new Button(outputGroup, SWT.NONE);
        GridData gdOutputMetaclassButton = new GridData(GridData.FILL, GridData.FILL, false, false);
        outputMetaclassButton.setLayoutData(gdOutputMetaclassButton);
        outputMetaclassButton.addListener(SWT.Selection, evt -> {
            // The chooser is rooted at the base metaclass. That starts as Element and is narrowed
            // by onRelationChange to the selected relation's target type.
            MClass c = MetaclassChooser.getMetaclass(getShell(),
                    outputMetamodelContentAssistFieldConfiguration.getBaseMetaclass());
            if (c != null) {
                outputMetaclassText.setText(c.getQualifiedName());
                onOutputMetaclassChange(c.getQualifiedName());
            }
        });
        outputMetaclassButton.setText("...");
        // The initial base of Element lets the output field propose any element metaclass until a
        // relation is chosen.
        outputMetamodelContentAssistFieldConfiguration = new MetamodelContentAssistFieldConfiguration(Element.class);
        new ContentAssistField(outputMetaclassText, outputMetamodelContentAssistFieldConfiguration);

        Label outputStereotypeLabel = new Label(outputGroup, SWT.NONE);
        outputStereotypeLabel.setText(I18nMessageService.getString("node.SmartNavigation.stereotype"));

        outputStereotypeCombo = createCombo(outputGroup, SWT.READ_ONLY);
        outputStereotypeCombo.addSelectionChangedListener(evt -> {
            StructuredSelection selection = (StructuredSelection) outputStereotypeCombo.getSelection();
            if (!selection.isEmpty()) {
                onOutputStereotypeChange(selection.getFirstElement().toString());
            }
        });
        GridData gdOutputStereotypeCombo = new GridData(GridData.FILL, GridData.CENTER, true, false, 2, 1);
        outputStereotypeCombo.getCombo().setLayoutData(gdOutputStereotypeCombo);

        // The check box spans two columns, and its selection maps directly to the node's sort
        // flag.
        sortButton = new Button(outputGroup, SWT.CHECK);
        sortButton.setText(I18nMessageService.getString("node.SmartNavigation.sortButton"));
        GridData gdSortButton = new GridData(GridData.FILL, GridData.CENTER, true, false, 2, 1);
        sortButton.setLayoutData(gdSortButton);
        sortButton.addListener(SWT.Selection, evt -> {
            onSortChange(sortButton.getSelection());
        });
    }

    /**
     * Create the relation group.
     */
    private void createRelationGroup() {
        Group relationGroup = new Group(this, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        // Two columns: the relation text and its "..." explorer button.
        gridLayout.numColumns = 2;

        relationGroup.setLayout(gridLayout);
        relationGroup.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
        relationGroup.setText(I18nMessageService.getString("node.SmartNavigation.relation"));

        relationText = new Text(relationGroup, SWT.BORDER);
        GridData gdRelationText = new GridData(GridData.FILL, GridData.CENTER, true, false);
        relationText.setLayoutData(gdRelationText);
        relationText.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                onRelationChange(relationText.getText());
            }
        });
        // Relation completion is keyed by the node's input and output types.
        // onInputMetaclassChange, onOutputMetaclassChange and onRelationChange keep both in sync.
        relationContentAssistFieldConfiguration = new RelationContentAssistFieldConfiguration(node.getInputType(),
                node.getOutputType());
        new ContentAssistField(relationText, relationContentAssistFieldConfiguration);

        relationButton = new Button(relationGroup, SWT.NONE);
        GridData gdRelationButton = new GridData(GridData.FILL, GridData.FILL, false, false);
        relationButton.setLayoutData(gdRelationButton);
        relationButton.addListener(SWT.Selection, evt -> {
            // The explorer is given the input field's text rather than the node's stored type. A
            // null result, which means no choice was made, changes nothing.
            RelationOutput relationOutput = RelationExplorer.getRelationOutput(getShell(), inputMetaclassText.getText(),
                    node.getOutputType());
            if (relationOutput != null) {
                Class<? extends MObject> currentOutput = relationOutput.getOutput();
                // The output field is rewritten only when the node has no output type or the
                // relation's target is not already a supertype of it. A narrower output the user
                // chose is kept. This sets the text only; onRelationChange decides the node's
                // output type.
                if (currentOutput != null && (node.getOutputType() == null
                        || !currentOutput.isAssignableFrom(node.getOutputType()))) {
                    outputMetaclassText.setText(MetamodelHelper.getMClass(currentOutput).getQualifiedName());
                }
                // The text is applied through onRelationChange, which validates the name against
                // the input metaclass and may replace the output type.
                onRelationChange(relationOutput.getRelation());
            }
        });

        relationButton.setText("...");
    }

    /**
     * Update the view of the current GUI.
     */
    private void updateView() {
        // A null type, or one with no MClass, is shown as an empty field.
        MClass inputMClass = MetamodelHelper.getMClass(node.getInputType());
        String input = inputMClass != null ? inputMClass.getQualifiedName() : "";
        inputMetaclassText.setText(input);
        MClass outputMClass = MetamodelHelper.getMClass(node.getOutputType());
        String output = outputMClass != null ? outputMClass.getQualifiedName() : "";
        outputMetaclassText.setText(output);

        // The stereotype lists are rebuilt before their selections are set, so the stored names
        // can match an entry.
        loadDataInCombo(node.getInputType(), inputStereotypeCombo);
        loadDataInCombo(node.getOutputType(), outputStereotypeCombo);

        relationText.setText(node.getRelation());
        String inputStereotype = node.getInputStereotype();
        // A null or empty stored stereotype is shown as the "None" entry.
        if (inputStereotype == null || inputStereotype.isEmpty()) {
            inputStereotype = "None";
        }
        StructuredSelection inputSelection = new StructuredSelection(inputStereotype);
        inputStereotypeCombo.setSelection(inputSelection);
        String outputStereotype = node.getOutputStereotype();
        if (outputStereotype == null || outputStereotype.isEmpty()) {
            outputStereotype = "None";
        }
        StructuredSelection outputSelection = new StructuredSelection(outputStereotype);
        outputStereotypeCombo.setSelection(outputSelection);
        // Both radio buttons are set from the one flag, so exactly one of them appears selected.
        sequenceButton.setSelection(node.isSequenceMode());
        groupButton.setSelection(!node.isSequenceMode());
        sortButton.setSelection(node.isSort());
    }

    /**
     * Replaces the combo content with "None", "No Stereotype" and the stereotype names of source.
     * Only the two fixed entries are listed when source is null. A selection made before the
     * reload is kept if its name is still listed, and otherwise falls back to "None". For example,
     * "Foo" stays selected after a metaclass change only if the new type also offers "Foo". When
     * nothing was selected before, nothing is selected after.
     */
    private void loadDataInCombo(Class<? extends MObject> source, ComboViewer viewer) {
        // The previous selection is read before setInput replaces the content, because the
        // replacement drops it.
        StructuredSelection selection = (StructuredSelection) viewer.getSelection();
        Object oldSelectedElement;
        if (!selection.isEmpty()) {
            oldSelectedElement = selection.getFirstElement().toString();
        } else {
            oldSelectedElement = null;
        }

        List<String> contentList = new ArrayList<>();
        contentList.add("None");
        contentList.add("No Stereotype");
        if (source != null) {
            for (Stereotype inputStereo : ModelHelper.getAllStereotypes(source)) {
                contentList.add(inputStereo.getName());
            }
        }
        viewer.setInput(contentList);

        if (oldSelectedElement != null) {
            if (contentList.contains(oldSelectedElement)) {
                StructuredSelection inputSelection = new StructuredSelection(oldSelectedElement);
                viewer.setSelection(inputSelection);
            } else {
                StructuredSelection inputSelection = new StructuredSelection("None");
                viewer.setSelection(inputSelection);
            }
        }
    }

    /**
     * Called when the inputMetaclassText changes.
     *
     * @param metaclass the new element metaclass name.
     */
    private void onInputMetaclassChange(String metaclass) {
        // The name is resolved to a Java metaclass. The equality check means that leaving the
        // field without editing it triggers no update and no change event.
        Class<? extends MObject> c = MetamodelHelper.getJavaMetaclass(metaclass);
        if (!Objects.equals(c, node.getInputType())) {
            node.setInputType(c);
            // The relation completions and the stereotype list both depend on the input type, so
            // they are refreshed together with the node.
            relationContentAssistFieldConfiguration.setInputType(c);
            loadDataInCombo(node.getInputType(), inputStereotypeCombo);

            node.getTemplateNode().fireNodeChanged();
        }
    }

    /**
     * Called when the inputStereotypeCombo changes.
     *
     * @param newInputStereotype the new input stereotype.
     */
    private void onInputStereotypeChange(String newInputStereotype) {
        if (!Objects.equals(newInputStereotype, node.getInputStereotype())) {
            node.setInputStereotype(newInputStereotype);
            node.getTemplateNode().fireNodeChanged();
        }
    }

    /**
     * Called when the outputMetaclassText changes.
     *
     * @param metaclass the new element output metaclass name.
     */
    private void onOutputMetaclassChange(String metaclass) {
        // Mirrors onInputMetaclassChange for the output side, refreshing the relation completions
        // and the output stereotype list.
        Class<? extends MObject> c = MetamodelHelper.getJavaMetaclass(metaclass);
        if (!Objects.equals(c, node.getOutputType())) {
            node.setOutputType(c);
            relationContentAssistFieldConfiguration.setOutputType(c);
            loadDataInCombo(node.getOutputType(), outputStereotypeCombo);

            node.getTemplateNode().fireNodeChanged();
        }
    }

    /**
     * Called when the outputStereotypeCombo changes.
     *
     * @param newOutputStereotype the new output stereotype.
     */
    private void onOutputStereotypeChange(String newOutputStereotype) {
        if (!Objects.equals(newOutputStereotype, node.getOutputStereotype())) {
            node.setOutputStereotype(newOutputStereotype);
            node.getTemplateNode().fireNodeChanged();
        }
    }

    /**
     * Called when the node mode changes.
     *
     * @param newIsSequenceMode true if the node mode should be sequence mode.
     */
    private void onSetSequenceMode(boolean newIsSequenceMode) {
        // Both radio buttons route through here. The equality check drops the redundant second
        // event of a click.
        if (!Objects.equals(newIsSequenceMode, node.isSequenceMode())) {
            node.setSequenceMode(newIsSequenceMode);
            node.getTemplateNode().fireNodeChanged();
        }
    }

    /**
     * Called when the sort option changes.
     *
     * @param newIsSort true if the sort option should be activated.
     */
    private void onSortChange(boolean newIsSort) {
        if (!Objects.equals(newIsSort, node.isSort())) {
            node.setSort(newIsSort);
            node.getTemplateNode().fireNodeChanged();
        }
    }

    /**
     * Called when the relationText changes.
     *
     * @param newRelation the new element relation.
     */
    private void onRelationChange(String newRelation) {
        if (!Objects.equals(newRelation, node.getRelation())) {
            // Relations are looked up from the input field's text, and the first one whose name
            // equals newRelation is used.
            List<RelationOutput> relationList = MetamodelHelper.getRelations(inputMetaclassText.getText());
            RelationOutput relationOutput = null;
            for (RelationOutput rel : relationList) {
                if (rel.getRelation().equals(newRelation)) {
                    relationOutput = rel;
                    break;
                }
            }
            if (relationOutput != null) {
                node.setRelation(relationOutput.getRelation());
                Class<? extends MObject> currentOutput = relationOutput.getOutput();
                // The output chooser is narrowed to the relation's target even when the output
                // type itself is kept.
                outputMetamodelContentAssistFieldConfiguration.setBaseMetaclass(currentOutput);
                if (!Objects.equals(currentOutput, node.getOutputType())) {
                    // The output type is replaced when there is none or when it is unrelated to the
                    // relation's target, and the output field and its stereotypes follow. A
                    // subtype or supertype of the target is kept. For example, if the target is A
                    // and the output is B, with B extending A, B stays.
                    if (node.getOutputType() == null || !currentOutput.isAssignableFrom(node.getOutputType())
                            && !node.getOutputType().isAssignableFrom(currentOutput)) {
                        node.setOutputType(currentOutput);
                        relationContentAssistFieldConfiguration.setOutputType(currentOutput);
                        outputMetaclassText.setText(MetamodelHelper.getMClass(currentOutput).getQualifiedName());
                        loadDataInCombo(currentOutput, outputStereotypeCombo);
                    }
                }
                // The change event fires for any recognised relation, whether or not the output
                // type was replaced.
                node.getTemplateNode().fireNodeChanged();
            } else {
                // A name not offered for the input metaclass is stored exactly as typed and the
                // output is left alone. No change event is fired in this branch.
                node.setRelation(newRelation);
            }

        }
    }
}
