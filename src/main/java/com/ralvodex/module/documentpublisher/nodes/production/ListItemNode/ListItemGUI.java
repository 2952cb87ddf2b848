/*
 * SWT panel for editing a list item node. It offers a bookmark checkbox, paragraph and character
 * style combos, a list level field, the item text, and a meta-attribute field tied to the text
 * box. The constructor builds the widgets first and then loads the node's current values into
 * them. Every later change is written straight back to the node instance and is followed by a
 * refresh of the selection manager.
 */
package com.ralvodex.module.documentpublisher.nodes.production.ListItemNode;

import com.ralvodex.module.documentpublisher.nodes.ITemplateNodeSelectionManager;
import com.ralvodex.module.documentpublisher.nodes.gui.ArrayListContentProvider;
import com.ralvodex.module.documentpublisher.nodes.gui.StylesLabelProvider;
import com.ralvodex.module.documentpublisher.nodes.gui.attributefield.MetaAttributeField;
import com.ralvodex.module.documentpublisher.nodes.i18n.I18nMessageService;
import com.ralvodex.module.documentpublisher.nodes.model.DefaultNodeGUI;
import com.ralvodex.module.documentpublisher.nodes.model.NodeInstance;
import com.ralvodex.module.documentpublisher.nodes.template.generator.Styles;
import com.ralvodex.module.documentpublisher.nodes.utils.style.StylesManager;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Node GUI : list item
 */
public class ListItemGUI extends DefaultNodeGUI implements Listener{
     
    /**
     * Built over textText and given the parent node's metaclass as its input.
     */
    private MetaAttributeField metaAttributeField; 
     
    private ComboViewer characterStyleCombo; 
    private Text listLevelText;
    private ComboViewer paragraphStyleCombo;
    private Text textText;
    private Button isBookmarkButton;
    
    /**
     * createContent must run before loadDataFromModel, because loading writes into the widgets it
     * creates.
     */
    public ListItemGUI (NodeInstance instance, ITemplateNodeSelectionManager selectionManager, Composite parent, int style){
        super(instance, selectionManager, parent, style);
        createContent();
        loadDataFromModel();
    }
    
    private void createContent() {
        GridLayout gridLayout = new GridLayout();
        // The panel stacks a single column of label-and-control pairs.
        gridLayout.numColumns = 1;
        this.setLayout(gridLayout);

        // Bookmark button
        this.isBookmarkButton = new Button(this, SWT.CHECK);
        this.isBookmarkButton.setText(I18nMessageService
                .getString("node.ListItem.isBookmark"));
        // The panel itself handles the checkbox event; see handleEvent.
        this.isBookmarkButton.addListener(SWT.Selection, this);

        Label paragraphStyleLabel = new Label(this, SWT.NONE);
        paragraphStyleLabel
        .setText(I18nMessageService.getString("node.ListItem.paragrapheStyle"));

        // Read-only, so only styles from the provided list can be selected.
        this.paragraphStyleCombo = new ComboViewer(this, SWT.READ_ONLY);
        GridData gd_paragraphSCombo = new GridData(SWT.FILL, SWT.CENTER, true, false);
        this.paragraphStyleCombo.getCombo().setLayoutData(gd_paragraphSCombo);
        this.paragraphStyleCombo.setContentProvider(new ArrayListContentProvider());
        this.paragraphStyleCombo.setLabelProvider(new StylesLabelProvider());
        this.paragraphStyleCombo
        .addSelectionChangedListener(new ISelectionChangedListener() {

            public void selectionChanged(SelectionChangedEvent evt) {
                // Update the style
                StructuredSelection selection = ((StructuredSelection) evt
                        .getSelection());
                // An empty selection gives null, and the stored style is then left unchanged.
                Object data = selection.getFirstElement();
                if (data != null) {
                    // The chosen style is stored by its string form.
                    ListItemParameterDefinition.setParagraphStyle(
                            ListItemGUI.this.instance, data.toString());
                }
            }
        });
        // The style list is supplied after the listener has been registered.
        this.paragraphStyleCombo.setInput(StylesManager.getInstance().getParagraphStyles());

        Label characterStyleLabel = new Label(this, SWT.NONE);
        characterStyleLabel
        .setText(I18nMessageService.getString("node.ListItem.characterStyle"));

        this.characterStyleCombo = new ComboViewer(this, SWT.READ_ONLY);
        GridData gd_characterStyleCombo = new GridData(SWT.FILL, SWT.CENTER, true, false);
        this.characterStyleCombo.getCombo().setLayoutData(gd_characterStyleCombo);
        this.characterStyleCombo.setContentProvider(new ArrayListContentProvider());
        this.characterStyleCombo.setLabelProvider(new StylesLabelProvider());
        this.characterStyleCombo
        .addSelectionChangedListener(new ISelectionChangedListener() {

            public void selectionChanged(SelectionChangedEvent evt) {
                // Update the style
                StructuredSelection selection = ((StructuredSelection) evt
                        .getSelection());
                Object data = selection.getFirstElement();
                if (data != null) {
                    ListItemParameterDefinition.setCharacterStyle(
                            ListItemGUI.this.instance, data.toString());
                }
            }
        });
        this.characterStyleCombo.setInput(StylesManager.getInstance().getCharacterStyles());
        
        Label listLevelLabel = new Label(this, SWT.NONE);
        listLevelLabel
        .setText(I18nMessageService.getString("node.ListItem.listLevel"));
        
        // The level is typed as free text and parsed in handleEvent; text that is not a number is
        // ignored.
        listLevelText = new Text(this, SWT.BORDER | SWT.WRAP | SWT.MULTI);
        GridData gd_listLevelText = new GridData( SWT.FILL, SWT.CENTER, true, false, 2, 1);
        this.listLevelText.setLayoutData(gd_listLevelText);
        this.listLevelText.addListener(SWT.Modify, this);
        
        Label textLabel = new Label(this, SWT.NONE);
        textLabel
                .setText(I18nMessageService.getString("node.ListItem.text"));
        this.textText = new Text(this, SWT.BORDER | SWT.WRAP | SWT.MULTI);
        GridData gd_textText = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
        this.textText.setLayoutData(gd_textText);
        this.textText.addListener(SWT.Modify, this);
        
        Label metaattributesLabel = new Label(this, SWT.NONE);
        metaattributesLabel.setText(I18nMessageService
                .getString("node.ListItem.attributes"));
        // The field is given textText as its target text box.
        this.metaAttributeField = new MetaAttributeField(this, textText);
        this.metaAttributeField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
                true, false));
    }

    /**
     * Dispatches on the widget that fired the event. The selection manager is refreshed after
     * every event, including a list level that failed to parse.
     */
    public void handleEvent(Event event) {
        if (event.widget == this.textText) {
            ListItemParameterDefinition.setText(this.instance, this.textText.getText());
        } else if (event.widget == this.listLevelText) {
            // For example, "2" stores level 2, while "two" or "" throws NumberFormatException,
            // which is swallowed, so the previous level remains.
            try {
                ListItemParameterDefinition.setListLevel(this.instance, Integer.parseInt(this.listLevelText.getText()));
            } catch(Exception ex) {
                // Nothing to do.
            }
        } else if (event.widget == this.isBookmarkButton) {
            boolean enabled = this.isBookmarkButton.getSelection();
            // The bookmark flag is stored on the instance itself, not through
            // ListItemParameterDefinition.
            this.instance.setBookmark(enabled);
        }
        this.selectionManager.refresh(this.instance);
    }
    
    /**
     * Missing styles fall back to Normal and None, which match the defaults declared by
     * ListItemType.
     */
    private void loadDataFromModel() {
        // Paragraph style
        Styles.paragraph paragraphStyle = ListItemParameterDefinition.getParagraphStyle(this.instance);
        if (paragraphStyle == null) {
            paragraphStyle = Styles.paragraph.Normal;
        }
        // The combo selection is built from the style's string form, the same form that the
        // listeners store.
        StructuredSelection s = new StructuredSelection(paragraphStyle.toString());
        this.paragraphStyleCombo.setSelection(s);

        // Character style
        Styles.character characterStyle = ListItemParameterDefinition.getCharacterStyle(this.instance);
        if (characterStyle == null) {
            characterStyle = Styles.character.None;
        }
        s = new StructuredSelection(characterStyle.toString());
        this.characterStyleCombo.setSelection(s);
        
        //text
        this.textText.setText(ListItemParameterDefinition.getText(this.instance));
        
        // The parent node's metaclass is given to the field as its input.
        this.metaAttributeField.setInput(this.instance.getParentMetaclass());
        
        // The stored integer level is shown as decimal text; this also fires Modify and re-stores
        // the same level.
        this.listLevelText.setText(Integer.toString(ListItemParameterDefinition.getListLevel(this.instance)));

        // bookmark
        this.isBookmarkButton.setSelection(instance.isBookmark());
    }

}
