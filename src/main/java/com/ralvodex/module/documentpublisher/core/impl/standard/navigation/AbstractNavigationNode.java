package com.ralvodex.module.documentpublisher.core.impl.standard.navigation;

import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;

import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Base of the typed views over the parameters of a navigation node: its input and output
 * metaclasses, sequence or group mode and sorting. It keeps no state besides the wrapped template
 * node.
 */
public abstract class AbstractNavigationNode {
    /**
     * Parameter keys, given their defaults by AbstractNavigationNodeType.
     */
    public static final String INPUT_TYPE = "inputType";

    public static final String OUTPUT_TYPE = "outputType";

    public static final String SEQUENCE_MODE = "sequenceMode";

    public static final String SORT = "sort";

    protected ITemplateNode templateNode;

    protected AbstractNavigationNode(final ITemplateNode templateNode) {
        this.templateNode = templateNode;
    }

    public ITemplateNode getTemplateNode() {
        return this.templateNode;
    }

    /**
     * @return the input metaclass, null when the stored name resolves to none.
     */
    public Class<? extends MObject> getInputType() {
        return this.templateNode.getParameters().getMetaclassValue(INPUT_TYPE);
    }

    public void setInputType(final Class<? extends MObject> inputType) {
        this.templateNode.getParameters().setMetaclassValue(INPUT_TYPE, inputType);
    }

    public Class<? extends MObject> getOutputType() {
        return this.templateNode.getParameters().getMetaclassValue(OUTPUT_TYPE);
    }

    public void setOutputType(final Class<? extends MObject> outputType) {
        this.templateNode.getParameters().setMetaclassValue(OUTPUT_TYPE, outputType);
    }

    /**
     * @return true when the children run once per element, false when they run once on the whole
     *         group.
     */
    public boolean isSequenceMode() {
        return this.templateNode.getParameters().getBooleanValue(SEQUENCE_MODE);
    }

    public void setSequenceMode(final boolean sequenceMode) {
        this.templateNode.getParameters().setBooleanValue(SEQUENCE_MODE, sequenceMode);
    }

    public boolean isSort() {
        return this.templateNode.getParameters().getBooleanValue(SORT);
    }

    public void setSort(final boolean sort) {
        this.templateNode.getParameters().setBooleanValue(SORT, sort);
    }
}
