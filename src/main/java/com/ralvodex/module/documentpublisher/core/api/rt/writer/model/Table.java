/*
 * A table of the output model. It is filled line by line: a line is the group of cells written for
 * one header or one iteration, cell i of a line at index i. When the table is appended, the
 * horizontal flag decides the layout: each line becomes a row (horizontal) or a column (vertical);
 * with a header, the first line is the header row or the header column.
 */
package com.ralvodex.module.documentpublisher.core.api.rt.writer.model;

import com.ralvodex.module.documentpublisher.core.api.rt.writer.IDocumentWriter;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.style.Style;

import java.util.ArrayList;
import java.util.List;

/**
 * A table, its lines and its caption.
 */
public class Table implements Block {
    private final Style style;

    private final IDocumentWriter.Alignment alignment;

    private final boolean withHeader;

    private boolean horizontal;

    private String caption;

    private int width;

    private final List<List<Cell>> lines = new ArrayList<>();

    /**
     * @param nbCells the number of cells of a line
     * @param withHeader true when the first line is a header
     * @param style the table style
     * @param alignment the table alignment
     */
    public Table(int nbCells, boolean withHeader, Style style, IDocumentWriter.Alignment alignment) {
        this.width = Math.max(nbCells, 1);
        this.withHeader = withHeader;
        this.style = style;
        this.alignment = alignment;
    }

    /**
     * Opens cell index of the current line; the cell starts a new line when there is no line yet
     * or when the current line already holds a cell at that index.
     * 
     * @param index the cell index in its line
     * @return the new cell
     */
    public Cell createCell(int index) {
        List<Cell> line = this.lines.isEmpty() ? null : this.lines.get(this.lines.size() - 1);
        if (line == null || (index < line.size() && line.get(index) != null)) {
            line = new ArrayList<>();
            this.lines.add(line);
        }
        while (line.size() <= index) {
            line.add(null);
        }
        Cell cell = new Cell();
        line.set(index, cell);
        this.width = Math.max(this.width, index + 1);
        return cell;
    }

    /**
     * @return the number of lines written, the header included
     */
    public int getLineCount() {
        return this.lines.size();
    }

    /**
     * Sets what is known when the table is appended.
     * 
     * @param horizontalLayout true: lines are rows; false: lines are columns
     * @param tableCaption the caption, null or empty for none
     */
    public void close(boolean horizontalLayout, String tableCaption) {
        this.horizontal = horizontalLayout;
        this.caption = tableCaption;
    }

    /**
     * @return the rows as they are shown, every row as long as the widest one; a cell never
     * written is an empty cell
     */
    public List<List<Cell>> getRows() {
        List<List<Cell>> rows = new ArrayList<>();
        int nbRows = this.horizontal ? this.lines.size() : this.width;
        int nbColumns = this.horizontal ? this.width : this.lines.size();
        for (int r = 0; r < nbRows; r++) {
            List<Cell> row = new ArrayList<>();
            for (int c = 0; c < nbColumns; c++) {
                List<Cell> line = this.lines.get(this.horizontal ? r : c);
                int index = this.horizontal ? c : r;
                Cell cell = index < line.size() ? line.get(index) : null;
                row.add(cell != null ? cell : new Cell());
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * @param row a row index of getRows
     * @param column a column index of getRows
     * @return true for a cell of the header row (horizontal) or header column (vertical)
     */
    public boolean isHeaderCell(int row, int column) {
        return this.withHeader && (this.horizontal ? row == 0 : column == 0);
    }

    public Style getStyle() {
        return this.style;
    }

    public IDocumentWriter.Alignment getAlignment() {
        return this.alignment;
    }

    /**
     * @return the caption, or null when the table has none
     */
    public String getCaption() {
        return this.caption == null || this.caption.isEmpty() ? null : this.caption;
    }
}
