/*
 * Reads and writes a web diagram node's settings as named entries in its template node's parameter
 * set, with one key constant per setting and a getter/setter pair over it. No value is cached, so
 * every getter reads the parameters afresh. A setter's value is therefore seen at once by any
 * other facade over the same template node. The keys must match the ones WebDiagramType seeds with
 * defaults.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.web.webdiagram;

import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.IDocumentWriter;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.AbstractProductionNode;

/**
 * Facade around a WebDiagram template node.<br>
 * Provides node specific parameters getters and setters.
 * 
 */
public class WebDiagramNode extends AbstractProductionNode {

    /**
     * These are parameter keys. The string values, not the constant names, select the stored
     * entries, so changing a value leaves entries stored under the old string unread.
     */
    public static final String CAPTION = "caption";

    public static final String IS_MAPSPECIFIED = "isMapSpecified";

    /**
     * Stored under the key string hasProduced.
     */
    public static final String IS_PRODUCING = "hasProduced";

    public static final String MAPPING = "mapping";

    /**
     * No accessor here reads this key; WebDiagramType only gives it a default.
     */
    public static final String PARAGRAPH_STYLE = "paragraphStyle";

    public static final String RESIZING_POLICY = "resizingPolicy";

    public static final String LINKPATTERN = "linkpattern";

    public static final String LINKTARGET = "linktarget";

    public static final String JAVASCRIPT_LINK = "javascriptlink";

    public static final String ONDOUBLECLICK_PATTERN = "onDoubleClickPattern";

    public static final String ONCLICK_PATTERN = "onClickPattern";

    /**
     * Constructor.
     * 
     * @param templateNode referenced template node.
     */
    public WebDiagramNode(ITemplateNode templateNode) {
        super(templateNode);
    }

    /**
     * @return the caption
     */
    public String getCaption() {
        // Read with the i18n getter, which matches how WebDiagramType seeds the default caption.
        return this.templateNode.getParameters().getI18nStringValue(CAPTION);
    }

    /**
     * @return the embedded mapping code
     */
    public String getMappingCode() {
        return this.templateNode.getParameters().getStringValue(MAPPING);
    }

    /**
     * @return the resizing policy
     */
    public IDocumentWriter.ImageResizePolicy getResizingPolicy() {
        // The policy is kept as a string and parsed on every call. The GUI compares the parsed
        // value's toString with the combo text.
        return IDocumentWriter.ImageResizePolicy.fromString(this.templateNode.getParameters().getStringValue(RESIZING_POLICY));
    }

    /**
     * @return true if a mapping code is specified
     */
    public boolean isMapSpecified() {
        // Defaults to false in WebDiagramType, which keeps the GUI's mapping text read-only.
        return this.templateNode.getParameters().getBooleanValue(IS_MAPSPECIFIED);

    }

    /**
     * Test if the node is actually producing content
     * 
     * @return true if production is enabled.
     */
    public boolean isProducing() {
        return this.templateNode.getParameters().getBooleanValue(IS_PRODUCING);
    }

    /**
     * Set caption value.
     * 
     * @param caption caption
     */
    public void setCaption(final String caption) {
        this.templateNode.getParameters().setStringValue(CAPTION, caption);
    }

    /**
     * Set mapping defined state
     * 
     * @param value new value
     */
    public void setMapSpecified(boolean value) {
        this.templateNode.getParameters().setBooleanValue(IS_MAPSPECIFIED, value);
    }

    /**
     * Stores the text as given. The GUI calls this only when the text differs from the stored one.
     */
    public void setMappingCode(final String mappingCode) {
        this.templateNode.getParameters().setStringValue(MAPPING, mappingCode);
    }

    /**
     * Marks the node as producing content
     * 
     * @param value new value
     */
    public void setProducing(boolean value) {
        this.templateNode.getParameters().setBooleanValue(IS_PRODUCING, value);
    }

    /**
     * Set the resizing policy
     * 
     * @param value Given value
     */
    public void setResizingPolicy(final String value) {
        // Stores the text without checking it. The GUI's modify listener validates with
        // ImageResizePolicy.isValid, but its selection listener passes list items straight
        // through.
        this.templateNode.getParameters().setStringValue(RESIZING_POLICY, value);

    }

    public String getLinkPattern() {
        return this.templateNode.getParameters().getStringValue(LINKPATTERN);
    }

    public void setLinkPattern(String pattern) {
        this.templateNode.getParameters().setStringValue(LINKPATTERN, pattern);
    }

    public String getLinkTarget() {
        // Defaults to _self in WebDiagramType.
        return this.templateNode.getParameters().getStringValue(LINKTARGET);
    }

    public void setLinkTarget(String target) {
        this.templateNode.getParameters().setStringValue(LINKTARGET, target);
    }

    /**
     * Defaults to true, so a new node starts in JavaScript mode with the href pattern and target
     * disabled in the GUI.
     */
    public boolean isJavaScriptLink() {
        return this.templateNode.getParameters().getBooleanValue(JAVASCRIPT_LINK);
    }

    public void setJavaScriptLink(boolean value) {
        this.templateNode.getParameters().setBooleanValue(JAVASCRIPT_LINK, value);
    }

    public String getOnDoubleClickPattern() {
        return this.templateNode.getParameters().getStringValue(ONDOUBLECLICK_PATTERN);
    }
    public void setOnDoubleClickPattern(String value) {
        this.templateNode.getParameters().setStringValue(ONDOUBLECLICK_PATTERN, value);
    }
    
    public String getOnClickPattern() {
        return this.templateNode.getParameters().getStringValue(ONCLICK_PATTERN);
    }
    public void setOnClickPattern(String value) {
        this.templateNode.getParameters().setStringValue(ONCLICK_PATTERN, value);
    }
}
