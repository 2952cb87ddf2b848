/*
 * Builds the settings panel for a smart-finder navigation node and keeps it in step with the
 * node's stored parameters. The constructor lays out four stacked groups (mode, input, output,
 * parent filter) and then copies the current parameters into the widgets. This instance is the one
 * listener for every text, button and combo, so all edits flow through handleEvent. It writes the
 * change back to the NodeInstance, reloads the matching stereotype combo when a metaclass changes,
 * and asks the selection manager to refresh. Each metaclass has a text field with completion and a
 * '...' button that opens a metaclass explorer, and loadDataInCombo rebuilds a stereotype list
 * from the chosen metaclass while trying to keep the earlier pick.
 */
package com.ralvodex.module.documentpublisher.nodes.navigation.SmartFinderNode;

import com.ralvodex.module.documentpublisher.nodes.ITemplateNodeSelectionManager;
import com.ralvodex.module.documentpublisher.nodes.gui.NodesImageManager;
import com.ralvodex.module.documentpublisher.nodes.gui.contentassist.ContentAssistField;
import com.ralvodex.module.documentpublisher.nodes.gui.contentassist.MetamodelContentAssistFieldConfiguration;
import com.ralvodex.module.documentpublisher.nodes.gui.explorer.MetaclassExplorer;
import com.ralvodex.module.documentpublisher.nodes.i18n.I18nMessageService;
import com.ralvodex.module.documentpublisher.nodes.model.DefaultNavigationParameterDefinition;
import com.ralvodex.module.documentpublisher.nodes.model.DefaultNodeGUI;
import com.ralvodex.module.documentpublisher.nodes.model.NodeInstance;
import com.ralvodex.module.documentpublisher.nodes.utils.MetamodelHelper;
import com.ralvodex.module.documentpublisher.nodes.utils.model.ModelUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.modelio.metamodel.uml.infrastructure.Element;
import org.modelio.metamodel.uml.infrastructure.Stereotype;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Acts as its own Listener: every control registers this instance, and handleEvent tells them
 * apart by comparing event.widget against the fields below.
 */
public class SmartFinderGUI extends DefaultNodeGUI implements Listener {
    /**
     * Each metaclass area (parent filter, output, input) has three controls: a '...' button
     * opening the metaclass explorer, a text field naming the metaclass, and a read-only combo of
     * stereotype names for it. All are created in createContent and must exist before
     * loadDataFromModel runs.
     */
    protected Button parentMetaclassButton;
    protected Text parentMetaclassText;
    protected ComboViewer parentStereotypeCombo;
    protected Button outputMetaclassButton;
    protected Text outputMetaclassText;
    protected ComboViewer outputStereotypeCombo;
    /**
     * Sort is a check box in the output group; sequence and group are a radio pair in the mode
     * group whose state maps onto one boolean, sequence mode.
     */
    protected Button sortButton;
    protected Button sequenceButton;
    protected Button groupButton;
    protected Button inputMetaclassButton;
    protected Text inputMetaclassText;
    protected ComboViewer inputStereotypeCombo;
    
    /**
     * The order matters: loadDataFromModel dereferences every control field, so the widgets must
     * be built first. Setting the text fields there fires SWT.Modify, so handleEvent, and the
     * selection manager refresh, already run during construction.
     */
    public SmartFinderGUI(NodeInstance instance, ITemplateNodeSelectionManager selectionManager, Composite parent, int style){
        super (instance, selectionManager, parent, style);
        
        //Create the graphical controls
        createContent();
        //Load all necessary data from node instance then set the bind between model and UI
        loadDataFromModel ();
    }
    
    /**
     * Create a new ComboViewer and set its ContentProvider and LabelProvider.
     * @param parent the parent Composite on which the ComboViewer is drawn
     * @param swtStyle the SWTStyle we want to apply on the viewer
     * @return the new built ComboViewer
     */
    private ComboViewer createCombo (Group parent, int swtStyle){
        // Every caller in this class passes READ_ONLY, so the user can only pick listed entries.
        ComboViewer viewer = new ComboViewer (parent, swtStyle);
        // A Modify listener on the underlying Combo, not a viewer selection listener, routes picks
        // to handleEvent, which matches event.widget against getCombo().
        viewer.getCombo().addListener (SWT.Modify, this);
        viewer.setLabelProvider (new LabelProvider () {
            @Override
            public Image getImage (Object element) {
                return NodesImageManager.getInstance().getIcon(element);
            }

            // Content entries are the plain strings built by loadDataInCombo, so they fall through
            // to toString; the Stereotype and null branches cover other inputs.
            @Override
            public String getText (Object element) {
                if(element instanceof Stereotype)
                    return ((Stereotype)element).getName();
                else if (element == null)
                    return "None";
                else
                    return element.toString ();
            }
        });
        viewer.setContentProvider (new IStructuredContentProvider () {
            @Override
            public void dispose () {
                // NA
            }

            @SuppressWarnings({ "rawtypes" })
            @Override
            public Object[] getElements (Object inputElement) {
                // The input is the ArrayList from loadDataInCombo; any non-List input gives an
                // empty combo rather than an error.
                if(inputElement instanceof List)
                    return ((List)inputElement).toArray();
                return new Object[0];
            }

            @Override
            public void inputChanged (Viewer viewer, Object oldInput, Object newInput) {
                // NA
            }
        });
        // ViewerSorter orders entries by label text, so 'None' and 'No Stereotype' are sorted in
        // among the stereotype names instead of staying at the top.
        viewer.setSorter (new ViewerSorter ());
        return viewer;
    }
    
    private void createContent(){
        // Set the layout
        this.setLayout (new GridLayout ());

        // The composite has one grid column, so the groups stack vertically in the order they are
        // created here: mode, input, output, parent.
        createModeGroup ();
        
        createInputGroup ();
        
        createOutputGroup ();
 
        createParentGroup ();
    }
    
    /**
     * Three columns: row one holds the label, text field and '...' button; row two holds the
     * stereotype label and the combo, which spans the last two columns.
     */
    private void createInputGroup (){
        // Create the input metaclass group
        Group inputGroup = new Group (this, SWT.NONE);
        GridLayout gridLayout = new GridLayout ();
        gridLayout.numColumns = 3;
        inputGroup.setLayout (gridLayout);
        inputGroup.setLayoutData (new GridData (SWT.FILL, SWT.CENTER, true, false));
        inputGroup.setText (I18nMessageService.getString ("node.SmartFinder.inputGroup"));

        //Create the input metaclass elements
        //Create the input metaclass controls
        Label inputMetaclassLabel = new Label (inputGroup, SWT.NONE);
        inputMetaclassLabel.setText (I18nMessageService.getString ("node.SmartFinder.metaclass"));

        this.inputMetaclassText = new Text (inputGroup, SWT.BORDER);
        GridData gd_inputMetaclassText = new GridData (SWT.FILL, SWT.CENTER, true, false);
        this.inputMetaclassText.setLayoutData (gd_inputMetaclassText);
        // Every keystroke fires Modify, so handleEvent re-resolves the typed name on each change.
        this.inputMetaclassText.addListener (SWT.Modify, this);
        // Completion is set up with the node's parent metaclass rather than Element, matching the
        // root the input '...' button passes to the explorer.
        new ContentAssistField(this.inputMetaclassText, new MetamodelContentAssistFieldConfiguration(instance.getParentMetaclass()));
        
        this.inputMetaclassButton = new Button (inputGroup, SWT.NONE);
        GridData gd_inputMetaclassButton = new GridData (SWT.FILL, SWT.FILL, false, false);
        this.inputMetaclassButton.setLayoutData (gd_inputMetaclassButton);
        this.inputMetaclassButton.addListener (SWT.Selection, this);
        this.inputMetaclassButton.setText ("...");
        
        //Create the input stereotype controls
        Label inputStereotypeLabel = new Label (inputGroup, SWT.NONE);
        inputStereotypeLabel.setText (I18nMessageService.getString ("node.SmartFinder.stereotype"));

        this.inputStereotypeCombo = createCombo(inputGroup, SWT.READ_ONLY);
        // Spans two columns so the combo lines up under the text field and button of the row
        // above.
        GridData gd_inputStereotypeCombo = new GridData (SWT.FILL, SWT.CENTER, true, false, 2, 1);
        this.inputStereotypeCombo.getCombo ().setLayoutData (gd_inputStereotypeCombo);
    }
    
    /**
     * Two radio buttons side by side in one group; SWT keeps user clicks mutually exclusive
     * because they share a parent.
     */
    private void createModeGroup () {
        // Create the mode group
        Group modeGroup = new Group (this, SWT.NONE);
        GridLayout gridLayout = new GridLayout ();
        gridLayout.numColumns = 2;
        modeGroup.setLayout (gridLayout);
        modeGroup.setLayoutData (new GridData (SWT.FILL, SWT.CENTER, true, false));
        modeGroup.setText (I18nMessageService.getString ("node.SmartFinder.mode"));
        
        //Create the mode elements
        this.sequenceButton = new Button (modeGroup , SWT.RADIO);
        this.sequenceButton.setText (I18nMessageService.getString ("node.SmartFinder.mode.sequence"));
        this.sequenceButton.setLayoutData (new GridData (SWT.FILL, SWT.CENTER, true, false));
        // Both radios share one handleEvent branch, because a user click fires Selection on the
        // button being set and on the one being cleared.
        this.sequenceButton.addListener (SWT.Selection, this);
        
        this.groupButton = new Button (modeGroup , SWT.RADIO);
        this.groupButton.setText (I18nMessageService.getString ("node.SmartFinder.mode.group"));
        this.groupButton.setLayoutData (new GridData (SWT.FILL, SWT.CENTER, true, false));
        this.groupButton.addListener (SWT.Selection, this);
    }
    
    private void createOutputGroup () {
        // Create the output metaclass group
        Group outputGroup = new Group (this, SWT.NONE);
        GridLayout outputLayout = new GridLayout ();
        outputLayout.numColumns = 3;
        outputGroup.setLayout (outputLayout);
        outputGroup.setLayoutData (new GridData (SWT.FILL, SWT.CENTER, true, false));
        outputGroup.setText (I18nMessageService.getString ("node.SmartFinder.outputGroup"));
        
        //Create the output metaclass elements
        //Create the output metaclass controls
        Label outputMetaclassLabel = new Label (outputGroup, SWT.NONE);
        outputMetaclassLabel.setText (I18nMessageService.getString ("node.SmartFinder.metaclass"));

        this.outputMetaclassText = new Text (outputGroup, SWT.BORDER);
        GridData gd_outputMetaclassText = new GridData (SWT.FILL, SWT.CENTER, true, false);
        this.outputMetaclassText.setLayoutData (gd_outputMetaclassText);
        this.outputMetaclassText.addListener (SWT.Modify, this);
        // Output and parent completion use Element, the same root handleEvent passes to the
        // explorer for those two buttons.
        new ContentAssistField(this.outputMetaclassText, new MetamodelContentAssistFieldConfiguration(Element.class));
        
        this.outputMetaclassButton = new Button (outputGroup, SWT.NONE);
        GridData gd_outputMetaclassButton = new GridData (SWT.FILL, SWT.FILL, false, false);
        this.outputMetaclassButton.setLayoutData (gd_outputMetaclassButton);
        this.outputMetaclassButton.addListener (SWT.Selection, this);
        this.outputMetaclassButton.setText ("...");

        //Create the output stereotype controls
        Label outputStereotypeLabel = new Label (outputGroup, SWT.NONE);
        outputStereotypeLabel.setText (I18nMessageService.getString ("node.SmartFinder.stereotype"));

        this.outputStereotypeCombo = createCombo (outputGroup, SWT.READ_ONLY);
        GridData gd_outputStereotypeCombo = new GridData (SWT.FILL, SWT.CENTER, true, false, 2, 1);
        this.outputStereotypeCombo.getCombo ().setLayoutData (gd_outputStereotypeCombo);
        
        //Create the sort elements
        this.sortButton = new Button(outputGroup, SWT.CHECK);
        this.sortButton.setText(I18nMessageService.getString("node.SmartFinder.sortButton"));
        
        // Third row: the check box spans the first two columns, leaving the cell under the '...'
        // button empty.
        GridData gd_sortButton = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
        this.sortButton.setLayoutData(gd_sortButton);
        this.sortButton.addListener (SWT.Selection, this);
    }
    
    private void createParentGroup () {
        // Create the parent group
        Group parentGroup = new Group (this, SWT.NONE);
        GridLayout parentLayout = new GridLayout ();
        parentLayout.numColumns = 3;
        parentGroup.setLayout (parentLayout);
        parentGroup.setLayoutData (new GridData (SWT.FILL, SWT.CENTER, true, false));
        parentGroup.setText (I18nMessageService.getString ("node.SmartFinder.parent"));
        
        //Create the parent metaclass elements
        //Create the parent metaclass controls
        Label parentMetaclassLabel = new Label (parentGroup, SWT.NONE);
        parentMetaclassLabel.setText (I18nMessageService.getString ("node.SmartFinder.metaclass"));

        this.parentMetaclassText = new Text (parentGroup, SWT.BORDER);
        GridData gd_parentMetaclassText = new GridData (SWT.FILL, SWT.CENTER, true, false);
        this.parentMetaclassText.setLayoutData (gd_parentMetaclassText);
        this.parentMetaclassText.addListener (SWT.Modify, this);
        new ContentAssistField(this.parentMetaclassText, new MetamodelContentAssistFieldConfiguration(Element.class));
  
        this.parentMetaclassButton = new Button (parentGroup, SWT.NONE);
        GridData gd_parentMetaclassButton = new GridData (SWT.FILL, SWT.FILL, false, false);
        this.parentMetaclassButton.setLayoutData (gd_parentMetaclassButton);
        this.parentMetaclassButton.addListener (SWT.Selection, this);
        this.parentMetaclassButton.setText ("...");
        
        //Create the parent stereotype controls
        Label parentStereotypeLabel = new Label (parentGroup, SWT.NONE);
        parentStereotypeLabel.setText (I18nMessageService.getString ("node.SmartFinder.stereotype"));

        this.parentStereotypeCombo = createCombo (parentGroup, SWT.READ_ONLY );
        GridData gd_parentStereotypeCombo = new GridData (SWT.FILL, SWT.CENTER, true, false, 2, 1);
        this.parentStereotypeCombo.getCombo ().setLayoutData (gd_parentStereotypeCombo);
    }
    
    /**
     * One if/else chain dispatches on event.widget, so at most one branch runs per event. Every
     * event, even one matching no branch, ends with a refresh of the node in the selection
     * manager.
     */
    @Override
    public void handleEvent (Event event) {
        // Handle the metaclass button
        if (event.widget == this.outputMetaclassButton) {
            Class<? extends MObject> newMetaclass =
                    MetaclassExplorer.getMetaclass (this.getShell (), Element.class);
            // On a null result nothing is stored, reloaded or written back.
            if (newMetaclass != null) {
                this.instance.setOutputMetaclass (newMetaclass);
                // The combo is reloaded from computeOutputMetaclass, not the raw class just set.
                // Writing the name into the text field afterwards fires Modify and re-enters
                // handleEvent; when the name resolves back to the same class, that branch skips a
                // second reload.
                this.loadDataInCombo(this.instance.computeOutputMetaclass(), this.outputStereotypeCombo);
                this.outputMetaclassText.setText (this.instance.getOutputMetaclassName ());
            }
        } else if (event.widget == this.inputMetaclassButton) {
            Class<? extends MObject> newMetaclass =
                    MetaclassExplorer.getMetaclass (this.getShell (), this.instance.getParentMetaclass ());
            if (newMetaclass != null) {
                this.instance.setInputMetaclass (newMetaclass);
                this.loadDataInCombo(this.instance.getInputMetaclass(), this.inputStereotypeCombo);
                this.inputMetaclassText.setText (this.instance.getInputMetaclassName ());
            }
        } else if (event.widget == this.parentMetaclassButton) {
            Class<? extends MObject> newMetaclass =
                    MetaclassExplorer.getMetaclass (this.getShell (), Element.class);
            if (newMetaclass != null) {
                // The parent filter metaclass is kept as a node parameter, so it is stored and
                // read through SmartFinderParameterDefinition rather than a NodeInstance method.
                SmartFinderParameterDefinition.setParentFilterMetaclass (this.instance, newMetaclass);
                this.loadDataInCombo(SmartFinderParameterDefinition.getParentFilterMetaclass(this.instance), this.parentStereotypeCombo);
                this.parentMetaclassText.setText (SmartFinderParameterDefinition.getParentFilterMetaclassName (this.instance));
            }
        }
        
        //Handle the metaclass text field
        else if (event.widget == this.inputMetaclassText){
            String input = this.inputMetaclassText.getText();
            Class<? extends MObject> newMetaclass = MetamodelHelper.getMetaclassFromName(input);
            // The reference comparison skips redundant reloads, such as the Modify fired when a
            // '...' button writes the name back. Whatever getMetaclassFromName returns for the
            // current text is stored as it stands while the user types.
            if(newMetaclass != this.instance.getInputMetaclass()){
                this.instance.setInputMetaclass (newMetaclass);
                this.loadDataInCombo(this.instance.getInputMetaclass(), this.inputStereotypeCombo);
            }
        } 
        
        else if (event.widget == this.outputMetaclassText){
            String output = this.outputMetaclassText.getText();
            Class<? extends MObject> newMetaclass = MetamodelHelper.getMetaclassFromName(output);
            // Output compares against computeOutputMetaclass, the same value its combo is loaded
            // from.
            if(newMetaclass != this.instance.computeOutputMetaclass()){
                this.instance.setOutputMetaclass (newMetaclass);
                this.loadDataInCombo(this.instance.computeOutputMetaclass(), this.outputStereotypeCombo);
            }
        } 
        
        else if (event.widget == this.parentMetaclassText){
            String parent = this.parentMetaclassText.getText();
            Class<? extends MObject> newMetaclass = MetamodelHelper.getMetaclassFromName(parent);
            if(newMetaclass != SmartFinderParameterDefinition.getParentFilterMetaclass(this.instance)){
                SmartFinderParameterDefinition.setParentFilterMetaclass(this.instance, newMetaclass);
                loadDataInCombo(SmartFinderParameterDefinition.getParentFilterMetaclass(this.instance), this.parentStereotypeCombo);
            }
        } 
        
        // Handle the stereotype combo
        else if (this.inputStereotypeCombo != null && event.widget == this.inputStereotypeCombo.getCombo ()) {
            // When nothing is selected, the stored stereotype is left unchanged. The stored value
            // is the entry's text, so choosing 'None' or 'No Stereotype' saves that literal
            // string.
            StructuredSelection selection = (StructuredSelection) this.inputStereotypeCombo.getSelection ();
            if (!selection.isEmpty ()) {
                SmartFinderParameterDefinition.setInputStereotype (this.instance, selection.getFirstElement ().toString ());
            }
        } 
        // Handle the stereotype combo
        else if (this.outputStereotypeCombo != null && event.widget == this.outputStereotypeCombo.getCombo ()) {
            StructuredSelection selection = (StructuredSelection) this.outputStereotypeCombo.getSelection ();
            if (!selection.isEmpty ()) {
                SmartFinderParameterDefinition.setOutputStereotype (this.instance, selection.getFirstElement ().toString ());
            }
        }
        
        // Handle the stereotype combo
        else if (this.parentStereotypeCombo != null && event.widget == this.parentStereotypeCombo.getCombo ()) {
            StructuredSelection selection = (StructuredSelection) this.parentStereotypeCombo.getSelection ();
            if (!selection.isEmpty ()) {
                SmartFinderParameterDefinition.setParentFilterStereotype (this.instance, selection.getFirstElement ().toString ());
            }
        }
        
        // Sequence mode
        else if (event.widget == sequenceButton || event.widget == groupButton) {
            // One boolean covers both radios: group mode is stored as sequence mode false, read
            // from the sequence button whichever radio fired.
            DefaultNavigationParameterDefinition.setSequenceMode (this.instance, this.sequenceButton.getSelection());
        }
        
        // Handle Sort parameter
        else if (event.widget == this.sortButton) {
            DefaultNavigationParameterDefinition.setSort (this.instance, this.sortButton.getSelection());
        }
        
        // Runs after every branch, including events from no known widget, and also during
        // construction through the Modify events that setText raises.
        this.selectionManager.refresh (instance);
    }

    
    /**
     * This method is used to load and show the actual data to the model of the current node. 
     * It also sets the selected elements in the ComboViewer controls and puts the model metaclass names in the Text values. 
     */
    private void loadDataFromModel () {
        //Set the metaclass name to the input metaclass value
        String input = this.instance.getInputMetaclassName();
        // Each setText fires Modify and so handleEvent; the explicit loads below still run, so
        // every combo has content even when a name resolves to the class already stored.
        this.inputMetaclassText.setText (input);
        
        //Set the metaclass name to the output metaclass value
        String output = this.instance.getOutputMetaclassName();
        this.outputMetaclassText.setText(output);
        
        //Set the metaclass name to the parent filter metaclass value
        String parent = SmartFinderParameterDefinition.getParentFilterMetaclassName(this.instance);
        this.parentMetaclassText.setText(parent);
        
        //Load the data in the single combo view
        this.loadDataInCombo(this.instance.getInputMetaclass(), this.inputStereotypeCombo);
        this.loadDataInCombo(this.instance.computeOutputMetaclass(), this.outputStereotypeCombo);
        this.loadDataInCombo(SmartFinderParameterDefinition.getParentFilterMetaclass(this.instance), this.parentStereotypeCombo);
        
        //Create the selected items in the single combo viewer
        String inputStereotype = SmartFinderParameterDefinition.getInputStereotype(this.instance);
        // Empty or missing parameters select the 'None' entry. The type's defaults are empty
        // strings, so for example an inputStereotype of '' becomes 'None', which is always in the
        // list that loadDataInCombo builds.
        if(inputStereotype == null || inputStereotype.equals("")){
            inputStereotype = "None";
        } 
        StructuredSelection inputSelection = new StructuredSelection (inputStereotype);
        this.inputStereotypeCombo.setSelection(inputSelection);
        
        String outputStereotype = SmartFinderParameterDefinition.getOutputStereotype(this.instance);
        if(outputStereotype == null || outputStereotype.equals("")){
            outputStereotype = "None";
        } 
        StructuredSelection outputSelection = new StructuredSelection (outputStereotype);
        this.outputStereotypeCombo.setSelection (outputSelection);
        
        String parentStereotype = SmartFinderParameterDefinition.getParentFilterStereotype(this.instance);
        if(parentStereotype == null || parentStereotype.equals("")){
            parentStereotype = "None";
        } 
        StructuredSelection parentSelection = new StructuredSelection (parentStereotype);
        this.parentStereotypeCombo.setSelection (parentSelection);
        
        // Set the mode button
        this.sequenceButton.setSelection (DefaultNavigationParameterDefinition.isSequenceMode (this.instance));
        // Both radios are set explicitly, since a programmatic setSelection on one radio does not
        // clear its sibling.
        this.groupButton.setSelection (!DefaultNavigationParameterDefinition.isSequenceMode (this.instance));
        
        // Set the sort button
        this.sortButton.setSelection (DefaultNavigationParameterDefinition.isSort(this.instance));
    }
    
    /**
     * Rebuilds a combo's entries as the two fixed entries 'None' and 'No Stereotype', followed by
     * the name of each stereotype ModelUtils returns for source; a null source gives only the two
     * fixed entries. Example: with 'Req' selected and a new metaclass whose stereotypes are
     * 'Actor' and 'Block', the list becomes None, No Stereotype, Actor, Block and the selection
     * falls back to 'None'. A combo with no prior pick is left unselected.
     */
    private void loadDataInCombo(Class<? extends MObject> source, ComboViewer viewer){
        // Memorize the last selected element
        Object oldSelectedElement = null;
        // Read before setInput replaces the items, so the earlier pick can be applied again to the
        // new list.
        StructuredSelection selection = (StructuredSelection) viewer.getSelection ();
        if (!selection.isEmpty ()) {
            oldSelectedElement = selection.getFirstElement ().toString ();
        } 
        // Load the elements in the list
        ArrayList<String> contentList = new ArrayList<String>();
        // 'None' is always present, which loadDataFromModel and the fallback below rely on.
        contentList.add("None");
        contentList.add("No Stereotype");
        
        if(source != null){
            List<Stereotype> elements;
            elements = ModelUtils.getAllStereotypes(source);
            
            for(Stereotype stereotype : elements) {
                contentList.add(stereotype.getName());
            }
        } 
        
        viewer.setInput (contentList);
        
        // Restore the previous selection, or fall back to "None" if it is no longer available
        if(oldSelectedElement != null){
            // Matching is by string equality, since entries are names, not Stereotype objects; an
            // equal name under the new metaclass keeps the pick.
            if (contentList.contains (oldSelectedElement)) {
                StructuredSelection inputSelection = new StructuredSelection (oldSelectedElement);
                viewer.setSelection(inputSelection);
            }
            else{
                StructuredSelection inputSelection = new StructuredSelection ("None");
                viewer.setSelection(inputSelection);
            }
        }
    }
}
