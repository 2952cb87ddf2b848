/*
 * Exposes a table's settings as typed getters and setters over the template node's parameter
 * store, each under a fixed key. The caption and header titles use the i18n string accessors,
 * style and the two alignments use plain strings, the line count is an integer and the two flags
 * are booleans. Header titles are kept one per index under the keys headerTitle0, headerTitle1 and
 * so on. The line count decides how many titles are read or written in bulk.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.table;

import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.IDocumentWriter.Alignment;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.AbstractProductionNode;

import java.util.ArrayList;
import java.util.List;

public class TableNode extends AbstractProductionNode {

    public TableNode(ITemplateNode templateNode) {
        super(templateNode);
    }

    public String getCaption() {
        return this.templateNode.getParameters().getI18nStringValue("caption");
    }

    /**
     * Alignments are stored as their toString text and read back through Alignment.getValue, so
     * these getters and the setters depend on those two agreeing.
     */
    public Alignment getHeaderAlignment() {
        return Alignment.getValue(this.templateNode.getParameters().getStringValue("headerAlignment"));
    }

    /**
     * Reading a missing title stores an empty string under its key and returns it, so callers
     * never receive null and every index read so far ends up with a stored title.
     */
    public String getHeaderTitle(final int index) {
        String key = "headerTitle" + index;
        String headerTitle = this.templateNode.getParameters().getI18nStringValue(key);
        if (headerTitle == null) {
            headerTitle = "";
            this.templateNode.getParameters().setI18nStringValue(key, headerTitle);
        }
        return headerTitle;
    }

    /**
     * Returns the titles for indexes 0 to nbLines-1 in order; with nbLines 0 the list is empty.
     */
    public List<String> getHeaderTitles() {
        int size = getNbLines();
        List<String> ret = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            ret.add(getHeaderTitle(i));
        }
        return ret;
    }

    public int getNbLines() {
        return templateNode.getParameters().getIntegerValue("nbLines");

    }

    public Alignment getTableAlignment() {
        return Alignment.getValue(this.templateNode.getParameters().getStringValue("tableAlignment"));
    }

    public String getTableStyle() {
        return this.templateNode.getParameters().getStringValue("tableStyle");
    }

    public boolean isHorizontal() {
        return templateNode.getParameters().getBooleanValue("horizontal");
    }

    public boolean isTableWithHeader() {
        return templateNode.getParameters().getBooleanValue("tableWithHeader");
    }

    public void setCaption(final String caption) {
        templateNode.getParameters().setI18nStringValue("caption", caption);
    }

    public void setHeaderAlignment(Alignment alignment) {
        templateNode.getParameters().setStringValue("headerAlignment", alignment.toString());
    }
    
    public void setHeaderTitle(final int index, final String title) {
        String key = "headerTitle" + index;
        templateNode.getParameters().setI18nStringValue(key, title);
    }

    /**
     * Writes only the first min(nbLines, titles.size()) titles. With 3 lines and 5 titles, indexes
     * 0 to 2 are set and the rest are ignored; with 2 titles, only indexes 0 and 1 change.
     */
    public void setHeaderTitles(final List<String> titles) {
        int size = getNbLines();
        for (int i = 0; i < size && i < titles.size(); i++) {
            setHeaderTitle(i, titles.get(i));
        }
    }

    public void setHorizontal(final boolean horizontal) {
        templateNode.getParameters().setBooleanValue("horizontal", horizontal);
    }

    /**
     * Only the count key is written; this method neither adds nor removes any title keys.
     */
    public void setNbLines(final int nbLines) {
        templateNode.getParameters().setIntegerValue("nbLines", nbLines);
    }

    public void setTableAlignment(Alignment tableAlignment) {
        templateNode.getParameters().setStringValue("tableAlignment", tableAlignment.toString());
    }

    public void setTableStyle(final String tableStyle) {
        templateNode.getParameters().setStringValue("tableStyle", tableStyle);
    }

    public void setTableWithHeader(final boolean tableWithHeader) {
        templateNode.getParameters().setBooleanValue("tableWithHeader", tableWithHeader);
    }
}
