package com.ralvodex.module.documentpublisher.core.impl.standard.production;

import com.ralvodex.module.documentpublisher.core.api.node.INodeBehavior;
import com.ralvodex.module.documentpublisher.core.api.rt.TemplateNodeException;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IActivationContext;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IterationContext;

/**
 * Base of the production behaviours: beginProduction runs before the node's children on the
 * current input, endProduction after them on the same instance and tells whether the node
 * produced output.
 */
public abstract class AbstractProductionBehavior implements INodeBehavior {

    @Override
    public abstract void beginProduction(IActivationContext genCtx, IterationContext ctx) throws TemplateNodeException;

    @Override
    public abstract boolean endProduction(IActivationContext genCtx, IterationContext ctx) throws TemplateNodeException;
}
