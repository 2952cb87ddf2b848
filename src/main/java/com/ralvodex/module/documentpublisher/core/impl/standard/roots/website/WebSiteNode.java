package com.ralvodex.module.documentpublisher.core.impl.standard.roots.website;

import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.api.rt.DocumentFormat;
import com.ralvodex.module.documentpublisher.core.impl.standard.other.root.RootNode;

import java.util.Arrays;
import java.util.Collection;

/**
 * Wrapper for the web site node providing specific behavior getter.
 */
public class WebSiteNode extends RootNode {

    /**
     * Create a new wrapper for a web site node.
     * 
     * @param templateNode the web site node
     */
    public WebSiteNode(ITemplateNode templateNode) {
        super(templateNode);
    }

    /**
     * Always the single WEBSITE format, independent of any parameter. The list is fixed-size, so
     * adding or removing elements throws UnsupportedOperationException.
     */
    @Override
    public Collection<DocumentFormat> getCompatibleFormats() {
        return Arrays.asList(DocumentFormat.WEBSITE);
    }
}
