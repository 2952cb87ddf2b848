package com.ralvodex.module.documentpublisher.nodes.production.GenericPropertyNode;

import com.ralvodex.module.documentpublisher.nodes.ITemplateNodeSelectionManager;
import com.ralvodex.module.documentpublisher.nodes.model.DefaultNodeGUI;
import com.ralvodex.module.documentpublisher.nodes.model.NodeInstance;

import org.eclipse.swt.widgets.Composite;

/**
 * Node GUI : generic properties
 */
public class GenericPropertyGUI extends DefaultNodeGUI {

    /**
     * Adds no controls beyond those DefaultNodeGUI builds.
     */
    public GenericPropertyGUI(NodeInstance instance, ITemplateNodeSelectionManager selectionManager, Composite parent, int style) {
        super(instance, selectionManager, parent, style);
    }
}
