package com.ralvodex.module.documentpublisher.core.impl.standard.production;

import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;

/**
 * Base of the typed views over the parameters of a production node. It keeps no state besides the
 * wrapped template node, so every wrapper over the same node reads the latest stored values.
 */
public abstract class AbstractProductionNode {
    protected ITemplateNode templateNode;

    protected AbstractProductionNode(final ITemplateNode templateNode) {
        this.templateNode = templateNode;
    }

    public ITemplateNode getTemplateNode() {
        return this.templateNode;
    }
}
