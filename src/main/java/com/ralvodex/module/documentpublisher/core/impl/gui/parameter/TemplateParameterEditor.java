/*
 * Edits a template's parameter list in a resizable dialog and leaves that list untouched until OK.
 * The constructor copies each parameter into a row of three strings. The table viewer shows and
 * edits those rows, one column per string, while the Add and Remove buttons change the row list
 * directly and refresh the viewer. okPressed then rebuilds the caller's list from the rows in
 * table order. Cancel closes without calling it, so the list and its TemplateParameter objects
 * stay as they were.
 */
package com.ralvodex.module.documentpublisher.core.impl.gui.parameter;

import com.ralvodex.module.documentpublisher.core.api.rt.context.TemplateParameter;
import com.ralvodex.module.documentpublisher.core.i18n.I18nMessageService;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog editing the parameters a template declares: their names, descriptions and default
 * values, in a table whose cells are edited in place, with buttons to add and remove parameters.
 * The edits are made on a copy; OK replaces the content of the given list with them, Cancel leaves
 * it as it was.
 */
public class TemplateParameterEditor extends Dialog {
    /**
     * Column positions, also used as indexes into each row array, so the table columns and the row
     * fields stay in step.
     */
    private static final int NAME = 0;

    private static final int DESCRIPTION = 1;

    private static final int DEFAULT_VALUE = 2;

    /**
     * The caller's list, read in the constructor and written only by okPressed.
     */
    private final List<TemplateParameter> parameters;

    /**
     * The edited rows, each {name, description, default value}.
     */
    private final List<String[]> rows = new ArrayList<>();

    private TableViewer viewer;

    /**
     * @param parentShell the parent shell.
     * @param parameters the parameter list, changed in place when the dialog is closed with OK.
     */
    public TemplateParameterEditor(Shell parentShell, List<TemplateParameter> parameters) {
        super(parentShell);
        this.parameters = parameters;
        // Each parameter becomes a fresh array, so editing a cell changes only the row and never
        // the TemplateParameter it came from.
        for (TemplateParameter p : parameters) {
            this.rows.add(new String[] { p.getName(), p.getDescription(), p.getDefaultValue() });
        }
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(I18nMessageService.getString("TemplateParameterEditor.title"));
    }

    @Override
    protected boolean isResizable() {
        return true;
    }

    @Override
    protected Point getInitialSize() {
        return new Point(600, 400);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        // Two grid columns: the table fills the first and spans two rows, so the Add and Remove
        // buttons stack beside it in the second.
        area.setLayout(new GridLayout(2, false));

        this.viewer = new TableViewer(area, SWT.FULL_SELECTION | SWT.BORDER | SWT.SINGLE);
        this.viewer.getTable().setHeaderVisible(true);
        this.viewer.getTable().setLinesVisible(true);
        this.viewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 2));
        this.viewer.setContentProvider(ArrayContentProvider.getInstance());
        createColumn(NAME, "TemplateParameterEditor.name", 150);
        createColumn(DESCRIPTION, "TemplateParameterEditor.description", 250);
        createColumn(DEFAULT_VALUE, "TemplateParameterEditor.defaultValue", 150);
        // The input is the row list itself, so after Add or Remove changes it, refresh shows the
        // new rows without setting the input again.
        this.viewer.setInput(this.rows);

        Button addButton = new Button(area, SWT.PUSH);
        addButton.setText(I18nMessageService.getString("TemplateParameterEditor.add"));
        addButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
        addButton.addListener(SWT.Selection, evt -> {
            // A new row gets the localized default name and an empty description and default
            // value, and goes at the end of the list.
            String[] row = new String[] { I18nMessageService.getString("TemplateParameterEditor.newName"), "", "" };
            this.rows.add(row);
            this.viewer.refresh();
            // Opens the name cell of the new row for editing at once.
            this.viewer.editElement(row, NAME);
        });

        Button removeButton = new Button(area, SWT.PUSH);
        removeButton.setText(I18nMessageService.getString("TemplateParameterEditor.remove"));
        removeButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
        removeButton.addListener(SWT.Selection, evt -> {
            Object selected = this.viewer.getStructuredSelection().getFirstElement();
            if (selected != null) {
                // List.remove compares arrays by identity, so only the selected row is removed,
                // even when another row holds the same three texts.
                this.rows.remove(selected);
                this.viewer.refresh();
                // A second click on Remove then finds no selection and does nothing.
                this.viewer.setSelection(StructuredSelection.EMPTY);
            }
        });
        return area;
    }

    private void createColumn(final int index, String titleKey, int width) {
        TableViewerColumn column = new TableViewerColumn(this.viewer, SWT.NONE);
        column.getColumn().setText(I18nMessageService.getString(titleKey));
        column.getColumn().setWidth(width);
        column.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                return ((String[]) element)[index];
            }
        });
        column.setEditingSupport(new EditingSupport(this.viewer) {
            @Override
            protected CellEditor getCellEditor(Object element) {
                // A new text editor is created on the table each time a cell starts being edited.
                return new TextCellEditor(TemplateParameterEditor.this.viewer.getTable());
            }

            @Override
            protected boolean canEdit(Object element) {
                return true;
            }

            @Override
            protected Object getValue(Object element) {
                return ((String[]) element)[index];
            }

            // The editor's value is stored as a string at this column's index, and update redraws
            // only that row so the new text shows at once.
            @Override
            protected void setValue(Object element, Object value) {
                ((String[]) element)[index] = String.valueOf(value);
                TemplateParameterEditor.this.viewer.update(element, null);
            }
        });
    }

    @Override
    protected void okPressed() {
        // Clearing first and then adding each row in order makes the list match the table exactly:
        // removed rows are gone, added rows come after the others, and an empty table leaves an
        // empty list. Names are stored as typed, with no check for empty or repeated names.
        this.parameters.clear();
        for (String[] row : this.rows) {
            this.parameters.add(new TemplateParameter(row[NAME], row[DESCRIPTION], row[DEFAULT_VALUE]));
        }
        // Closes the dialog with the OK return code only after the list has been rebuilt.
        super.okPressed();
    }
}
