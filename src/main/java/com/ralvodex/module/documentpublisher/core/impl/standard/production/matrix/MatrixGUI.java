/*
 * Builds the property editor for a matrix node: combos for table style, table alignment and header
 * alignment, and text fields for the caption and for the maximum number of columns per table.
 * createContent lays out the widgets and hooks up their listeners, and updateView then loads the
 * stored values into them. Combos commit on selection and text fields on focus loss. Each goes
 * through an on* method that writes to the MatrixNode only when the value differs, then fires a
 * node-changed event on the template node. All values live in the template node's parameters, and
 * the widgets are the only other copy.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.matrix;

import com.ralvodex.module.documentpublisher.core.api.node.DefaultNodeGUI;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.IDocumentWriter.Alignment;
import com.ralvodex.module.documentpublisher.core.api.styles.Applicability;
import com.ralvodex.module.documentpublisher.core.i18n.I18nMessageService;
import com.ralvodex.module.documentpublisher.core.impl.gui.ArrayListTreeContentProvider;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.guikit.TextContentProposalProvider;
import com.ralvodex.module.documentpublisher.core.impl.styles.guikit.AlignmentLabelProvider;
import com.ralvodex.module.documentpublisher.core.impl.styles.guikit.StylesLabelProvider;

import java.util.Objects;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/***
 * The graphic interface for a matrix dynamic node.
 * 
 */
public class MatrixGUI extends DefaultNodeGUI {
    private Text captionText;
    private ComboViewer headerAlignmentCombo;
    private Text maxColumnNumberText;
    private MatrixNode node;
    private ComboViewer tableAlignmentCombo;
    private ComboViewer tableStyleCombo;
    /**
     * Proposal helper attached to the caption field; updateView points it at the node's template
     * node.
     */
    private TextContentProposalProvider contentProvider;

    /**
     * Constructor.
     * 
     * @param node The node of the concerned matrix
     * @param parent The concerned control parent composite
     * @param style The SWT style of the composite
     */
    public MatrixGUI(MatrixNode node, Composite parent, int style) {
        super(parent, style);
        this.node = node;
        // createContent must run before updateView, which uses every widget field.
        createContent();
        // Setting combo selections here notifies the selection listeners, but the equality checks
        // in the on* methods stop these echoes from firing node-changed events.
        updateView();

    }

    private void createContent() {
        GridLayout gridLayout = new GridLayout();
        // Three grid columns: the style and table alignment rows span all three, while the other
        // rows put a label in the first column and a control spanning the other two.
        gridLayout.numColumns = 3;
        setLayout(gridLayout);

        Label styleLabel = new Label(this, SWT.NONE);
        GridData gdStyleLabel = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
        styleLabel.setLayoutData(gdStyleLabel);
        styleLabel.setText(I18nMessageService.getString("node.Matrix.tableStyle"));

        // Read-only combos only allow picking one of the listed entries.
        this.tableStyleCombo = new ComboViewer(this, SWT.READ_ONLY);
        GridData gdStyleCombo = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
        this.tableStyleCombo.getCombo().setLayoutData(gdStyleCombo);
        this.tableStyleCombo.setContentProvider(new ArrayListTreeContentProvider());
        this.tableStyleCombo.setLabelProvider(new StylesLabelProvider(Applicability.TABLE));
        // Only a non-null first selection is written, in its string form.
        this.tableStyleCombo.addSelectionChangedListener(evt -> {
            StructuredSelection selection = (StructuredSelection) evt.getSelection();
            Object data = selection.getFirstElement();
            if (data != null) {
                onSelectTableStyle(data.toString());
            }
        });

        // The offered styles are the aliases that the template model's style map marks as
        // applicable to tables.
        this.tableStyleCombo.setInput(node.getTemplateNode().getTemplateModel().getStyleMap().getAliases(Applicability.TABLE));

        Label tableAlignmentLabel = new Label(this, SWT.NONE);
        GridData gdTableAlignmentStyleLabel = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
        tableAlignmentLabel.setLayoutData(gdTableAlignmentStyleLabel);
        tableAlignmentLabel.setText(I18nMessageService.getString("node.Matrix.tableAlignment"));

        this.tableAlignmentCombo = new ComboViewer(this, SWT.READ_ONLY);
        GridData gdTableAlignmentCombo = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
        this.tableAlignmentCombo.getCombo().setLayoutData(gdTableAlignmentCombo);
        this.tableAlignmentCombo.setContentProvider(new ArrayListTreeContentProvider());
        this.tableAlignmentCombo.setLabelProvider(new AlignmentLabelProvider());
        this.tableAlignmentCombo.addSelectionChangedListener(evt -> {
            StructuredSelection selection = (StructuredSelection) evt.getSelection();
            Object data = selection.getFirstElement();
            // The instanceof test also filters out an empty selection, whose first element is
            // null.
            if (data instanceof Alignment) {
                onSelectTableAlignment((Alignment) data);
            }
        });
        // Both alignment combos list every Alignment constant.
        this.tableAlignmentCombo.setInput(Alignment.values());

        Label captionLabel = new Label(this, SWT.NONE);
        captionLabel.setText(I18nMessageService.getString("node.Matrix.caption"));

        this.captionText = new Text(this, SWT.BORDER);
        GridData gdCaptionText = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
        this.captionText.setLayoutData(gdCaptionText);
        // The caption is committed on focus loss rather than on each keystroke, so one editing
        // session fires at most one node change.
        this.captionText.addFocusListener(new FocusAdapter() {

            @SuppressWarnings("synthetic-access")
            @Override
            public void focusLost(FocusEvent evt) {
                onModifyCaption(MatrixGUI.this.captionText.getText());
            }
        });
        // Proposals are installed on the caption field, the field that MatrixBehavior passes
        // through TextReplacer at production time.
        this.contentProvider = new TextContentProposalProvider(node.getTemplateNode());
        this.contentProvider.install(this.captionText);

        Label headerAlignmentLabel = new Label(this, SWT.SHADOW_NONE);
        headerAlignmentLabel.setText(I18nMessageService.getString("node.Matrix.headerAlignment"));

        this.headerAlignmentCombo = new ComboViewer(this, SWT.READ_ONLY);
        GridData gdAlignmentCombo = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
        this.headerAlignmentCombo.getCombo().setLayoutData(gdAlignmentCombo);
        this.headerAlignmentCombo.setContentProvider(new ArrayListTreeContentProvider());
        this.headerAlignmentCombo.setLabelProvider(new AlignmentLabelProvider());
        this.headerAlignmentCombo.addSelectionChangedListener(evt -> {
            StructuredSelection selection = (StructuredSelection) evt.getSelection();
            Object data = selection.getFirstElement();
            if (data instanceof Alignment) {
                onSelectHeaderAlignment((Alignment) data);
            }
        });

        this.headerAlignmentCombo.setInput(Alignment.values());

        Label maxColumnNumberLabel = new Label(this, SWT.SHADOW_NONE);
        maxColumnNumberLabel.setText(I18nMessageService.getString("node.Matrix.maxColumnNumber"));

        this.maxColumnNumberText = new Text(this, SWT.BORDER);
        GridData gdMaxcolumnNumberText = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
        this.maxColumnNumberText.setLayoutData(gdMaxcolumnNumberText);
        this.maxColumnNumberText.addFocusListener(new FocusAdapter() {

            @SuppressWarnings("synthetic-access")
            @Override
            public void focusLost(FocusEvent evt) {
                try {
                    // An empty field, or a number too large for an int, throws
                    // NumberFormatException, and the stored value then stays unchanged. Leading
                    // zeros are accepted, so 007 stores 7. Zero is also allowed, and the behavior
                    // treats it as no column limit.
                    onModifyMaxColumn(Integer.parseInt(MatrixGUI.this.maxColumnNumberText.getText()));
                } catch (NumberFormatException e) {
                    // Not valid format, don't check
                }
            }
        });
        this.maxColumnNumberText.addVerifyListener(new VerifyListener() {

            @Override
            public void verifyText(VerifyEvent event) {

                // Check that the typed char is a numeric one

                final char typedChar = event.character;
                // Only a typed digit, backspace or delete, or a text set without typing that is
                // all digits (such as the stored value), goes through; any other event is vetoed.
                if (Character.isDigit(typedChar) || typedChar == 0 && event.text.chars().allMatch(Character::isDigit)) {
                    event.doit = true;
                } else {
                    // if the character is not a number, is it a backspace or a
                    // delete for edition ?
                    if (typedChar == '\b' || typedChar == SWT.DEL) {
                        event.doit = true;
                    } else {
                        event.doit = false;
                    }
                }
            }
        });
    }

    private void onModifyCaption(String newText) {
        // Comparing before writing keeps the template from being marked changed when a field loses
        // focus without an edit.
        if (!Objects.equals(newText, node.getCaption())) {
            node.setCaption(newText);
            this.node.getTemplateNode().fireNodeChanged();
        }
    }

    private void onModifyMaxColumn(int newMaxColumn) {
        // Both int values are boxed, so the comparison is by value.
        if (!Objects.equals(newMaxColumn, node.getMaxColumn())) {
            node.setMaxColumn(newMaxColumn);
            this.node.getTemplateNode().fireNodeChanged();
        }
    }

    private void onSelectHeaderAlignment(Alignment newHeaderAlignment) {
        if (!Objects.equals(newHeaderAlignment, node.getHeaderAlignment())) {
            node.setHeaderAlignment(newHeaderAlignment);
            this.node.getTemplateNode().fireNodeChanged();
        }
    }

    private void onSelectTableAlignment(Alignment newTableAlignment) {
        if (!Objects.equals(newTableAlignment, node.getTableAlignment())) {
            node.setTableAlignment(newTableAlignment);
            this.node.getTemplateNode().fireNodeChanged();
        }
    }

    private void onSelectTableStyle(String newTableStyle) {
        if (!Objects.equals(newTableStyle, this.node.getTableStyle())) {
            this.node.setTableStyle(newTableStyle);
            this.node.getTemplateNode().fireNodeChanged();
        }
    }

    /**
     * Pushes the node's stored values into the widgets; the constructor calls it once, after
     * createContent.
     */
    private void updateView() {
        // The stored style appears as selected only when it is one of the aliases in the combo's
        // input.
        this.tableStyleCombo.setSelection(new StructuredSelection(this.node.getTableStyle()));
        this.headerAlignmentCombo.setSelection(new StructuredSelection(this.node.getHeaderAlignment()));
        this.tableAlignmentCombo.setSelection(new StructuredSelection(this.node.getTableAlignment()));
        this.captionText.setText(this.node.getCaption());
        this.contentProvider.setTemplateNode(this.node.getTemplateNode());
        this.maxColumnNumberText.setText(Integer.toString(this.node.getMaxColumn()));
    }

}
