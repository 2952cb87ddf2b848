/*
 * Defines the web diagram node type. Its nodes work on AbstractDiagram elements, may be placed
 * under five parent node types, and start from the default parameters seeded in the constructor
 * under WebDiagramNode's keys. The behavior and GUI factories each wrap the given template node in
 * a new WebDiagramNode facade. That facade holds nothing beyond the template node, so both
 * factories' results see the same parameters. The expert is built on first request and then
 * reused.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.web.webdiagram;

import com.ralvodex.module.documentpublisher.core.api.node.DefaultNodeGUI;
import com.ralvodex.module.documentpublisher.core.api.node.INodeBehavior;
import com.ralvodex.module.documentpublisher.core.api.node.INodeTypeExpert;
import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.IDocumentWriter;
import com.ralvodex.module.documentpublisher.core.i18n.I18nMessageService;
import com.ralvodex.module.documentpublisher.core.impl.node.AbstractNodeType;
import com.ralvodex.module.documentpublisher.core.impl.node.I18nHelper;
import com.ralvodex.module.documentpublisher.core.impl.node.guikit.images.NodeImageRegistry;
import com.ralvodex.module.documentpublisher.core.impl.standard.other.procedure.ProcedureType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.AbstractProductionNodeType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.ppt.zone.ZoneType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.section.SectionType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.web.pagezone.WebPageZoneType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.document.DocumentType;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.modelio.metamodel.diagrams.AbstractDiagram;

/**
 * Definition of the node type "Web Diagram". This node type provides the ability to render an UML diagram on a
 * web page.
 * 
 */
public class WebDiagramType extends AbstractProductionNodeType {

    /**
     * Constructor.
     */
    public WebDiagramType() {
        super(AbstractDiagram.class);
        I18nHelper.init("node.Diagram", this);

        // Parent node types under which a web diagram may be placed.
        this.addPossibleParent(ProcedureType.class);
        this.addPossibleParent(DocumentType.class);
        this.addPossibleParent(SectionType.class);
        this.addPossibleParent(ZoneType.class);
        this.addPossibleParent(WebPageZoneType.class);

        // Defaults for new nodes. The caption is set through the i18n setter so that
        // WebDiagramNode.getCaption can read it with the i18n getter.
        this.defaultParameters.setStringValue(WebDiagramNode.PARAGRAPH_STYLE, "Normal");
        this.defaultParameters.setI18nStringValue(WebDiagramNode.CAPTION, "$Name");
        this.defaultParameters.setBooleanValue(WebDiagramNode.IS_PRODUCING, false);

        defaultParameters.setBooleanValue(WebDiagramNode.IS_MAPSPECIFIED, false);
        // The default map code comes from the message catalogue. The GUI shows it read-only until
        // the map flag is set.
        defaultParameters.setStringValue(WebDiagramNode.MAPPING, I18nMessageService.getString("node.WebDiagram.mapping.defaultMappingCode"));

        // Stored as the policy's toString so that WebDiagramNode.getResizingPolicy can parse it
        // back with fromString.
        this.defaultParameters.setStringValue(WebDiagramNode.RESIZING_POLICY, IDocumentWriter.ImageResizePolicy.DOCUMENT.toString());

        // New nodes start in JavaScript mode with empty patterns. _self is preset for when the
        // user switches to static links.
        this.defaultParameters.setBooleanValue(WebDiagramNode.JAVASCRIPT_LINK, true);
        this.defaultParameters.setStringValue(WebDiagramNode.LINKPATTERN, "");
        this.defaultParameters.setStringValue(WebDiagramNode.LINKTARGET, "_self");
        this.defaultParameters.setStringValue(WebDiagramNode.ONCLICK_PATTERN, "");
        this.defaultParameters.setStringValue(WebDiagramNode.ONDOUBLECLICK_PATTERN, "");
    }

    @Override
    public Image getIcon() {
        return NodeImageRegistry.getInstance().getIcon(this);
    }

    @Override
    public INodeBehavior getNodeBehavior(final ITemplateNode templateNode) {
        // A fresh facade per call. It keeps no state of its own, so it reads the same parameters
        // as any other facade over this node.
        return new WebDiagramBehavior(new WebDiagramNode(templateNode));
    }

    @Override
    public DefaultNodeGUI getNodeGUI(final ITemplateNode templateNode, final Composite parent, final int style) {
        return new WebDiagramGUI(new WebDiagramNode(templateNode), parent, style);
    }

    @Override
    public INodeTypeExpert getExpert() {
        // Created on the first call and cached in the inherited expert field.
        if (this.expert == null) {
            this.expert = new DiagramTypeExpert(this);
        }
        return this.expert;
    }

    /**
     * Expert of WebDiagram nodes
     */
    protected static class DiagramTypeExpert extends AbstractProductionNodeType.DefaultProductionNodeTypeExpert {

        /**
         * Constructor.
         * 
         * @param refType node type
         */
        public DiagramTypeExpert(AbstractNodeType refType) {
            // Behaves exactly as the default production expert, built over the given node type.
            super(refType);
        }
    }
}
