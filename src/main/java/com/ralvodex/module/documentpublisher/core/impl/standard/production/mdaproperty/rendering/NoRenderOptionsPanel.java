package com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.rendering;

import com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.MdaPropertyProductionNode;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * The panel of the property types that have no rendering option: an empty composite, shown while
 * the rendering group is hidden.
 */
public class NoRenderOptionsPanel implements IRenderingOptionsPanel {
    private final Composite composite;

    /**
     * @param parent the owner of the panel.
     */
    public NoRenderOptionsPanel(Composite parent) {
        this.composite = new Composite(parent, SWT.NONE);
    }

    /**
     * There is no option to show.
     */
    @Override
    public void setData(MdaPropertyProductionNode node) {
        // no option
    }

    @Override
    public Control getControl() {
        return this.composite;
    }
}
