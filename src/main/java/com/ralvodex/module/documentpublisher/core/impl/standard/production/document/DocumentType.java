/*
 * Registers the document node kind: an Element-based production node whose only allowed parent is
 * the root node. The constructor sets parameter defaults so that new nodes are compatible with all
 * three formats. The factory methods return a DocumentBehavior for generation and a DocumentGUI
 * for editing, each over a new DocumentNode that wraps the same template node. Parent validation
 * and auditing go through the nested expert, which is created on first request.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.document;

import com.ralvodex.module.documentpublisher.core.api.node.DefaultNodeGUI;
import com.ralvodex.module.documentpublisher.core.api.node.INodeBehavior;
import com.ralvodex.module.documentpublisher.core.api.node.INodeType;
import com.ralvodex.module.documentpublisher.core.api.node.INodeTypeExpert;
import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.impl.node.I18nHelper;
import com.ralvodex.module.documentpublisher.core.impl.node.guikit.images.NodeImageRegistry;
import com.ralvodex.module.documentpublisher.core.impl.standard.other.root.RootType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.AbstractProductionNodeType;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.modelio.metamodel.uml.infrastructure.Element;

/**
 * Node type for document node.
 * <ul>
 * <li>Creates a document and its tables of contents, tables, figures and revisions.
 * <li>Validates the parent node using {@link PPTRootTypeExpert}.
 * </ul>
 */
public class DocumentType extends AbstractProductionNodeType {

    /**
     * Parameter keys shared with DocumentNode, which reads and writes the flags under these exact
     * names; renaming one would leave flags stored under the old name unread.
     */
    public static final String DOCX_COMPATIBLE = "DocxCompatible";
    public static final String ODT_COMPATIBLE = "OdtCompatible";
    public static final String HTML_COMPATIBLE = "HtmlCompatible";

    /**
     * Constructor.
     */
    public DocumentType() {
        super(Element.class);
        I18nHelper.init("node.Document", this);

        // Declares RootType as a permitted parent; the expert below applies the same rule during
        // validation.
        addPossibleParent(RootType.class);
        
        defaultParameters.setBooleanValue(DOCX_COMPATIBLE, true);
        defaultParameters.setBooleanValue(ODT_COMPATIBLE, true);
        defaultParameters.setBooleanValue(HTML_COMPATIBLE, true);
    }

    @Override
    public INodeBehavior.BehaviorKind getBehaviorKind() {
        return INodeBehavior.BehaviorKind.Production;
    }
    @Override
    public INodeBehavior getNodeBehavior(ITemplateNode templateNode) {
        return new DocumentBehavior(new DocumentNode(templateNode));
    }

    @Override
    public Image getIcon() {
        return NodeImageRegistry.getInstance().getIcon(this);
    }
    

    @Override
    public INodeTypeExpert getExpert() {
        // Created on the first call and reused for later calls.
        if (this.expert == null) {
            this.expert = new PPTRootTypeExpert();
        }
        return this.expert;
    }

    @Override
    public DefaultNodeGUI getNodeGUI(ITemplateNode templateNode, Composite parent, int style) {
        return new DocumentGUI(new DocumentNode(templateNode), parent, style);
    }

    protected static class PPTRootTypeExpert implements INodeTypeExpert {

        @Override
        public void audit(ITemplateNode templateNode) {
            // Auditing only clears earlier findings and adds none, so a document node never
            // reports problems of its own.
            templateNode.getCheckState().clear();
        }

        @Override
        public boolean isValidParent(ITemplateNode parentNode) {
            INodeType parentType = parentNode != null ? parentNode.getType() : null;
            // Compares exact classes, so a null parent, a parent without a type, or a subclass of
            // RootType is rejected.
            return (parentType != null) && parentType.getClass().equals(RootType.class);
        }

    }

}
