package com.ralvodex.module.documentpublisher.core.impl.gui;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Shared resize listener that keeps the columns of a table filling its client area. Added to a
 * table, it spreads the new width over the columns in proportion to their current widths. Added
 * to a column, it gives the last column the width the others leave free. It holds no state, so one
 * instance serves every table.
 */
public class TableColumnSizeControl extends ControlAdapter {
    private static final TableColumnSizeControl INSTANCE = new TableColumnSizeControl();

    /**
     * The narrowest width given to a column.
     */
    private static final int MIN_WIDTH = 20;

    private TableColumnSizeControl() {
    }

    /**
     * @return the shared instance.
     */
    public static TableColumnSizeControl getInstance() {
        return INSTANCE;
    }

    @Override
    public void controlResized(ControlEvent e) {
        if (e.widget instanceof Table) {
            spread((Table) e.widget);
        } else if (e.widget instanceof TableColumn) {
            fillLast(((TableColumn) e.widget).getParent());
        }
    }

    private static void spread(Table table) {
        TableColumn[] columns = table.getColumns();
        int available = table.getClientArea().width;
        if (columns.length == 0 || available <= 0) {
            return;
        }
        int total = 0;
        for (TableColumn column : columns) {
            total += column.getWidth();
        }
        // The last column takes the rounding rest, so the columns end exactly at the border.
        int used = 0;
        for (int i = 0; i < columns.length - 1; i++) {
            int width = total > 0 ? columns[i].getWidth() * available / total : available / columns.length;
            width = Math.max(MIN_WIDTH, width);
            columns[i].setWidth(width);
            used += width;
        }
        columns[columns.length - 1].setWidth(Math.max(MIN_WIDTH, available - used));
    }

    private static void fillLast(Table table) {
        TableColumn[] columns = table.getColumns();
        int available = table.getClientArea().width;
        if (columns.length == 0 || available <= 0) {
            return;
        }
        int used = 0;
        for (int i = 0; i < columns.length - 1; i++) {
            used += columns[i].getWidth();
        }
        TableColumn last = columns[columns.length - 1];
        int width = Math.max(MIN_WIDTH, available - used);
        // Setting the same width again sends no event, so resizing the last column ends here.
        if (last.getWidth() != width) {
            last.setWidth(width);
        }
    }
}
