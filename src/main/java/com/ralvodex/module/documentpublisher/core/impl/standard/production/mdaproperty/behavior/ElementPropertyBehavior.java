/*
 * Production of element property values: a reference to the element, its text being the node's
 * element text evaluated on the element ("$Name" when the node has none).
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.behavior;

import com.ralvodex.module.documentpublisher.core.api.rt.AbstractDocumentWriter;
import com.ralvodex.module.documentpublisher.core.api.rt.DocumentPublisherGenerationException;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IActivationContext;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IterationContext;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.MdaPropertyProductionNode;

import org.modelio.vcore.smkernel.mapi.MObject;

public class ElementPropertyBehavior extends AbstractPropertyBehavior {

    public ElementPropertyBehavior(MdaPropertyProductionNode node) {
        super(node);
    }

    @Override
    protected void produce(AbstractDocumentWriter writer, Object value, IActivationContext genCtx, IterationContext ctx)
            throws DocumentPublisherGenerationException {
        if (!(value instanceof MObject)) {
            super.produce(writer, value, genCtx, ctx);
            return;
        }
        openParagraph(writer, ctx);
        appendElement(writer, (MObject) value, ctx);
        closeParagraph(writer, ctx);
    }
}
