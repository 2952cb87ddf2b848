/*
 * Gives typed access to a template node's parameter map for see-also settings: separators, a
 * stereotype filter and a bidirectional flag, on top of the paragraph settings it inherits.
 * Nothing is cached; every getter reads, and every setter writes, the template node's parameters
 * directly. Several SeeAlsoNode instances over one template node, such as those SeeAlsoType
 * creates for the behavior and the GUI, therefore always see the same values.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.seealso;

import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.paragraph.ParagraphNode;

public class SeeAlsoNode extends ParagraphNode {
    protected String startSeparator;

    public SeeAlsoNode(ITemplateNode templateNode) {
        super(templateNode);
    }

    /**
     * @return   The endSeparator.
     */
    public String getEndSeparator() {
        // Separators are stored as internationalized strings under keys equal to the SeeAlsoType
        // constants.
        return this.templateNode.getParameters().getI18nStringValue("endSeparator");
    }

    /**
     * @return   The separator.
     */
    public String getSeparator() {
        return this.templateNode.getParameters().getI18nStringValue("separator");
    }

    /**
     * @return   The startSeparator.
     */
    public String getStartSeparator() {
        return this.templateNode.getParameters().getI18nStringValue("startSeparator");
    }

    /**
     * @return   The stereotype.
     */
    public String getStereotype() {
        // The stereotype is a plain, non-localized string, and its default comes from SeeAlsoType.
        return this.templateNode.getParameters().getStringValue("stereotype");
    }

    /**
     * @return   The bidirectional.
     */
    public boolean isBidirectional() {
        return this.templateNode.getParameters().getBooleanValue("bidirectional");
    }

    /**
     * @param value The bidirectional to set.
     */
    public void setBidirectional(boolean value) {
        this.templateNode.getParameters().setBooleanValue("bidirectional",value);
    }

    /**
     * @param endSeparator The endSeparator to set.
     */
    public void setEndSeparator(String endSeparator) {
        this.templateNode.getParameters().setI18nStringValue("endSeparator",endSeparator);
    }

    /**
     * @param separator The separator to set.
     */
    public void setSeparator(String separator) {
        this.templateNode.getParameters().setI18nStringValue("separator",separator);
    }

    /**
     * @param startSeparator The startSeparator to set.
     */
    public void setStartSeparator(String startSeparator) {
        this.templateNode.getParameters().setI18nStringValue("startSeparator",startSeparator);
    }

    /**
     * @param stereotype The stereotype to set.
     */
    public void setStereotype(String stereotype) {
        this.templateNode.getParameters().setStringValue("stereotype",stereotype);
    }

}
