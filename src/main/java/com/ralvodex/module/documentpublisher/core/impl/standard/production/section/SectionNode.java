/*
 * Presents one template node's stored parameters as typed section properties. Each getter and
 * setter reads or writes a single entry of getParameters() under a key defined in SectionType. It
 * picks the string, internationalized string, integer or boolean accessor to match that key. The
 * wrapper holds no values of its own, so several SectionNode instances over the same template node
 * always see the same data. SectionType creates one such instance each for the panel, the behavior
 * and the audit.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.section;

import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.AbstractProductionNode;

/**
 * Section style production node.
 * <p>
 * The content generator of this node handles the following parameters:
 * <ul>
 * <li>sectionStyle: the forced paragraph style or 'Titre1', 'Titre2', ... for automatic styles</li>
 * <li>alternativeText: an alternative text to be used when the number of elements to produce is zero</li>
 * <li>removeEmptySection: if the section has no element to produce, the section is removed from the document</li>
 * <li>text: the text production settings</li>
 * <li>numbering: does the section use automatic section numbering</li>
 * </ul>
 * </p>
 */
public class SectionNode extends AbstractProductionNode {
    public SectionNode(ITemplateNode templateNode) {
        super(templateNode);
    }

    public String getAlternativeText() {
        // Stored as an internationalized string, unlike the section style, which uses the plain
        // string accessor.
        return this.templateNode.getParameters().getI18nStringValue(SectionType.ALTERNATIVE_TEXT);
    }

    /**
     * An integer entry that the editing panel neither shows nor changes.
     */
    public int getLastProductionCount() {
        return this.templateNode.getParameters().getIntegerValue(SectionType.LAST_PRODUCTION_COUNT);
    }

    /**
     * Get the specified section style.
     * 
     * @return a style alias.
     */
    public String getSectionStyle() {
        // Reads the same key that setParagraphStyle writes, so the two method names refer to one
        // value.
        return this.templateNode.getParameters().getStringValue(SectionType.SECTION_STYLE);
    }

    /**
     * Get the section text format source.
     * 
     * @return a format string
     */
    public String getText() {
        return this.templateNode.getParameters().getI18nStringValue(SectionType.TEXT);
    }

    public boolean isNumbering() {
        return this.templateNode.getParameters().getBooleanValue(SectionType.NUMBERING);
    }

    public boolean isRemoveEmptySection() {
        // One flag drives both radio buttons in the panel. True removes a section with nothing to
        // produce, and false keeps it so the alternative text can be shown.
        return this.templateNode.getParameters().getBooleanValue(SectionType.REMOVE_EMPTY_SECTION);
    }

    public boolean isShowIcon() {
        return this.templateNode.getParameters().getBooleanValue(SectionType.SHOW_ICON);
    }

    public boolean isStartOnNewPage() {
        return this.templateNode.getParameters().getBooleanValue(SectionType.START_ON_NEW_PAGE);
    }

    public void setAlternativeText(String alternativeText) {
        this.templateNode.getParameters().setI18nStringValue(SectionType.ALTERNATIVE_TEXT, alternativeText);
    }

    public void setLastProductionCount(int count) {
        this.templateNode.getParameters().setIntegerValue(SectionType.LAST_PRODUCTION_COUNT, count);
    }

    public void setNumbering(boolean numbering) {
        this.templateNode.getParameters().setBooleanValue(SectionType.NUMBERING, numbering);
    }

    /**
     * Set the paragraph style
     * 
     * @param paragraphStyle a style alias
     */
    public void setParagraphStyle(final String paragraphStyle) {
        // Writes under SECTION_STYLE; there is no separate paragraph style entry.
        this.templateNode.getParameters().setStringValue(SectionType.SECTION_STYLE, paragraphStyle);
    }

    /**
     * Stored under REMOVE_EMPTY_SECTION whatever the parameter is called.
     */
    public void setRemoveEmptySection(boolean removeEmptyParagraph) {
        this.templateNode.getParameters().setBooleanValue(SectionType.REMOVE_EMPTY_SECTION, removeEmptyParagraph);
    }

    public void setShowIcon(boolean value) {
        this.templateNode.getParameters().setBooleanValue(SectionType.SHOW_ICON, value);
    }

    public void setStartOnNewPage(final boolean startOnNewPage) {
        this.templateNode.getParameters().setBooleanValue(SectionType.START_ON_NEW_PAGE, startOnNewPage);
    }

    public void setText(String text) {
        this.templateNode.getParameters().setI18nStringValue(SectionType.TEXT, text);
    }
}
