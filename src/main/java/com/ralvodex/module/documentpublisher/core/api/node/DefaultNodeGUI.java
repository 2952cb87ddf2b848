package com.ralvodex.module.documentpublisher.core.api.node;

import org.eclipse.swt.widgets.Composite;

/**
 * Base of every node editing panel. Subclasses build their widgets in their own constructor
 * after this one, which calls no overridable method.
 */
public class DefaultNodeGUI extends Composite implements INodeUi {

    public DefaultNodeGUI(Composite parent, int style) {
        super(parent, style);
    }

    /**
     * A panel that shows node values overrides this to re-target them at another node; this base
     * panel shows none.
     */
    @Override
    public void setData(ITemplateNode templateNode) {
        // nothing shown here
    }

    @Override
    public Composite getControl() {
        return this;
    }
}
