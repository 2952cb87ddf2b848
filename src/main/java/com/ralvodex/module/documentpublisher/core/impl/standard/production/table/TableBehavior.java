/*
 * Turns a table node into document output in two steps on the writer held by the activation
 * context. beginProduction resolves the caption, opens a table with the configured size, style and
 * alignment, and fills one header cell per line when a header is wanted. endProduction then
 * decides whether the table is appended. The caption is kept in a field between the two calls, so
 * beginProduction must run first for each element. Writer failures in either step are rethrown as
 * TemplateNodeException with the template node's name and uid.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.table;

import com.ralvodex.module.documentpublisher.core.api.rt.AbstractDocumentWriter;
import com.ralvodex.module.documentpublisher.core.api.rt.DocumentPublisherGenerationException;
import com.ralvodex.module.documentpublisher.core.api.rt.TemplateNodeException;
import com.ralvodex.module.documentpublisher.core.api.rt.TextReplacer;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IActivationContext;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IterationContext;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.AbstractProductionBehavior;

public class TableBehavior extends AbstractProductionBehavior {

    /**
     * Source of every table setting; it is read on each call, so edits to the node affect the next
     * production.
     */
    private TableNode node;

    /**
     * Resolved caption of the table being produced; written by beginProduction and read by
     * endProduction.
     */
    private String caption;

    public TableBehavior(TableNode node) {
        this.node = node;
    }

    
    @Override
    public void beginProduction(IActivationContext context, IterationContext ctx) throws TemplateNodeException {
        AbstractDocumentWriter myDocument = context.getCurrentOutput();
        // The caption is replaced for the current element and kept until endProduction appends the
        // table; the node keeps its own caption for the next element.
        this.caption = TextReplacer.replaceText(context, ctx, node.getCaption());
        
        try {
            myDocument.createTable(node.getNbLines(), node.isTableWithHeader(), node.isHorizontal(), node.getTableStyle(), node.getTableAlignment());
            if (node.isTableWithHeader()) {
                // One header cell per line index: each cell gets a paragraph holding that index's
                // title with the header alignment, and the cell is appended before the next index
                // starts. With 3 lines, cells 0, 1 and 2 take titles 0, 1 and 2.
                for (int i = 0; i < node.getNbLines(); i++) {
                    myDocument.createTableCell(i);
                    myDocument.createParagraph(node.getHeaderTitle(i),"Normal", "None", node.getHeaderAlignment(), false);
                    myDocument.appendParagraph();
                    myDocument.appendTableCell(i);
                }
            }
        } catch (DocumentPublisherGenerationException e) {
            throw new TemplateNodeException(ctx.getNode().getName(), ctx.getNode().getUid().toString(), e.getMessage());
        }
    }

    @Override
    public boolean endProduction(IActivationContext context, IterationContext ctx) throws TemplateNodeException {
        AbstractDocumentWriter myDocument = context.getCurrentOutput();
        try {
            int nbLines = myDocument.getCurrentTableNbLine();
            // A table with no lines beyond its header counts as empty and is not appended. With a
            // header the minimum is 1, so a table of exactly 1 line (the header alone) returns
            // false. Without a header, only 0 lines returns false.
            int nbMini = (node.isTableWithHeader() ? 1 : 0);
            if (nbLines <= nbMini) {
                return false;
            }
            myDocument.appendTable(node.isHorizontal(), this.caption);
            return true;
        } catch (DocumentPublisherGenerationException e) {
            throw new TemplateNodeException(ctx.getNode().getName(), ctx.getNode().getUid().toString(), e.getMessage());
        }
    }

}
