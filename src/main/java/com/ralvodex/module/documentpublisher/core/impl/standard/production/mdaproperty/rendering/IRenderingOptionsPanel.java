package com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.rendering;

import com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.MdaPropertyProductionNode;

import org.eclipse.swt.widgets.Control;

/**
 * A panel of rendering options for one property base type. It is built on the composite given to
 * its constructor, which is the parent of {@link #getControl()}; {@link #setData} points it at the
 * edited node and shows the node's options.
 */
public interface IRenderingOptionsPanel {
    /**
     * @param node the edited node.
     */
    void setData(MdaPropertyProductionNode node);

    /**
     * @return the panel's top control.
     */
    Control getControl();
}
