/*
 * Production of rich text property values. The value is HTML: the HTML and web site outputs get it
 * as markup, the other formats get the text of the host's html2text.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.behavior;

import com.ralvodex.module.documentpublisher.core.api.rt.AbstractDocumentWriter;
import com.ralvodex.module.documentpublisher.core.api.rt.DocumentFormat;
import com.ralvodex.module.documentpublisher.core.api.rt.DocumentPublisherGenerationException;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IActivationContext;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IterationContext;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.style.IStyle;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.MdaPropertyProductionNode;

public class RichTextPropertyBehavior extends AbstractPropertyBehavior {

    public RichTextPropertyBehavior(MdaPropertyProductionNode node) {
        super(node);
    }

    @Override
    protected void produce(AbstractDocumentWriter writer, Object value, IActivationContext genCtx, IterationContext ctx)
            throws DocumentPublisherGenerationException {
        DocumentFormat format = genCtx.getDocumentConfiguration().getTargetFormat();
        if (format != DocumentFormat.HTML && format != DocumentFormat.WEBSITE) {
            super.produce(writer, value, genCtx, ctx);
            return;
        }
        IStyle markup = writer.getStyle(this.node.getCharacterStyle());
        markup.putOverriddenProperty(IStyle.HTML, Boolean.TRUE);
        openParagraph(writer, ctx);
        writer.appendCharacters(value.toString(), markup, null);
        closeParagraph(writer, ctx);
    }

    /**
     * @return the text of the HTML value, for the formats other than HTML
     */
    @Override
    protected String format(Object value, IActivationContext genCtx, IterationContext ctx) {
        return genCtx.getModelioServices().getEditionService().html2text(super.format(value, genCtx, ctx));
    }
}
