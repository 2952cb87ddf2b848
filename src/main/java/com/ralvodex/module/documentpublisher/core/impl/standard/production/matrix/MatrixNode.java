/*
 * Exposes a matrix node's settings as typed getters and setters over its template node's parameter
 * set, using the public constants as keys. Nothing is cached, so the editor and the production
 * behavior, which each wrap the same template node, read the latest stored values.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.matrix;

import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.IDocumentWriter.Alignment;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.AbstractProductionNode;

/***
 * A concrete matrix dynamic node. Contains all the matrix parameters.
 *
 */
public class MatrixNode extends AbstractProductionNode {

    /**
     * Parameter keys; MatrixType stores its default values under the same keys.
     */
    public static final String CAPTION = "caption";

    public static final String HEADER_ALIGNMENT = "headerAlignment";

    public static final String MAX_COL_NUMBER = "maxCol"; // Maximum number of columns in matrix

    public static final String TABLE_ALIGNMENT = "tableAlignment";

    public static final String TABLE_STYLE = "tableStyle";

    /***
     * Constructor.
     * @param templateNode a template node
     */
    public MatrixNode(ITemplateNode templateNode) {
        super(templateNode);
    }

    /**
     * Getter.
     * @return matric caption.
     */
    public String getCaption() {
        // The caption is stored as an internationalised string, unlike the other text settings.
        return this.templateNode.getParameters().getI18nStringValue(CAPTION);
    }

    /**
     * Getter.
     * @return matric header alignment.
     */
    public Alignment getHeaderAlignment() {
        // Alignments are stored in their toString form and parsed back with Alignment.getValue.
        return Alignment.getValue(this.templateNode.getParameters().getStringValue(HEADER_ALIGNMENT));
    }

    /**
     * Getter.
     * @return matric maximun columns number.
     */
    public int getMaxColumn() {
        // Zero or a negative value makes the behavior put all columns into one table.
        return this.templateNode.getParameters().getIntegerValue(MAX_COL_NUMBER);
    }

    /**
     * Getter.
     * @return matric table alignment.
     */
    public Alignment getTableAlignment() {
        return Alignment.getValue(this.templateNode.getParameters().getStringValue(TABLE_ALIGNMENT));
    }

    /**
     * Getter.
     * @return matric table style.
     */
    public String getTableStyle() {
        return this.templateNode.getParameters().getStringValue(TABLE_STYLE);
    }

    /**
     * Setter.
     * @param caption matric caption.
     */
    public void setCaption(String caption) {
        this.templateNode.getParameters().setI18nStringValue(CAPTION, caption);
    }

    /**
     * Setter.
     * @param alignment matric alignment.
     */
    public void setHeaderAlignment(Alignment alignment) {
        // A null alignment fails here on toString; the GUI only calls this with a selected
        // Alignment constant.
        this.templateNode.getParameters().setStringValue(HEADER_ALIGNMENT, alignment.toString());
    }

    /**
     * Setter.
     * @param val maximun columns number.
     */
    public void setMaxColumn(int val) {
        // No range check is made here, and any int is stored as given.
        this.templateNode.getParameters().setIntegerValue(MAX_COL_NUMBER, val);
    }

    /**
     * Setter.
     * @param tableAlignment table alignment.
     */
    public void setTableAlignment(Alignment tableAlignment) {
        this.templateNode.getParameters().setStringValue(TABLE_ALIGNMENT, tableAlignment.toString());
    }

    /**
     * Setter.
     * @param tableStyle table style.
     */
    public void setTableStyle(String tableStyle) {
        this.templateNode.getParameters().setStringValue(TABLE_STYLE, tableStyle);
    }

}
