/*
 * Contract for an SWT view that is given a template node and can be disposed.
 */
package com.ralvodex.module.documentpublisher.core.api.node;

import org.eclipse.swt.widgets.Composite;

public interface INodeUi {

    void setData(final ITemplateNode data);

    public Composite getControl();

    public void dispose();
}
