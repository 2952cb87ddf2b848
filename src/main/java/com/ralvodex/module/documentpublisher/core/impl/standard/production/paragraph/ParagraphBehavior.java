/*
 * Production behaviour of a paragraph node: beginProduction writes the node text, with its
 * expressions evaluated on the input element, into a new paragraph through
 * ParagraphProductionHelper (an external-document note gets its link, file or picture), and leaves
 * the paragraph open so that the child nodes append to it; endProduction commits it.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.paragraph;

import com.ralvodex.module.documentpublisher.core.api.rt.DocumentPublisherGenerationException;
import com.ralvodex.module.documentpublisher.core.api.rt.TemplateNodeException;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IActivationContext;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IterationContext;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.IDocumentWriter;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.AbstractProductionBehavior;

public class ParagraphBehavior extends AbstractProductionBehavior {

    private ParagraphNode node;

    public ParagraphBehavior(ParagraphNode node) {
        this.node = node;
    }

    @Override
    public void beginProduction(IActivationContext genCtx, IterationContext ctx) throws TemplateNodeException {
        IDocumentWriter writer = genCtx.getCurrentOutput();
        ParagraphProductionHelper helper = new ParagraphProductionHelper(writer.getStyle(this.node.getParagraphStyle()),
                writer.getStyle(this.node.getCharacterStyle()));
        try {
            helper.beginProduction(genCtx, ctx, ctx.getInput(), this.node.getText());
        } catch (DocumentPublisherGenerationException e) {
            throw new TemplateNodeException(ctx.getNode().getName(), ctx.getNode().getUid().toString(), e);
        }
    }

    /**
     * Commits the paragraph left open by beginProduction, with what the children appended to it.
     */
    @Override
    public boolean endProduction(IActivationContext genCtx, IterationContext ctx) throws TemplateNodeException {
        try {
            genCtx.getCurrentOutput().commitOutput();
            return true;
        } catch (DocumentPublisherGenerationException e) {
            throw new TemplateNodeException(ctx.getNode().getName(), ctx.getNode().getUid().toString(), e);
        }
    }
}
