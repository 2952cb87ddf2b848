/*
 * Reads and writes the per-format compatibility flags of a document template node. The flags are
 * stored as boolean parameters on the wrapped template node, under the keys DocumentType defines.
 * Every getter reads the parameter anew and every setter writes it directly, so a change made
 * through one wrapper is seen by any other wrapper on the same template node. getCompatibleFormats
 * derives its result from the three getters.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.document;

import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.api.rt.DocumentFormat;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.AbstractProductionNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Document node.
 */
public class DocumentNode extends AbstractProductionNode {

    /**
     * Constructor.
     * 
     * @param templateNode template node
     */
    public DocumentNode(ITemplateNode templateNode) {
        super(templateNode);
    }

    /**
     * Compatible formats of the document node.
     * @return the list of compatible formats
     */
    public Collection<DocumentFormat> getCompatibleFormats() {
        // Builds a new list on each call, in the fixed order HTML, OPENXML, ODT. With only DOCX
        // and ODT set it returns [OPENXML, ODT], and with none set it returns an empty list.
        List<DocumentFormat> formats = new ArrayList<>();
        if (isHtmlCompatible()) {
            formats.add(DocumentFormat.HTML);
        }
        if (isDocxCompatible()) {
            formats.add(DocumentFormat.OPENXML);
        }
        if (isOdtCompatible()) {
            formats.add(DocumentFormat.ODT);
        }
        return formats;
    }

    /**
     * @return true if the node is compatible with OPENXML output format.
     */
    public boolean isDocxCompatible() {
        // The DOCX flag stands for the OPENXML target format, which is the case where
        // DocumentBehavior checks it.
        return templateNode.getParameters().getBooleanValue(DocumentType.DOCX_COMPATIBLE);
    }

    /**
     * Set the DOCX compatibility.
     * @param value compatibility
     */
    public void setDocxCompatible(boolean value) {
        templateNode.getParameters().setBooleanValue(DocumentType.DOCX_COMPATIBLE, value);
    }

    /**
     * @return true if the node is compatible with ODT output format.
     */
    public boolean isOdtCompatible() {
        return templateNode.getParameters().getBooleanValue(DocumentType.ODT_COMPATIBLE);
    }

    /**
     * Set the ODT compatibility.
     * @param value compatibility
     */
    public void setOdtCompatible(boolean value) {
        templateNode.getParameters().setBooleanValue(DocumentType.ODT_COMPATIBLE, value);
    }

    /**
     * @return true if the node is compatible with HTML output format.
     */
    public boolean isHtmlCompatible() {
        return templateNode.getParameters().getBooleanValue(DocumentType.HTML_COMPATIBLE);
    }

    /**
     * Set the HTML compatibility.
     * @param value compatibility
     */
    public void setHtmlCompatible(boolean value) {
        templateNode.getParameters().setBooleanValue(DocumentType.HTML_COMPATIBLE, value);
    }

}
