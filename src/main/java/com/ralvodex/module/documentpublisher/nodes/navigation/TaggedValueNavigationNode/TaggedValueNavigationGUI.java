/*
 * Builds the configuration panel for a tagged value navigation node: two radio buttons choose
 * sequence or group mode, and a read-only combo lists the tag types available for the node's
 * parent metaclass. The constructor lays out the widgets and then loads the stored parameters into
 * them. From then on the panel listens to its own widgets: each change is written back to the
 * node's parameters and the selection manager is asked to refresh the node.
 */
package com.ralvodex.module.documentpublisher.nodes.navigation.TaggedValueNavigationNode;

import com.ralvodex.module.documentpublisher.nodes.ITemplateNodeSelectionManager;
import com.ralvodex.module.documentpublisher.nodes.gui.NodesImageManager;
import com.ralvodex.module.documentpublisher.nodes.i18n.I18nMessageService;
import com.ralvodex.module.documentpublisher.nodes.model.DefaultNavigationParameterDefinition;
import com.ralvodex.module.documentpublisher.nodes.model.DefaultNodeGUI;
import com.ralvodex.module.documentpublisher.nodes.model.NodeInstance;
import com.ralvodex.module.documentpublisher.nodes.utils.model.ModelUtils;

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
import org.modelio.metamodel.uml.infrastructure.TagType;

/**
 * GUI class for the {@link TaggedValueNavigationType}.
 */
public class TaggedValueNavigationGUI extends DefaultNodeGUI implements Listener {

    /**
     * Radio button for the sequence mode.
     */
    private Button sequenceButton;

    /**
     * Radio button for the group mode.
     */
    private Button groupButton;

    /**
     * Name of the tagged value.
     */
    private ComboViewer nameCombo;

    /**
     * Creates the configuration panel.
     */
    public TaggedValueNavigationGUI(NodeInstance navigation, ITemplateNodeSelectionManager selectionManager,
            Composite parent, int style) {
        super(navigation, selectionManager, parent, style);

        // The widgets must exist before loading, since loadDataFromModel fills and selects them.
        createContent();
        loadDataFromModel();
    }

    /**
     * Set the graphical elements on the configuration panel.<br/>
     */
    private void createContent() {

        this.setLayout(new GridLayout());

        // Mode group
        createModeGroup();

        // Name group
        createNameGroup();
    }

    private void createModeGroup() {
        Group modeGroup = new Group(this, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        // Two columns put the sequence and group buttons side by side.
        gridLayout.numColumns = 2;
        modeGroup.setLayout(gridLayout);
        modeGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        modeGroup.setText(I18nMessageService.getString("node.TaggedValueNavigation.mode"));

        // Sequence button
        sequenceButton = new Button(modeGroup, SWT.RADIO);
        sequenceButton.setText(I18nMessageService.getString("node.TaggedValueNavigation.mode.sequence"));
        sequenceButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // The panel is the listener for both buttons; handleEvent tells them apart by widget.
        sequenceButton.addListener(SWT.Selection, this);

        // Group button
        groupButton = new Button(modeGroup, SWT.RADIO);
        groupButton.setText(I18nMessageService.getString("node.TaggedValueNavigation.mode.group"));
        groupButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        groupButton.addListener(SWT.Selection, this);
    }

    private void createNameGroup() {
        Group nameGroup = new Group(this, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        // Two columns place the label to the left of the combo.
        gridLayout.numColumns = 2;
        nameGroup.setLayout(gridLayout);
        nameGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        nameGroup.setText(I18nMessageService.getString("node.TaggedValueNavigation.nameGroup"));

        Label nameLabel = new Label(nameGroup, SWT.NONE);
        nameLabel.setText(I18nMessageService.getString("node.TaggedValueNavigation.name"));

        // Read-only, so the user can only pick one of the listed tag types, never type a free
        // name.
        nameCombo = new ComboViewer(nameGroup, SWT.READ_ONLY);
        GridData gd_nameCombo = new GridData(SWT.FILL, SWT.CENTER, true, false);
        nameCombo.getCombo().setLayoutData(gd_nameCombo);
        // Modify fires whenever the combo's text changes, which handleEvent turns into a parameter
        // update.
        nameCombo.getCombo().addListener(SWT.Modify, this);

        nameCombo.setLabelProvider(new LabelProvider() {

            @Override
            public Image getImage(Object elt) {
                return NodesImageManager.getInstance().getIcon(elt);
            }

            @Override
            public String getText(Object elt) {
                // The combo text is the tag type name, which getIndexOf later compares against the
                // stored parameter.
                if (elt instanceof TagType) {
                    return ((TagType) elt).getName();
                }
                return null;
            }
        });

        nameCombo.setContentProvider(new IStructuredContentProvider() {
            @Override
            public Object[] getElements(Object inputElement) {
                // Any input other than a List, null included, shows an empty combo.
                if (inputElement instanceof List) {
                    return ((List) inputElement).toArray();
                }
                return new Object[0];
            }

            @Override
            public void dispose() {
                // Do nothing
            }

            @Override
            public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
                // Do nothing
            }

        });

        // Sorting orders the combo items by label, so item indexes follow sorted order rather than
        // list order.
        nameCombo.setSorter(new ViewerSorter());
    }

    /**
     * Linear scan over the displayed item texts; the first match wins, and -1 means the name is
     * not listed. For example, with items "author" and "version", "version" gives 1.
     */
    private int getIndexOf(final String taggedValueName) {
        for (int i = 0; i < nameCombo.getCombo().getItemCount(); i++) {
            if (nameCombo.getCombo().getItem(i).equals(taggedValueName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The main event listener.<br/>
     * 
     * @param event An event.
     */
    @Override
    public void handleEvent(Event event) {

        if (event.widget == nameCombo.getCombo()) {
            StructuredSelection selection = (StructuredSelection) nameCombo.getSelection();
            // An empty selection leaves the parameter unchanged but still reaches the refresh
            // below.
            if (!selection.isEmpty()) {
                TaggedValueNavigationParameterDefinition.setTaggedValueName(this.instance, ((TagType) selection.getFirstElement()).getName());
            }
        } else if (event.widget == sequenceButton || event.widget == groupButton) {
            // Radio buttons also fire when deselected; reading the sequence button's state gives
            // the right mode whichever button sent the event.
            DefaultNavigationParameterDefinition.setSequenceMode(this.instance, sequenceButton.getSelection());
        }
        // Runs for every handled event, so the selection manager re-reads the node after each
        // change.
        this.selectionManager.refresh(this.instance);
    }

    private void loadDataFromModel() {
        // Filling the combo first is required, because the lookup below searches its items.
        nameCombo.setInput(ModelUtils.getAllTagTypes(instance.getParentMetaclass()));
        int index = getIndexOf(TaggedValueNavigationParameterDefinition.getTaggedValueName(instance));
        if (index >= 0 && index < nameCombo.getCombo().getItemCount()) {
            nameCombo.getCombo().select(index);
        } else {
            // A stored name that is not among the listed tag types, or is null, is cleared to "",
            // which makes the type's isValid report the node as invalid.
            TaggedValueNavigationParameterDefinition.setTaggedValueName(this.instance, "");
        }
        sequenceButton.setSelection(DefaultNavigationParameterDefinition.isSequenceMode(this.instance));
        // The group button is always the opposite of the sequence mode, keeping exactly one radio
        // selected.
        groupButton.setSelection(!DefaultNavigationParameterDefinition.isSequenceMode(this.instance));
    }
}
