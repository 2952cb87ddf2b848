/*
 * Panel that edits a matrix node's table style, table alignment, caption, header alignment and
 * maximum column count. The constructor builds every widget before loading values from the node,
 * since loading sets selections and text on those widgets. Each combo writes its choice to the
 * node as a string through its own selection listener. The caption and max-column fields send
 * Modify events to handleEvent, which stores the value and then asks the selection manager to
 * refresh the node. Loading values fires these same listeners, so the values shown are written
 * back to the node.
 */
package com.ralvodex.module.documentpublisher.nodes.production.MatrixNode;

import com.ralvodex.module.documentpublisher.nodes.ITemplateNodeSelectionManager;
import com.ralvodex.module.documentpublisher.nodes.gui.ArrayListContentProvider;
import com.ralvodex.module.documentpublisher.nodes.gui.StylesLabelProvider;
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
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

/**
 * The panel is its own listener for the text fields' Modify events, which handleEvent deals with.
 */
public class MatrixGUI extends DefaultNodeGUI implements Listener {

    private ComboViewer headerAlignmentCombo;

    private Text captionText;

    private ComboViewer tableStyleCombo;

    private ComboViewer tableAlignmentCombo;

    private Text maxColumnNumberText;

    public MatrixGUI(final NodeInstance instance, final ITemplateNodeSelectionManager manager, final Composite parent, final int style) {
        super(instance, manager, parent, style);
        this.createContent();
        this.loadDataFromModel();
    }

    private void createContent() {
        GridLayout gridLayout = new GridLayout();
        // Three grid columns are used. Full-width rows span all three, while the caption, header
        // alignment and max column rows put a label in one cell and the field across the other
        // two.
        gridLayout.numColumns = 3;
        this.setLayout(gridLayout);

        Label styleLabel = new Label(this, SWT.NONE);
        GridData gd_styleLabel = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
        styleLabel.setLayoutData(gd_styleLabel);
        styleLabel.setText(I18nMessageService.getString("node.Matrix.tableStyle"));

        // Read-only, so only the listed styles can be chosen.
        this.tableStyleCombo = new ComboViewer(this, SWT.NONE | SWT.READ_ONLY);
        GridData gd_styleCombo = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
        this.tableStyleCombo.getCombo().setLayoutData(gd_styleCombo);
        this.tableStyleCombo.setContentProvider(new ArrayListContentProvider());
        this.tableStyleCombo.setLabelProvider(new StylesLabelProvider());

        this.tableStyleCombo.addSelectionChangedListener(new ISelectionChangedListener() {
            @Override
            public void selectionChanged(final SelectionChangedEvent evt) {
                StructuredSelection selection = (StructuredSelection) evt.getSelection();
                Object data = selection.getFirstElement();
                if (data != null) {
                    // The style is stored in its string form, the same form loadDataFromModel uses
                    // to select it.
                    MatrixParameterDefinition.setTableStyle(instance, data.toString());
                }
            }
        });
        // Entries come from the style manager, and the loaded selection shows only if one entry
        // equals the style's string.
        this.tableStyleCombo.setInput(StylesManager.getInstance().getTableStyles());
        Label tableAlignmentLabel = new Label(this, SWT.NONE);
        GridData gd_tableAlignmentStyleLabel = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
        tableAlignmentLabel.setLayoutData(gd_tableAlignmentStyleLabel);
        tableAlignmentLabel.setText(I18nMessageService.getString("node.Matrix.tableAlignment"));

        this.tableAlignmentCombo = new ComboViewer(this, SWT.NONE | SWT.READ_ONLY);
        GridData gd_tableAlignmentCombo = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
        this.tableAlignmentCombo.getCombo().setLayoutData(gd_tableAlignmentCombo);
        this.tableAlignmentCombo.setContentProvider(new ArrayListContentProvider());
        this.tableAlignmentCombo.setLabelProvider(new StylesLabelProvider());
        
        this.tableAlignmentCombo.addSelectionChangedListener(new ISelectionChangedListener() {
            @Override
            public void selectionChanged(final SelectionChangedEvent evt) {
                StructuredSelection selection = (StructuredSelection) evt.getSelection();
                Object data = selection.getFirstElement();
                if (data != null) {
                    // Stored as the alignment's string, while the combo holds the enum values
                    // themselves.
                    MatrixParameterDefinition.setTableAlignment(instance, data.toString());
                }
            }
        });
        this.tableAlignmentCombo.setInput(Styles.Alignment.values());
        
        Label captionLabel = new Label(this, SWT.NONE);
        captionLabel.setText(I18nMessageService.getString("node.Matrix.caption"));

        this.captionText = new Text(this, SWT.BORDER);
        GridData gd_captionText = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
        this.captionText.setLayoutData(gd_captionText);
        // Each keystroke in the caption triggers handleEvent, which stores the whole text.
        this.captionText.addListener(SWT.Modify, this);


        Label headerAlignmentLabel = new Label(this, SWT.CHECK);
        headerAlignmentLabel.setText(I18nMessageService.getString("node.Matrix.headerAlignment"));
        headerAlignmentLabel.addListener(SWT.Selection, this);
        this.headerAlignmentCombo = new ComboViewer(this, SWT.NONE | SWT.READ_ONLY);

        GridData gd_alignmentCombo = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
        this.headerAlignmentCombo.getCombo().setLayoutData(gd_alignmentCombo);
        this.headerAlignmentCombo.setContentProvider(new ArrayListContentProvider());
        this.headerAlignmentCombo.setLabelProvider(new StylesLabelProvider());

        this.headerAlignmentCombo.addSelectionChangedListener(new ISelectionChangedListener() {

            @Override
            public void selectionChanged(final SelectionChangedEvent evt) {
                StructuredSelection selection = (StructuredSelection) evt.getSelection();
                Object data = selection.getFirstElement();
                if (data != null) {
                    MatrixParameterDefinition.setHeaderAlignment(instance, data.toString());
                }
            }
        });
        // Follows the table alignment combo: enum values in the list, and a string stored in the
        // node.
        this.headerAlignmentCombo.setInput(Styles.Alignment.values());

        Label maxColumnNumberLabel = new Label(this, SWT.CHECK);
        maxColumnNumberLabel.setText(I18nMessageService.getString("node.Matrix.maxColumnNumber"));
        maxColumnNumberLabel.addListener(SWT.Selection, this);
        this.maxColumnNumberText = new Text(this, SWT.BORDER);
        GridData gd_maxcolumnNumberText = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
        this.maxColumnNumberText.setLayoutData(gd_maxcolumnNumberText);
        // Modify events reach handleEvent, which parses the text into the max column parameter.
        this.maxColumnNumberText.addListener(SWT.Modify, this);


    }

    @Override
    public void handleEvent(final Event event) {
        // Dispatches on the source widget. Events from other widgets change no parameter but still
        // lead to the refresh below.
        if ((event.widget == this.captionText)) {
            MatrixParameterDefinition.setCaption(this.instance, this.captionText.getText());
        } else if (!(event.widget instanceof TableColumn) && (event.widget == this.maxColumnNumberText)) {
            try {
                // Text that doesn't parse leaves the stored maximum unchanged. Examples are an
                // empty field after every digit is deleted, or a number beyond int range.
                MatrixParameterDefinition.setMaxColumn(this.instance, Integer.parseInt(this.maxColumnNumberText.getText()));
            } catch (NumberFormatException e) {
                // do nothing
            }
        }
        // Runs for every handled event, whether or not a parameter changed.
        this.selectionManager.refresh(this.instance);
    }

    /**
     * Shows the node's current values, using TableauNormal and CENTER when a style or alignment is
     * unset. Setting each selection fires the combo listener, so a default that matches a listed
     * entry is stored in the node.
     */
    private void loadDataFromModel() {


        Styles.table tableStyle = MatrixParameterDefinition.getTableStyle(this.instance);
        if (tableStyle == null) {
            tableStyle = Styles.table.TableauNormal;
        }
        StructuredSelection s = new StructuredSelection(tableStyle.toString());
        this.tableStyleCombo.setSelection(s);

        Styles.Alignment headerAlignment = MatrixParameterDefinition.getHeaderAlignment(instance);
        if (headerAlignment == null){
        	headerAlignment = Styles.Alignment.CENTER;
        }
        s = new StructuredSelection(headerAlignment);
        this.headerAlignmentCombo.setSelection(s);

        Styles.Alignment tableAlignment = MatrixParameterDefinition.getTableAlignment(instance);
        if (tableAlignment == null) {
        	tableAlignment = Styles.Alignment.CENTER;
        }
        s = new StructuredSelection(tableAlignment);
        this.tableAlignmentCombo.setSelection(s);

        // setText fires Modify, so the caption and the max column are also written back through
        // handleEvent.
        this.captionText.setText(MatrixParameterDefinition.getCaption(this.instance));
        this.maxColumnNumberText.setText(Integer.toString(MatrixParameterDefinition.getMaxColumn(this.instance)));
        // The verify listener is added after the initial value is set, so only later edits are
        // filtered. Digits and backspace pass, and any other character, such as a minus sign or a
        // letter, is refused.
        this.maxColumnNumberText.addVerifyListener(new VerifyListener() {

            @Override
            public void verifyText(final VerifyEvent event) {
                char myChar = event.character;
                if (Character.isDigit(myChar)) {
                    event.doit = true;
                } else if (myChar == SWT.BS) {
                    // backspace
                    event.doit = true;
                } else {
                    event.doit = false;
                }
            }
        });
    }

}
