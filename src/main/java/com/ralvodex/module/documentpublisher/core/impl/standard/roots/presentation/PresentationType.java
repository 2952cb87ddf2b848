/*
 * Registers the presentation root node type. It sets default parameters and hands out a production
 * behavior and an editing GUI, each wrapping the template node in a fresh PresentationNode. It
 * also supplies an expert that decorates the base root expert: a presentation may sit only under a
 * plain root node, and any check state left by the base audit is discarded.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.roots.presentation;

import com.ralvodex.module.documentpublisher.core.api.node.DefaultNodeGUI;
import com.ralvodex.module.documentpublisher.core.api.node.INodeBehavior;
import com.ralvodex.module.documentpublisher.core.api.node.INodeType;
import com.ralvodex.module.documentpublisher.core.api.node.INodeTypeExpert;
import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.impl.node.I18nHelper;
import com.ralvodex.module.documentpublisher.core.impl.node.guikit.images.NodeImageRegistry;
import com.ralvodex.module.documentpublisher.core.impl.standard.other.root.RootType;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

/**
 * Presentation root node type
 */
public class PresentationType extends RootType {
    /**
     * Parameter name for PowerPoint compatibility.
     */
    public static final String PPTX_COMPATIBLE = "PptxCompatible";
    /**
     * Parameter name for OpenDocument compatibility.
     */
    public static final String ODP_COMPATIBLE = "OdpCompatible";

    /**
     * Creates a new root node type.
     */
    public PresentationType() {
        I18nHelper.init("node.Presentation", this);

        // Both compatibility flags start true, so by default the node allows PPT and ODP targets.
        defaultParameters.setBooleanValue(PresentationType.PPTX_COMPATIBLE, true);
        defaultParameters.setBooleanValue(PresentationType.ODP_COMPATIBLE, true);
    }

    @Override
    public INodeBehavior.BehaviorKind getBehaviorKind() {
        return INodeBehavior.BehaviorKind.Production;
    }

    @Override
    public INodeBehavior getNodeBehavior(ITemplateNode templateNode) {
        // A new wrapper is made on each call; behaviors share only the underlying template node.
        return new PresentationBehavior(new PresentationNode(templateNode));
    }

    @Override
    public Image getIcon() {
        return NodeImageRegistry.getInstance().getIcon(this);
    }

    @Override
    public INodeTypeExpert getExpert() {
        // The expert is built on first request and cached in the inherited field; later calls
        // return the same wrapper.
        if (this.expert == null) {
            this.expert = new PresentationType.PPTRootTypeExpert(super.getExpert());
        }
        return this.expert;
    }

    @Override
    public DefaultNodeGUI getNodeGUI(ITemplateNode templateNode, Composite parent, int style) {
        return new PresentationGUI(new PresentationNode(templateNode), parent, style);
    }

    // PPTRootTypeExpert ==============================================================================================

    /**
     * Class for overriding of the {@link RootType} expert methods.
     */
    protected static class PPTRootTypeExpert implements INodeTypeExpert {

        private INodeTypeExpert baseExpert;

        /**
         * Creates a new {@link PresentationType expert}.
         * 
         * @param baseExpert expert for overriding
         */
        public PPTRootTypeExpert(INodeTypeExpert baseExpert) {
            this.baseExpert = baseExpert;
        }

        @Override
        public void audit(ITemplateNode templateNode) {
            // The base audit runs first, then the check state is cleared, so nothing it recorded
            // stays on a presentation node.
            this.baseExpert.audit(templateNode);

            // Discard the check state left by the base audit
            templateNode.getCheckState().clear();
        }

        @Override
        public boolean isValidParent(ITemplateNode parentNode) {
            // A null parent yields a null type, which fails the test below after the base expert
            // has been asked.
            INodeType parentType = parentNode != null ? parentNode.getType() : null;
            // The parent's class must equal RootType exactly, so subclasses are refused: a
            // presentation cannot sit under another presentation or under a web site root.
            return this.baseExpert.isValidParent(parentNode) && parentType != null
                    && parentType.getClass().equals(RootType.class);
        }
    }
}
