package com.ralvodex.module.documentpublisher.core.api.node;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * The singleton descriptor and factory of one kind of template node: its texts, default
 * parameters, input and output metaclasses, editing panel, behaviour and auditing expert.
 */
public interface INodeType {

    String getDefaultName();

    String getLabel();

    String getDescription();

    Image getIcon();

    /**
     * @return the values a node of this type reads for keys it never set.
     */
    NodeParameters getDefaultParameters();

    INodeBehavior.BehaviorKind getBehaviorKind();

    /**
     * @return the metaclass a node of this type accepts as input.
     */
    Class<? extends MObject> getInputType();

    Class<? extends MObject> getInputType(ITemplateNode templateNode);

    Class<? extends MObject> getOutputType(ITemplateNode templateNode);

    /**
     * @return a new editing panel for the node.
     */
    DefaultNodeGUI getNodeGUI(ITemplateNode templateNode, Composite parent, int style);

    /**
     * @return a new behaviour for the node; one instance serves one production of the node.
     */
    INodeBehavior getNodeBehavior(ITemplateNode templateNode);

    INodeTypeExpert getExpert();
}
