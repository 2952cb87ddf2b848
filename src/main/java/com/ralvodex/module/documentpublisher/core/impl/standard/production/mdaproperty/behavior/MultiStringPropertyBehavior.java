/*
 * Production of multi-string property values, and of tagged values with any number of
 * parameters: in the node's multi-valued mode, one paragraph per value ("PAR") or all values in one
 * paragraph with the node's start, middle and end separators.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.behavior;

import com.ralvodex.module.documentpublisher.core.api.rt.AbstractDocumentWriter;
import com.ralvodex.module.documentpublisher.core.api.rt.DocumentPublisherGenerationException;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IActivationContext;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IterationContext;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.MdaPropertyProductionNode;

public class MultiStringPropertyBehavior extends AbstractPropertyBehavior {

    public MultiStringPropertyBehavior(MdaPropertyProductionNode node) {
        super(node);
    }

    @Override
    protected void produce(AbstractDocumentWriter writer, Object value, IActivationContext genCtx, IterationContext ctx)
            throws DocumentPublisherGenerationException {
        produceList(writer, asList(value), ctx);
    }
}
