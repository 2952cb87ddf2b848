/*
 * Editing panel for the generic-properties node; it defines no controls or state of its own and
 * only passes the parent composite and SWT style to DefaultNodeGUI.
 */
package com.ralvodex.module.documentpublisher.nodes.production.GenericPropertyNode;

import com.ralvodex.module.documentpublisher.core.api.node.DefaultNodeGUI;

import org.eclipse.swt.widgets.Composite;

/**
 * Node GUI : generic properties
 */
public class GenericPropertyGUI extends DefaultNodeGUI {

    public GenericPropertyGUI(Composite parent, int style) {
        super(parent, style);
    }
}
