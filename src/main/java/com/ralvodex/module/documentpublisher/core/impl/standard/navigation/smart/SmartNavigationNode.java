/*
 * Wraps a template node and exposes its input stereotype, output stereotype and relation as string
 * parameters stored in the template node's parameter set. The keys are the constants defined by
 * SmartNavigationType, and the input type, output type, mode and sort flag come from the inherited
 * navigation wrapper.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.navigation.smart;

import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.impl.standard.navigation.AbstractNavigationNode;

/**
 * {@link AbstractNavigationNode} encapsulator for the SmartNavigation node type.
 */
class SmartNavigationNode extends AbstractNavigationNode {
    public SmartNavigationNode(ITemplateNode templateNode) {
        super(templateNode);
    }

    /**
     * Setters write straight into the template node's parameters. Every wrapper over the same
     * template node therefore sees the value, and nothing is cached in this object.
     */
    public void setInputStereotype(String inputStereotype) {
        templateNode.getParameters().setStringValue(SmartNavigationType.INPUT_STEREOTYPE, inputStereotype);
    }

    public void setOutputStereotype(String outputStereotype) {
        templateNode.getParameters().setStringValue(SmartNavigationType.OUTPUT_STEREOTYPE, outputStereotype);
    }

    public void setRelation(String relation) {
        templateNode.getParameters().setStringValue(SmartNavigationType.RELATION, relation);
    }

    public String getInputStereotype() {
        return templateNode.getParameters().getStringValue(SmartNavigationType.INPUT_STEREOTYPE);
    }

    public String getOutputStereotype() {
        return templateNode.getParameters().getStringValue(SmartNavigationType.OUTPUT_STEREOTYPE);
    }

    public String getRelation() {
        return templateNode.getParameters().getStringValue(SmartNavigationType.RELATION);
    }
}
