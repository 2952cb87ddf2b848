package com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.rendering;

import com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.MdaPropertyProductionNode;

import org.eclipse.swt.widgets.Composite;

/**
 * Options panel for multi-valued element properties: the text written for each referenced
 * element, as for a single element, and the generation mode and separators of multi-valued
 * properties.
 */
public class MultiElementRenderingOptionsPanel extends MultiStringRenderingOptionsPanel {
    private TextOption elementText;

    /**
     * @param parent the owner of the panel.
     */
    public MultiElementRenderingOptionsPanel(Composite parent) {
        super(parent);
    }

    @Override
    protected void createOptions(Composite parent) {
        this.elementText = new TextOption(parent, "node.MdaPropertyProduction.element.text",
                MdaPropertyProductionNode::getElementText, MdaPropertyProductionNode::setElementText);
    }

    @Override
    public void setData(MdaPropertyProductionNode node) {
        this.elementText.setData(node);
        super.setData(node);
    }
}
