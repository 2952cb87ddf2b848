package com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.rendering;

import com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.MdaPropertyProductionNode;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Options panel for element-valued properties: the text written for the referenced element, whose
 * expressions such as $Name are replaced on that element.
 */
public class ElementRenderingOptionsPanel implements IRenderingOptionsPanel {
    private final Composite composite;

    private final TextOption elementText;

    /**
     * @param parent the owner of the panel.
     */
    public ElementRenderingOptionsPanel(Composite parent) {
        this.composite = new Composite(parent, SWT.NONE);
        GridLayout gridLayout = new GridLayout(2, false);
        gridLayout.marginLeft = 8;
        gridLayout.marginTop = 10;
        this.composite.setLayout(gridLayout);
        this.elementText = new TextOption(this.composite, "node.MdaPropertyProduction.element.text",
                MdaPropertyProductionNode::getElementText, MdaPropertyProductionNode::setElementText);
    }

    @Override
    public void setData(MdaPropertyProductionNode node) {
        this.elementText.setData(node);
    }

    @Override
    public Control getControl() {
        return this.composite;
    }
}
