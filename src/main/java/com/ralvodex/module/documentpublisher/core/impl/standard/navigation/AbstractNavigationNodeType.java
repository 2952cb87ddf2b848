package com.ralvodex.module.documentpublisher.core.impl.standard.navigation;

import com.ralvodex.module.documentpublisher.core.api.node.INodeBehavior;
import com.ralvodex.module.documentpublisher.core.api.node.INodeTypeExpert;
import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.impl.node.AbstractNodeType;

import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Base of the node types that compute the elements their children run on. The input and output
 * metaclasses given to the constructor are the defaults of each node's own input and output
 * type; children run once per element (sequence mode) unless the node says otherwise.
 */
public abstract class AbstractNavigationNodeType extends AbstractNodeType {

    /**
     * @param inputType the default input metaclass of a node of this type.
     * @param outputType the default output metaclass of a node of this type.
     */
    protected AbstractNavigationNodeType(final Class<? extends MObject> inputType, final Class<? extends MObject> outputType) {
        super(inputType);
        this.defaultParameters.setMetaclassValue(AbstractNavigationNode.INPUT_TYPE, inputType);
        this.defaultParameters.setMetaclassValue(AbstractNavigationNode.OUTPUT_TYPE, outputType);
        this.defaultParameters.setBooleanValue(AbstractNavigationNode.SEQUENCE_MODE, true);
        this.defaultParameters.setBooleanValue(AbstractNavigationNode.SORT, false);
    }

    @Override
    public INodeBehavior.BehaviorKind getBehaviorKind() {
        return INodeBehavior.BehaviorKind.Navigation;
    }

    @Override
    public Class<? extends MObject> getInputType(final ITemplateNode templateNode) {
        return templateNode.getParameters().getMetaclassValue(AbstractNavigationNode.INPUT_TYPE);
    }

    @Override
    public Class<? extends MObject> getOutputType(final ITemplateNode templateNode) {
        return templateNode.getParameters().getMetaclassValue(AbstractNavigationNode.OUTPUT_TYPE);
    }

    @Override
    public INodeTypeExpert getExpert() {
        if (this.expert == null) {
            this.expert = new DefaultNavigationNodeTypeExpert(this);
        }
        return this.expert;
    }

    /**
     * The expert of navigation types: its audit clears the check state, then reports a parent of
     * a type that was not declared possible. Subclasses add their own checks after it.
     */
    protected static class DefaultNavigationNodeTypeExpert extends DefaultNodeTypeExpert {
        /**
         * @param refType the type whose possible parents are checked.
         */
        public DefaultNavigationNodeTypeExpert(final AbstractNodeType refType) {
            super(refType);
        }
    }
}
