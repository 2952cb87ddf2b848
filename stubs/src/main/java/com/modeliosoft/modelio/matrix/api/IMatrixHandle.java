// Stand-in for the host program: a computed matrix.
package com.modeliosoft.modelio.matrix.api;

import java.util.List;

import org.eclipse.jface.viewers.ILabelProvider;

/**
 * A computed matrix: its lines, columns, depth and cell values.
 */
public interface IMatrixHandle extends AutoCloseable {
    /**
     * @return the label provider of the column headers, or null.
     */
    ILabelProvider getColumnHeaderLabelProvider();

    /**
     * @return the label provider of the line headers, or null.
     */
    ILabelProvider getRowHeaderLabelProvider();

    /**
     * @return the column objects.
     */
    List<Object> getColumns();

    /**
     * @return the line objects.
     */
    List<Object> getLines();

    /**
     * @return the depth objects, empty for a flat matrix.
     */
    List<Object> getDepth();

    /**
     * @param column a column object.
     * @param line a line object.
     * @param depth a depth object, or null.
     * @return the value of the cell, or null when it is empty.
     */
    Object getValue(Object column, Object line, Object depth);

    @Override
    void close();
}
