/*
 * Shows and edits one root template node in an SWT panel. The panel has a five-row property table
 * (metaclass, version, creation date, modification date, release notes), a button that opens the
 * template parameter dialog, and a multi-line description field. The constructor builds the
 * widgets, lets subclass hooks add their composites, then fills every field from the node.
 * `setData` points the panel at another node and refills it. A single `handleEvent` serves the
 * button, the table and the description field, and it writes each change into the node and then
 * calls `fireNodeChanged`. Rows are addressed by position 0 to 4 in `createContent`, `handleEvent`
 * and `loadDataFromModel`, so adding or reordering a row means changing all three.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.other.root;

import com.ralvodex.module.documentpublisher.core.api.node.DefaultNodeGUI;
import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.api.rt.context.TemplateParameter;
import com.ralvodex.module.documentpublisher.core.i18n.I18nMessageService;
import com.ralvodex.module.documentpublisher.core.impl.gui.TableColumnSizeControl;
import com.ralvodex.module.documentpublisher.core.impl.gui.parameter.TemplateParameterEditor;
import com.ralvodex.module.documentpublisher.core.impl.node.guikit.choosers.metaclass.MetaclassChooser;
import com.ralvodex.module.documentpublisher.core.utils.MetamodelHelper;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.modelio.metamodel.uml.infrastructure.Element;
import org.modelio.ui.UIColor;
import org.modelio.vcore.smkernel.mapi.MClass;

/**
 * Panel of a root node: its metaclass, version, dates and release notes, the template parameters
 * and the description. The panels of the document roots below add their own composites through
 * the extension hooks, which this constructor calls after building the common part.
 */
public class RootGUI extends DefaultNodeGUI implements Listener {
    protected Text descriptionText;
    /**
     * One `TableEditor` is shared by all rows. It holds at most one inline `Text` at a time, and
     * that `Text` is disposed when the next row is selected.
     */
    protected TableEditor editor;
    protected Table table;
    private Button editParametersButton;
    /**
     * This field is replaced by `setData`. Inline editors that are already open keep writing to
     * the instance they captured when they were created.
     */
    private RootNode node;

    /**
     * The order matters. `loadDataFromModel` needs the table rows and description field from
     * `createContent`, and `updateExtensionsView` needs the composites that `createExtensions` has
     * just built.
     */
    public RootGUI(RootNode node, Composite parent, int style) {
        super(parent, style);
        this.node = node;
        createContent();
        createExtensions(this);
        loadDataFromModel();
        updateExtensionsView();
    }

    /**
     * Builds the composites a subclass adds below the common part, as children of this panel.
     *
     * @param parent this panel.
     * @return the added composites.
     */
    protected List<Composite> createExtensions(Composite parent) {
        // The default adds no composites. The constructor ignores the returned list.
        return Collections.emptyList();
    }

    /**
     * Re-targets the subclass's composites at another template node.
     */
    protected void setExtensionsData(ITemplateNode templateNode) {
        // no extension here
    }

    /**
     * Shows the node's values in the subclass's composites.
     */
    protected void updateExtensionsView() {
        // no extension here
    }

    @Override
    public void setData(ITemplateNode templateNode) {
        // Each call wraps the template node in a fresh `RootNode`. The extensions are re-targeted
        // before the values are reloaded and shown.
        this.node = new RootNode(templateNode);
        setExtensionsData(templateNode);
        loadDataFromModel();
        updateExtensionsView();
    }

    private void createContent() {
        setLayout(new GridLayout());
        // Build table
        table = new Table(this, SWT.FULL_SELECTION | SWT.BORDER);
        table.setLinesVisible(true);
        GridData gdTable = new GridData(SWT.FILL, SWT.TOP, true, false);
        table.setLayoutData(gdTable);
        table.setHeaderVisible(true);

        TableColumn propertyColumn = new TableColumn(table, SWT.NONE);
        propertyColumn.setText(I18nMessageService.getString("node.Root.property"));

        TableColumn valueColumn = new TableColumn(table, SWT.NONE);
        valueColumn.setText(I18nMessageService.getString("node.Root.value"));

        // Row order fixes the index used elsewhere: 0 metaclass, 1 version, 2 creation date, 3
        // modification date, 4 release notes. The odd and even backgrounds alternate.
        TableItem row1 = new TableItem(table, SWT.BORDER);
        row1.setText(0, I18nMessageService.getString("node.Root.metaclass"));
        row1.setBackground(UIColor.TABLE_ODDROW_BG);
        TableItem row2 = new TableItem(table, SWT.BORDER);
        row2.setText(0, I18nMessageService.getString("node.Root.version"));
        row2.setBackground(UIColor.TABLE_EVENROW_BG);
        TableItem row3 = new TableItem(table, SWT.BORDER);
        row3.setText(0, I18nMessageService.getString("node.Root.creationDate"));
        row3.setBackground(UIColor.TABLE_ODDROW_BG);
        TableItem row4 = new TableItem(table, SWT.BORDER);
        row4.setText(0, I18nMessageService.getString("node.Root.modificationDate"));
        row4.setBackground(UIColor.TABLE_EVENROW_BG);
        TableItem row5 = new TableItem(table, SWT.BORDER);
        row5.setText(0, I18nMessageService.getString("node.Root.releaseNotes"));
        row5.setBackground(UIColor.TABLE_ODDROW_BG);
        // The inline editor fills the width of the value cell and is never narrower than 50
        // pixels.
        editor = new TableEditor(table);
        editor.horizontalAlignment = SWT.LEFT;
        editor.grabHorizontal = true;
        editor.minimumWidth = 50;
        // The panel is its own listener for the table, the button and the description.
        // `handleEvent` tells them apart by `event.widget`.
        table.addListener(SWT.Selection, this);

        // Adjust table
        propertyColumn.pack();
        // `pack` sizes both columns once from their current content. `TableColumnSizeControl` then
        // handles later resizes of the table and columns.
        valueColumn.pack();
        table.addControlListener(TableColumnSizeControl.getInstance());
        propertyColumn.addControlListener(TableColumnSizeControl.getInstance());
        valueColumn.addControlListener(TableColumnSizeControl.getInstance());

        // Build parameter edition button
        editParametersButton = new Button(this, SWT.PUSH);
        editParametersButton.setText("Edit template parameters");
        editParametersButton.addListener(SWT.Selection, this);
        GridData gdEditParametersButton = new GridData(SWT.LEFT, SWT.TOP, true, true);
        editParametersButton.setLayoutData(gdEditParametersButton);

        // Build description input zone
        Label descriptionLabel = new Label(this, SWT.NONE);
        descriptionLabel.setText(I18nMessageService.getString("node.Root.description"));

        descriptionText = new Text(this, SWT.MULTI | SWT.WRAP | SWT.BORDER);
        GridData gdDescriptionText = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
        descriptionText.setLayoutData(gdDescriptionText);
        // Modify also fires when `loadDataFromModel` sets the text. `handleEvent` filters that
        // case by comparing with the node's description.
        descriptionText.addListener(SWT.Modify, this);
    }

    @Override
    public void handleEvent(Event event) {
        if (event.widget == editParametersButton) {
            // The list from the node is handed to the dialog, and on OK that same list object is
            // passed back to `setParameters`. On cancel nothing is stored and no change is fired.
            List<TemplateParameter> parameters = node.getParameters();
            TemplateParameterEditor diag = new TemplateParameterEditor(getShell(), parameters);
            int res = diag.open();
            if (res == Window.OK) {
                node.setParameters(parameters);
                node.getTemplateNode().fireNodeChanged();
            }
        } else if (event.widget == descriptionText) {
            // Filling the field from the node also sends Modify; only a real edit is stored.
            if (!descriptionText.getText().equals(node.getDescription())) {
                node.setDescription(descriptionText.getText());
                node.getTemplateNode().fireNodeChanged();
            }
        } else if (event.widget == table) {
            // Dispose existing editor
            Control oldEditor = editor.getEditor();
            if (oldEditor != null) {
                oldEditor.dispose();
            }
            // Selection of the modified item
            TableItem item = (TableItem) event.item;
            // A selection event that carries no item leaves the table as it is, apart from the
            // editor already disposed above.
            if (item == null) {
                return;
            }
   
            // The row index is found by scanning the items. If the item is not found, `id` stays 0
            // and the metaclass branch runs.
            int id = 0;
            for (int i = 0; i < table.getItemCount(); i++) {
                if (table.getItem(i).equals(item)) {
                    id = i;
                    break;
                }
            }
            final int index = id;
            // Row 0 is not edited inline. It opens a chooser limited to metaclasses under
            // `Element`, and a null result (cancel) changes nothing.
            if (index == 0) {
                MClass c = MetaclassChooser.getMetaclass(getShell(), Element.class);
                if (c != null) {
                    // The node stores the Java interface, while the cell shows the qualified name,
                    // matching what `loadDataFromModel` displays.
                    node.setInputType(c.getJavaInterface());
                    table.getItem(0).setText(1, c.getQualifiedName());
                    node.getTemplateNode().fireNodeChanged();
                }
            } else {
                // Rows 1 to 4 get an inline `Text` placed over column 1 and seeded with the cell's
                // current value.
                final Text newEditor = new Text(table, SWT.NONE);
                newEditor.setText(item.getText(1));
                // Capturing the node here means the listeners keep writing to the node that was
                // current when the editor opened, even after `setData` swaps `node`.
                final RootNode currentInstance = node;
                newEditor.addModifyListener(new ModifyListener() {
                    @Override
                    public void modifyText(ModifyEvent me) {
                        // Every keystroke copies the text into the cell and into the node field
                        // picked by `index`, then fires a change. For example, editing row 3 calls
                        // `setModificationDate` on each character typed.
                        Text text = (Text) editor.getEditor();
                        editor.getItem().setText(1, text.getText());
                        switch (index) {
                            case 1:
                                currentInstance.setVersion(text.getText());
                                break;
                            case 2:
                                currentInstance.setCreationDate(text.getText());
                                break;
                            case 3:
                                currentInstance.setModificationDate(text.getText());
                                break;
                            case 4:
                                currentInstance.setReleaseNotes(text.getText());
                                break;
                            default:
                                break;
                        }
                        currentInstance.getTemplateNode().fireNodeChanged();
                    }
                });
                // Losing focus, Esc, Enter and keypad Enter all just dispose the editor. Values
                // are already stored per keystroke, so Esc does not restore the old text.
                newEditor.addFocusListener(new FocusAdapter() {
                    @Override
                    public void focusLost(FocusEvent evt) {
                        newEditor.dispose();
                    }
                });
                newEditor.addKeyListener(new KeyAdapter() {
                    @Override
                    public void keyPressed(KeyEvent evt) {
                        switch (evt.keyCode) {
                            case SWT.ESC:
                            case SWT.KEYPAD_CR:
                            case SWT.CR:
                                newEditor.dispose();
                                break;
                            default:
                                break;

                        }
                    }
                });
                // Selecting all the text means the first key typed replaces the whole old value.
                newEditor.selectAll();
                newEditor.setFocus();
                // Binds the editor to column 1 of the selected row, which is the row that
                // `editor.getItem()` in the modify listener refers to.
                editor.setEditor(newEditor, item, 1);
            }
        }
    }

    private void loadDataFromModel() {
        MClass metaclass = MetamodelHelper.getMClass(node.getInputType());
        // If no metaclass is found for the node's input type, the cell is left empty.
        table.getItem(0).setText(1, metaclass != null ? metaclass.getQualifiedName() : "");
        table.getItem(1).setText(1, node.getVersion());
        table.getItem(2).setText(1, node.getCreationDate());
        table.getItem(3).setText(1, node.getModificationDate());
        table.getItem(4).setText(1, node.getReleaseNotes());
        // Setting the text sends Modify. Because the text now equals the node's description,
        // `handleEvent` stores nothing and fires no change.
        descriptionText.setText(node.getDescription());
    }
}
