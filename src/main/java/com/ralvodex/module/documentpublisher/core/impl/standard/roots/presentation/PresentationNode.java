package com.ralvodex.module.documentpublisher.core.impl.standard.roots.presentation;

import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.api.rt.DocumentFormat;
import com.ralvodex.module.documentpublisher.core.impl.standard.other.root.RootNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Wrapper for the presentation node providing specific behavior getter.
 */
public class PresentationNode extends RootNode {

    /**
     * Create a new wrapper for a presentation node.
     * 
     * @param templateNode presentation node
     */
    public PresentationNode(ITemplateNode templateNode) {
        super(templateNode);
    }

    /**
     * Formats are listed in a fixed order, PPT before ODP. Both flags set gives [PPT, ODP], only
     * the odp flag gives [ODP], and neither gives an empty list. A new list is built from the
     * current parameters on each call.
     */
    @Override
    public Collection<DocumentFormat> getCompatibleFormats() {
        List<DocumentFormat> formats = new ArrayList<>();

        if (isPptxCompatible()) {
            formats.add(DocumentFormat.PPT);
        }
        if (isOdpCompatible()) {
            formats.add(DocumentFormat.ODP);
        }
        return formats;
    }

    /**
     * Gets whether this presentation supports OpenDocument documents (odp).
     * 
     * @return {@code true} if the OpenDocument compatibility is enabled.
     */
    public boolean isOdpCompatible() {
        // Reads OdpCompatible, which PresentationType defaults to true.
        return this.templateNode.getParameters().getBooleanValue(PresentationType.ODP_COMPATIBLE);
    }

    /**
     * Sets whether this presentation supports OpenDocument documents (odp).
     * 
     * @param value when set to {@code true}, the OpenDocument compatibility is enabled.
     */
    public void setOdpCompatible(boolean value) {
        // Written to the template node's parameters; this wrapper keeps no copy of the flag.
        this.templateNode.getParameters().setBooleanValue(PresentationType.ODP_COMPATIBLE, value);
    }

    /**
     * Gets whether this presentation supports PowerPoint documents (pptx).
     * 
     * @return {@code true} if the PowerPoint compatibility is enabled.
     */
    public boolean isPptxCompatible() {
        // Reads PptxCompatible, which PresentationType defaults to true.
        return this.templateNode.getParameters().getBooleanValue(PresentationType.PPTX_COMPATIBLE);
    }

    /**
     * Sets whether this presentation supports PowerPoint documents (pptx).
     * 
     * @param value when set to {@code true}, the PowerPoint compatibility is enabled.
     */
    public void setPptxCompatible(boolean value) {
        this.templateNode.getParameters().setBooleanValue(PresentationType.PPTX_COMPATIBLE, value);
    }
}
