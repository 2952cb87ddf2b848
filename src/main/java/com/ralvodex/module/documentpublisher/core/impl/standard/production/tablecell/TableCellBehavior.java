/*
 * Production behaviour of a table cell node: it opens the cell of its index in the current line of
 * the enclosing table, its child nodes write the content of the cell, and endProduction closes the
 * cell. The writer starts a new line when the cell of that index is opened again, so the cells run
 * on each element of a navigation give one line per element.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.tablecell;

import com.ralvodex.module.documentpublisher.core.api.rt.DocumentPublisherGenerationException;
import com.ralvodex.module.documentpublisher.core.api.rt.TemplateNodeException;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IActivationContext;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IterationContext;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.AbstractProductionBehavior;

public class TableCellBehavior extends AbstractProductionBehavior {

    private TableCellNode node;

    public TableCellBehavior(TableCellNode node) {
        this.node = node;
    }

    @Override
    public void beginProduction(IActivationContext genCtx, IterationContext ctx) throws TemplateNodeException {
        try {
            genCtx.getCurrentOutput().createTableCell(this.node.getIndex());
        } catch (DocumentPublisherGenerationException e) {
            throw new TemplateNodeException(ctx.getNode().getName(), ctx.getNode().getUid().toString(), e);
        }
    }

    @Override
    public boolean endProduction(IActivationContext genCtx, IterationContext ctx) throws TemplateNodeException {
        try {
            genCtx.getCurrentOutput().appendTableCell(this.node.getIndex());
            return true;
        } catch (DocumentPublisherGenerationException e) {
            throw new TemplateNodeException(ctx.getNode().getName(), ctx.getNode().getUid().toString(), e);
        }
    }
}
