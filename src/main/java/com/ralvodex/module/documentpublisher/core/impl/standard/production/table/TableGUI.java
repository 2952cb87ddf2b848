/*
 * Builds an SWT editing panel for one table node and keeps it in step with the node's stored
 * parameters. The constructor lays out the widgets in createContent and then loads the node's
 * values into them with updateView; updateView writes into the widgets createContent makes, so
 * that order is needed. Each widget's listener hands its value to an on* handler, which writes to
 * the node and calls fireNodeChanged only when the value differs. The preview table lists the
 * header titles as TitleCell rows, and edits to those rows are written straight back to the node.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.table;

import com.ralvodex.module.documentpublisher.core.api.node.DefaultNodeGUI;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.IDocumentWriter.Alignment;
import com.ralvodex.module.documentpublisher.core.api.styles.Applicability;
import com.ralvodex.module.documentpublisher.core.i18n.I18nMessageService;
import com.ralvodex.module.documentpublisher.core.impl.gui.ArrayListTreeContentProvider;
import com.ralvodex.module.documentpublisher.core.impl.gui.TableColumnSizeControl;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.guikit.TextContentProposalProvider;
import com.ralvodex.module.documentpublisher.core.impl.styles.guikit.AlignmentLabelProvider;
import com.ralvodex.module.documentpublisher.core.impl.styles.guikit.StylesLabelProvider;

import java.util.List;
import java.util.Objects;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class TableGUI extends DefaultNodeGUI {

    private Text captionText;

    private ComboViewer headerAlignmentCombo;

    private Button horizontalButton;

    private Button includeHeaderButton;

    /**
     * Label beside the count field; updateView words it as a column count or a row count to match
     * the iteration direction.
     */
    private Label nbLabel;

    private Text nbText;

    private TableNode node;

    /**
     * Editable list of header titles, one row per table line; it is enabled only while a header is
     * included.
     */
    private TableViewer previewTable;

    private ComboViewer tableAlignmentCombo;

    private ComboViewer tableStyleCombo;

    private Button verticalButton;

    /**
     * Proposal helper installed on the caption field; updateView points it at the node's template
     * node again after loading values.
     */
    private TextContentProposalProvider contentProvider;


    public TableGUI(final TableNode node, final Composite parent, final int style) {
        super(parent, style);
        this.node = node;

        createContent();
        
        updateView();
    }

    private void createContent() {

        // MAIN LAYOUT
        GridLayout gridLayout = new GridLayout();
        // Three columns. Every row below fills all three cells with one of three patterns: one
        // widget spanning 3, three single widgets, or a one-cell widget beside a two-cell one.
        gridLayout.numColumns = 3;
        this.setLayout(gridLayout);

        // TABLE STYLE
        // ***********
        Label styleLabel = new Label(this, SWT.NONE);
        GridData gdStyleLabel = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
        styleLabel.setLayoutData(gdStyleLabel);
        styleLabel.setText(I18nMessageService.getString("node.Table.tableStyle"));

        this.tableStyleCombo = new ComboViewer(this, SWT.READ_ONLY);
        GridData gdStyleCombo = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
        this.tableStyleCombo.getCombo().setLayoutData(gdStyleCombo);
        this.tableStyleCombo.setContentProvider(new ArrayListTreeContentProvider());
        this.tableStyleCombo.setLabelProvider(new StylesLabelProvider(Applicability.TABLE));
        // Only a non-null first element is forwarded, and its toString text is the style alias
        // passed to the node.
        this.tableStyleCombo.addSelectionChangedListener(evt -> {
            StructuredSelection selection = (StructuredSelection) evt.getSelection();
            Object data = selection.getFirstElement();
            if(data!=null)
                onSelectTableStyle(data.toString());
        });
        // The offered styles are the TABLE aliases from the template model's style map; they are
        // read here only, when the panel is built.
        this.tableStyleCombo.setInput(node.getTemplateNode().getTemplateModel().getStyleMap().getAliases(Applicability.TABLE));

        // TABLE ALIGNMENT
        // ***************
        Label tableAlignmentLabel = new Label(this, SWT.NONE);
        GridData gdTableAlignmentStyleLabel = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
        tableAlignmentLabel.setLayoutData(gdTableAlignmentStyleLabel);
        tableAlignmentLabel.setText(I18nMessageService.getString("node.Table.tableAlignment"));

        this.tableAlignmentCombo = new ComboViewer(this, SWT.READ_ONLY);
        GridData gdTableAlignmentCombo = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
        this.tableAlignmentCombo.getCombo().setLayoutData(gdTableAlignmentCombo);
        this.tableAlignmentCombo.setContentProvider(new ArrayListTreeContentProvider());
        this.tableAlignmentCombo.setLabelProvider(new AlignmentLabelProvider());
        // Only Alignment elements are forwarded, so an empty selection changes nothing.
        this.tableAlignmentCombo.addSelectionChangedListener(evt -> {
            StructuredSelection selection = (StructuredSelection) evt.getSelection();
            Object data = selection.getFirstElement();
            if(data instanceof Alignment)
                onSelectTableAlignment((Alignment) data);

        });
        this.tableAlignmentCombo.setInput(Alignment.values());

        // ITERATION
        // *********
        Label iterationLabel = new Label(this, SWT.NONE);
        iterationLabel.setText(I18nMessageService.getString("node.Table.iteration"));

        this.horizontalButton = new Button(this, SWT.RADIO);
        GridData gdHorizontalButton = new GridData(SWT.FILL, SWT.CENTER, true, false);
        this.horizontalButton.setLayoutData(gdHorizontalButton);
        this.horizontalButton.setText(I18nMessageService.getString("node.Table.iteration.row"));
        // SWT sends Selection to both radio buttons of a group when the choice moves. Choosing
        // vertical therefore also fires this listener with false, and both listeners then ask for
        // horizontal false. The second call does nothing, because onSetHorizontal first compares
        // with the node.
        horizontalButton.addListener(SWT.Selection, evt -> {
            onSetHorizontal(horizontalButton.getSelection());
        });

        this.verticalButton = new Button(this, SWT.RADIO);
        GridData gdVerticalButton = new GridData(SWT.FILL, SWT.CENTER, true, false);
        this.verticalButton.setLayoutData(gdVerticalButton);
        this.verticalButton.setText(I18nMessageService.getString("node.Table.iteration.column"));
        verticalButton.addListener(SWT.Selection, evt -> {
            // A selected vertical button means not horizontal, so the inverse of this button's
            // state is sent.
            onSetHorizontal(!verticalButton.getSelection());
        });

        // nbLabel, nbText and the unnamed filler label after them fill the three cells of one grid
        // row, so the caption starts on a fresh row.
        this.nbLabel = new Label(this, SWT.NONE);
        this.nbLabel.setLayoutData(new GridData());

        this.nbText = new Text(this, SWT.BORDER);
        GridData gdNbText = new GridData(SWT.FILL, SWT.CENTER, true, false);
        this.nbText.setLayoutData(gdNbText);
        this.nbText.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(final FocusEvent evt) {
                // The count is taken only when the field loses focus. Text that is not an integer,
                // or is below 1, is replaced by 1 in the field and saved as 1: typing 0 or abc
                // yields 1, while typing 4 saves 4.
                int nb = 0;
                try {
                    nb = Integer.parseInt(TableGUI.this.nbText.getText());
                    if (nb < 1)
                        throw new Exception();
                } catch (Exception e) {
                    TableGUI.this.nbText.setText("1");
                    nb = 1;
                }
                onSetNbLines(nb);
            }
        });

        // ********
        // FILLER
        // *******
        new Label(this, SWT.NONE);

        // CAPTION
        // *******
        Label captionLabel = new Label(this, SWT.NONE);
        captionLabel.setText(I18nMessageService.getString("node.Table.caption"));

        this.captionText = new Text(this, SWT.BORDER);
        GridData gdCaptionText = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
        this.captionText.setLayoutData(gdCaptionText);
        // The caption is saved when the field loses focus, not on each keystroke.
        this.captionText.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(final FocusEvent evt) {
                onModifyCaption(captionText.getText());
            }
        });
        this.contentProvider = new TextContentProposalProvider(node.getTemplateNode());
        contentProvider.install(captionText);

        // HEADER SECTION
        // **************
        this.includeHeaderButton = new Button(this, SWT.CHECK);
        this.includeHeaderButton.setText(I18nMessageService.getString("node.Table.showHeader"));
        // This initial check is overwritten by updateView with the node's stored flag.
        this.includeHeaderButton.setSelection(true);
        // The checkbox is saved on each toggle.
        this.includeHeaderButton.addListener(SWT.Selection, evt -> onSetIncludeHeader(includeHeaderButton.getSelection()));

        // HEADER ALIGNMENT
        // ****************
        this.headerAlignmentCombo = new ComboViewer(this, SWT.READ_ONLY);
        // Spans two columns beside the checkbox to complete that grid row.
        GridData gdAlignmentCombo = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
        this.headerAlignmentCombo.getCombo().setLayoutData(gdAlignmentCombo);
        this.headerAlignmentCombo.setContentProvider(new ArrayListTreeContentProvider());
        this.headerAlignmentCombo.setLabelProvider(new AlignmentLabelProvider());
        this.headerAlignmentCombo.addSelectionChangedListener(evt -> {
            StructuredSelection selection = (StructuredSelection) evt.getSelection();
            Object data = selection.getFirstElement();
            if(data instanceof Alignment)
                onSelectHeaderAlignment((Alignment) data);

        });
        this.headerAlignmentCombo.setInput(Alignment.values());

        // HEADER TITLES
        // *************
        this.previewTable = new TableViewer(this, SWT.FULL_SELECTION | SWT.BORDER);
        this.previewTable.getTable().setHeaderVisible(true);
        this.previewTable.getTable().setLinesVisible(true);
        // Spans all three columns and grabs both directions, so the titles list takes the
        // remaining space.
        this.previewTable.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));

        // Title table
        CellEditor[] editors = new CellEditor[2];
        // One editor per column; only the title editor ever opens, because canModify allows just
        // the TITLE property.
        editors[0] = new TextCellEditor(this.previewTable.getTable());
        editors[1] = new TextCellEditor(this.previewTable.getTable());
        this.previewTable.setCellEditors(editors);

        TableColumn col1 = new TableColumn(this.previewTable.getTable(), SWT.CENTER);
        col1.setText(I18nMessageService.getString("node.Table.column"));
        col1.setResizable(false);
        TableColumn col2 = new TableColumn(this.previewTable.getTable(), SWT.CENTER);
        col2.setText(I18nMessageService.getString("node.Table.title"));
        col2.setResizable(false);

        // Set the table column property names
        final String INDEX_COLUMN = "INDEX";
        final String TITLE_COLUMN = "TITLE";
        String[] COLUMN_NAMES = new String[] { INDEX_COLUMN, TITLE_COLUMN };
        // Column property names are matched by position: column 0 is INDEX and column 1 is TITLE,
        // and these are the names the cell modifier receives.
        this.previewTable.setColumnProperties(COLUMN_NAMES);

        // Set the cell modifier
        this.previewTable.setCellModifier(new ICellModifier() {

            @Override
            public boolean canModify(final Object data, final String property) {
                return property.equals(TITLE_COLUMN);
            }

            // Find the data to modified and return it.
            @Override
            public Object getValue(final Object data, final String property) {
                // getValue is handed the row element itself, a TitleCell, while modify below
                // receives the TableItem and takes the TitleCell from its data.
                TitleCell cell = (TitleCell) data;
                return cell.name;
            }

            @Override
            public void modify(Object data, String property, Object value) {
                TableItem item = (TableItem) data;
                TitleCell cell = (TitleCell) item.getData();
                cell.name = value.toString();

                // Rows are numbered from 1 for display, but title keys are numbered from 0, so
                // editing row 2 writes headerTitle1. The change is saved and announced at once,
                // then the viewer refreshes to show the new text.
                node.setHeaderTitle(cell.index - 1, cell.name);
                node.getTemplateNode().fireNodeChanged();

                TableGUI.this.previewTable.refresh();
            }
        });

        this.previewTable.setContentProvider(new IStructuredContentProvider() {

            @Override
            public Object[] getElements(final Object elt) {
                // An array input is shown as it is, a TableNode becomes one TitleCell per header
                // title numbered from 1, and any other input shows no rows. Reading the titles
                // stores an empty title for any index that has none, so filling the preview can
                // add parameters to the node.
                if (elt instanceof Object[])
                    return (Object[]) elt;
                else if (elt instanceof TableNode) {
                    List<String> titles = ((TableNode) elt).getHeaderTitles();
                    Object[] ret = new Object[titles.size()];
                    for (int i = 0; i < titles.size(); i++) {
                        ret[i] = new TitleCell(i + 1, titles.get(i));
                    }
                    return ret;
                }
                return new Object[0];

            }

            @Override
            public void dispose() {
                // Unused
            }

            @Override
            public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
                // Unused
            }
        });

        this.previewTable.setLabelProvider(new ITableLabelProvider() {
            @Override
            public Image getColumnImage(final Object element, final int columnIndex) {
                // Unused
                return null;
            }

            @Override
            public String getColumnText(final Object element, final int columnIndex) {
                TitleCell cell = (TitleCell) element;

                // Column 0 shows the 1-based row number, column 1 the title text, and any other
                // index gives null.
                switch (columnIndex) {
                case 0:
                    // Value of first column
                    return Integer.toString(cell.index);
                case 1:
                    // Value of second column
                    return cell.name;
                default:
                    return null;
                }
            }

            @Override
            public void addListener(ILabelProviderListener listener) {
                // Unused
            }

            @Override
            public void dispose() {
                // Unused
            }

            @Override
            public boolean isLabelProperty(Object element, String property) {
                // Unused
                return false;
            }

            @Override
            public void removeListener(ILabelProviderListener listener) {
                // Unused
            }
        });

        // One shared TableColumnSizeControl instance is registered for the table's control events.
        previewTable.getTable().addControlListener(TableColumnSizeControl.getInstance());
    }

    /**
     * Every on* handler follows one rule: compare with the node's current value, and write and
     * call fireNodeChanged only on a difference. Re-sending an unchanged value therefore raises no
     * change event.
     */
    private void onModifyCaption(final String newText) {
        if (!Objects.equals(newText, node.getCaption())) {
            node.setCaption(newText);
            node.getTemplateNode().fireNodeChanged();
        }
    }

    private void onSelectHeaderAlignment(final Alignment newHeaderAlignment) {
        if (!Objects.equals(newHeaderAlignment, node.getHeaderAlignment())) {
            node.setHeaderAlignment(newHeaderAlignment);
            node.getTemplateNode().fireNodeChanged();
        }
    }

    private void onSelectTableAlignment(final Alignment newTableAlignment) {
        if (!Objects.equals(newTableAlignment, node.getTableAlignment())) {
            node.setTableAlignment(newTableAlignment);
            node.getTemplateNode().fireNodeChanged();
        }
    }

    private void onSelectTableStyle(final String newTableStyle) {
        if (!Objects.equals(newTableStyle, node.getTableStyle())) {
            node.setTableStyle(newTableStyle);
            node.getTemplateNode().fireNodeChanged();
        }
    }

    private void onSetHorizontal(final boolean newIsHorizontal) {
        if (!Objects.equals(newIsHorizontal, node.isHorizontal())) {
            node.setHorizontal(newIsHorizontal);
            node.getTemplateNode().fireNodeChanged();
        }
    }

    private void onSetIncludeHeader(final boolean newIsIncludeHeader) {
        if (!Objects.equals(newIsIncludeHeader, node.isTableWithHeader())) {
            node.setTableWithHeader(newIsIncludeHeader);
            // Besides saving the flag, this enables or disables the header alignment combo and the
            // titles preview, the same pair updateView sets from the stored flag. Both stay usable
            // only while a header is included.
            this.headerAlignmentCombo.getCombo().setEnabled(newIsIncludeHeader);
            this.previewTable.getTable().setEnabled(newIsIncludeHeader);
            node.getTemplateNode().fireNodeChanged();
        }
    }

    /**
     * Receives a value that the count field's focus handler has already forced to at least 1.
     */
    private void onSetNbLines(final int newNbLines) {
        if (!Objects.equals(newNbLines, node.getNbLines())) {
            node.setNbLines(newNbLines);
            node.getTemplateNode().fireNodeChanged();
        }
    }

    /**
     * Copies every stored setting into the widgets. Setting the combo selections may notify their
     * listeners, but the handlers find no difference and write nothing.
     */
    private void updateView() {
        this.tableStyleCombo.setSelection(new StructuredSelection(node.getTableStyle()));
        this.headerAlignmentCombo.setSelection(new StructuredSelection(node.getHeaderAlignment()));
        this.tableAlignmentCombo.setSelection(new StructuredSelection(node.getTableAlignment()));

        boolean showHeader = node.isTableWithHeader();
        this.includeHeaderButton.setSelection(showHeader);

        this.nbText.setText(Integer.toString(node.getNbLines()));
        this.headerAlignmentCombo.getCombo().setEnabled(showHeader);
        this.previewTable.getTable().setEnabled(showHeader);

        // The direction decides which radio button is checked and whether the count label and the
        // preview's first column say column or row.
        if (node.isHorizontal()) {
            horizontalButton.setSelection(true);
            this.nbLabel.setText(I18nMessageService.getString("node.Table.columnNumber"));
            this.previewTable.getTable().getColumn(0).setText(I18nMessageService.getString("node.Table.column"));
        } else {
            verticalButton.setSelection(true);
            this.nbLabel.setText(I18nMessageService.getString("node.Table.rowNumber"));
            this.previewTable.getTable().getColumn(0).setText(I18nMessageService.getString("node.Table.row"));
        }

        this.captionText.setText(node.getCaption());

        // Setting the node as input runs getElements, which builds the TitleCell rows. The columns
        // are packed afterwards so their widths fit the loaded titles.
        this.previewTable.setInput(node);
        int n = this.previewTable.getTable().getColumnCount();
        for (int i = 0; i < n; i++) {
            this.previewTable.getTable().getColumn(i).pack();
        }
        this.contentProvider.setTemplateNode(node.getTemplateNode());
    }

    /**
     * One row of the header titles preview: its 1-based index and its title.
     */
    private class TitleCell {

        public int index;
        /**
         * The cell modifier updates this in place before saving the title, so the row shows the
         * new text after the refresh.
         */
        public String name;

        public TitleCell(int index, String name) {
            this.index = index;
            this.name = name;
        }
    }

}
