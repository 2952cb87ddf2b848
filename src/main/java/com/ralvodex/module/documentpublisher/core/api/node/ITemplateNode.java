package com.ralvodex.module.documentpublisher.core.api.node;

import com.ralvodex.module.documentpublisher.core.impl.node.TemplateModel;

import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * A node of a template: its type, name, guard and parameters. All node state lives here; the
 * parameter set returned by {@link #getParameters()} is the live one, not a copy.
 */
public interface ITemplateNode extends ITreeNode {

    /**
     * @return the node's parameters, falling back to its type's defaults for keys never set.
     */
    NodeParameters getParameters();

    /**
     * Tells the listeners (editor, explorer) that the node changed.
     */
    void fireNodeChanged();

    INodeType getType();

    void setName(String name);

    /**
     * @return the activation guard of the node, never null.
     */
    Guard getGuard();

    /**
     * @return the metaclass of the elements this node hands to its children.
     */
    Class<? extends MObject> getOutputType();

    /**
     * @return the template the node belongs to.
     */
    TemplateModel getTemplateModel();

    /**
     * @return the identifier of the node, stable across loads of the template.
     */
    String getUid();
}
