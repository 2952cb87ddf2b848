package com.ralvodex.module.documentpublisher.core.impl.standard.production;

import com.ralvodex.module.documentpublisher.core.api.node.INodeBehavior;
import com.ralvodex.module.documentpublisher.core.api.node.INodeTypeExpert;
import com.ralvodex.module.documentpublisher.core.impl.node.AbstractNodeType;

import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Base of the node types that write output. A production node hands its own input on to its
 * children.
 */
public abstract class AbstractProductionNodeType extends AbstractNodeType {

    /**
     * @param inputType the metaclass of the elements a node of this type accepts.
     */
    protected AbstractProductionNodeType(final Class<? extends MObject> inputType) {
        super(inputType);
    }

    @Override
    public INodeBehavior.BehaviorKind getBehaviorKind() {
        return INodeBehavior.BehaviorKind.Production;
    }

    @Override
    public INodeTypeExpert getExpert() {
        if (this.expert == null) {
            this.expert = new DefaultProductionNodeTypeExpert(this);
        }
        return this.expert;
    }

    /**
     * The expert of production types: its audit clears the check state, then reports a parent of
     * a type that was not declared possible. Subclasses add their own checks after it.
     */
    protected static class DefaultProductionNodeTypeExpert extends DefaultNodeTypeExpert {
        /**
         * @param refType the type whose possible parents are checked.
         */
        public DefaultProductionNodeTypeExpert(final AbstractNodeType refType) {
            super(refType);
        }
    }
}
