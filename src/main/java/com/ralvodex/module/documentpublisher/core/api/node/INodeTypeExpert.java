package com.ralvodex.module.documentpublisher.core.api.node;

/**
 * Audits the template nodes of one node type.
 */
public interface INodeTypeExpert {

    /**
     * Writes its findings into the node's check state.
     */
    void audit(ITemplateNode templateNode);

    /**
     * @param parentNode the candidate parent, may be null.
     * @return true when a node of the expert's type may be placed under parentNode.
     */
    boolean isValidParent(ITemplateNode parentNode);
}
