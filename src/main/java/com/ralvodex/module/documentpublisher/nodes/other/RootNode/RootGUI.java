package com.ralvodex.module.documentpublisher.nodes.other.RootNode;

import com.ralvodex.module.documentpublisher.nodes.ITemplateNodeSelectionManager;
import com.ralvodex.module.documentpublisher.nodes.gui.TableColumnSizeControl;
import com.ralvodex.module.documentpublisher.nodes.gui.explorer.MetaclassExplorer;
import com.ralvodex.module.documentpublisher.nodes.gui.parameter.TemplateParameterEditor;
import com.ralvodex.module.documentpublisher.nodes.i18n.I18nMessageService;
import com.ralvodex.module.documentpublisher.nodes.model.DefaultNodeGUI;
import com.ralvodex.module.documentpublisher.nodes.model.NodeInstance;
import com.ralvodex.module.documentpublisher.nodes.template.context.TemplateParameter;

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
import org.modelio.vcore.smkernel.mapi.MObject;

public class RootGUI extends DefaultNodeGUI implements Listener {
    protected Text descriptionText;
    protected TableEditor editor;
    protected Table table;
    private Button editParametersButton;

    public RootGUI(NodeInstance instance, ITemplateNodeSelectionManager manager, Composite parent, int style) {
        super(instance, manager, parent, style);
        createContent();
        loadDataFromModel();
    }

    private void createContent() {
        setLayout(new GridLayout());
        // Build table
        table = new Table(this, SWT.FULL_SELECTION | SWT.BORDER);
        table.setLinesVisible(true);
        GridData gd_table = new GridData(SWT.FILL, SWT.TOP, true, false);
        table.setLayoutData(gd_table);
        table.setHeaderVisible(true);

        TableColumn newColumnTableColumn = new TableColumn(table, SWT.NONE);
        newColumnTableColumn.setText(I18nMessageService.getString("node.Root.property"));

        TableColumn newColumnTableColumn_1 = new TableColumn(table, SWT.NONE);
        newColumnTableColumn_1.setText(I18nMessageService.getString("node.Root.value"));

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
        editor = new TableEditor(table);
        editor.horizontalAlignment = SWT.LEFT;
        editor.grabHorizontal = true;
        editor.minimumWidth = 50;
        table.addListener(SWT.Selection, this);

        // Adjust table
        newColumnTableColumn.pack();
        newColumnTableColumn_1.pack();
        table.addControlListener(TableColumnSizeControl.getInstance());
        newColumnTableColumn.addControlListener(TableColumnSizeControl.getInstance());
        newColumnTableColumn_1.addControlListener(TableColumnSizeControl.getInstance());

        // Build parameter edition button
        editParametersButton = new Button(this, SWT.PUSH);
        editParametersButton.setText("Edit template parameters");
        editParametersButton.addListener(SWT.Selection, this);
        GridData gd_editpButton = new GridData(SWT.LEFT, SWT.TOP, true, true);
        editParametersButton.setLayoutData(gd_editpButton);

        // Build description input zone
        Label descriptionLabel = new Label(this, SWT.NONE);
        descriptionLabel.setText(I18nMessageService.getString("node.Root.description"));

        descriptionText = new Text(this, SWT.MULTI | SWT.WRAP | SWT.BORDER);
        GridData gd_textText = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
        descriptionText.setLayoutData(gd_textText);
        descriptionText.addListener(SWT.Modify, this);
    }

    @Override
    public void handleEvent(Event event) {
        if (event.widget == editParametersButton) {
            List<TemplateParameter> parameters = RootParameterDefinition.getParameters(instance);
            TemplateParameterEditor diag = new TemplateParameterEditor(getShell(), parameters);
            int res = diag.open();
            if (res == Window.OK) {
                RootParameterDefinition.setParameters(instance, parameters);
            }
        } else if (event.widget == descriptionText) {
            RootParameterDefinition.setDescription(instance, descriptionText.getText());
        } else if (event.widget == table) {
            // Dispose existing editor
            Control oldEditor = editor.getEditor();
            if (oldEditor != null) {
                oldEditor.dispose();
            }
            // Selection of the modified item
            TableItem item = (TableItem) event.item;
            if (item == null) {
                return;
            }
   
            int id = 0;
            for (int i = 0; i < table.getItemCount(); i++) {
                if (table.getItem(i).equals(item)) {
                    id = i;
                    break;
                }
            }
            final int index = id;
            if (index == 0) {
                Class<? extends MObject> c = MetaclassExplorer.getMetaclass(getShell(), Element.class);
                if (c != null) {
                    instance.setInputMetaclass(c);
                    instance.setOutputMetaclass(c);
                    table.getItem(0).setText(1, instance.getInputMetaclassName());
                }
            } else {
                final Text newEditor = new Text(table, SWT.NONE);
                newEditor.setText(item.getText(1));
                final NodeInstance currentInstance = instance;
                newEditor.addModifyListener(new ModifyListener() {
                    @Override
                    public void modifyText(ModifyEvent me) {
                        Text text = (Text) editor.getEditor();
                        editor.getItem().setText(1, text.getText());
                        switch (index) {
                            case 1:
                                RootParameterDefinition.setVersion(currentInstance, text.getText());
                                break;
                            case 2:
                                RootParameterDefinition.setCreationDate(currentInstance, text.getText());
                                break;
                            case 3:
                                RootParameterDefinition.setModificationDate(currentInstance, text.getText());
                                break;
                            case 4:
                                RootParameterDefinition.setReleaseNotes(currentInstance, text.getText());
                                break;
                            default:
                                break;
                        }
                    }
                });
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
                newEditor.selectAll();
                newEditor.setFocus();
                editor.setEditor(newEditor, item, 1);
            }
        }
        selectionManager.refresh(instance);
    }

    private void loadDataFromModel() {
        if (instance.getInputMetaclass() != null) {
            table.getItem(0).setText(1, instance.getInputMetaclassName());
        }
        table.getItem(1).setText(1, RootParameterDefinition.getVersion(instance));
        table.getItem(2).setText(1, RootParameterDefinition.getCreationDate(instance));
        table.getItem(3).setText(1, RootParameterDefinition.getModificationDate(instance));
        table.getItem(4).setText(1, RootParameterDefinition.getReleaseNotes(instance));
        descriptionText.setText(RootParameterDefinition.getDescription(instance));
    }
}
