package com.ralvodex.module.documentpublisher.core.impl.standard.roots.website;

import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.impl.standard.other.root.RootGUI;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * GUI for the web site root node.
 * <p>
 * Extends {@link RootGUI}.
 */
public class WebSiteGUI extends RootGUI {
    /**
     * Wrapped web site node
     */
    private WebSiteNode node;
    /**
     * Zip option button, currently not created.
     */
    private Button zipButton;

    /**
     * Creates a new web site GUI.
     * 
     * @param node the current node
     * @param parent the parent composite
     * @param style the composite style
     */
    public WebSiteGUI(WebSiteNode node, Composite parent, int style) {
        // The node is assigned only after super returns. updateExtensionsView does nothing for
        // this root.
        super(node, parent, style);
        this.node = node;
        updateExtensionsView();
    }

    @Override
    protected List<Composite> createExtensions(Composite parent) {
        // No extension for web site root node
        return Collections.emptyList();
    }

    @Override
    protected void setExtensionsData(ITemplateNode templateNode) {
        // Rewraps the given template node. No widget reads it.
        node = new WebSiteNode(templateNode);
    }

    /**
     * Nothing to refresh, since createExtensions adds no widgets.
     */
    @Override
    protected void updateExtensionsView() {
    }

}
