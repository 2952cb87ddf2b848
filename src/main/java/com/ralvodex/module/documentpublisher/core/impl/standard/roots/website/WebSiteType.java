/*
 * Registers the web site root node type. It hands out a production behavior and a GUI, each
 * wrapping the template node in a fresh WebSiteNode, and supplies a lazily built expert that
 * decorates the base root expert. Unlike the presentation type, its constructor sets no default
 * parameters.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.roots.website;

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
 * Web site root node type
 */
public class WebSiteType extends RootType {
    /**
     * Parameter name for website zip production.
     */
    public static final String PRODUCE_ZIPPED_SITE = "ProduceZippedSite";

    /**
     * Creates a new root node type.
     */
    public WebSiteType() {
        I18nHelper.init("node.WebSite", this);
    }

    @Override
    public INodeBehavior.BehaviorKind getBehaviorKind() {
        return INodeBehavior.BehaviorKind.Production;
    }

    @Override
    public INodeBehavior getNodeBehavior(ITemplateNode templateNode) {
        // A new wrapper is made on each call; behaviors share only the underlying template node.
        return new WebSiteBehavior(new WebSiteNode(templateNode));
    }

    @Override
    public Image getIcon() {
        return NodeImageRegistry.getInstance().getIcon(this);
    }

    @Override
    public INodeTypeExpert getExpert() {
        if (this.expert == null) {
            // Built once and cached in the inherited expert field, wrapping whatever expert the
            // superclass returns.
            this.expert = new WebSiteType.WebsiteTypeExpert(super.getExpert());
        }
        return this.expert;
    }

    @Override
    public DefaultNodeGUI getNodeGUI(ITemplateNode templateNode, Composite parent, int style) {
        return new WebSiteGUI(new WebSiteNode(templateNode), parent, style);
    }

    // WebsiteTypeExpert ==============================================================================================

    /**
     * Class for overriding of the {@link RootType} expert methods.
     */
    protected static class WebsiteTypeExpert implements INodeTypeExpert {

        private INodeTypeExpert baseExpert;

        /**
         * Creates a new {@link WebSiteType expert}.
         * 
         * @param baseExpert web site expert base class
         */
        public WebsiteTypeExpert(INodeTypeExpert baseExpert) {
            this.baseExpert = baseExpert;
        }

        @Override
        public void audit(ITemplateNode templateNode) {
            // Base checks run first, then the check state is cleared, so nothing they recorded
            // stays on a web site node.
            this.baseExpert.audit(templateNode);

            // Discard the check state left by the base audit
            templateNode.getCheckState().clear();
        }

        @Override
        public boolean isValidParent(ITemplateNode parentNode) {
            // A null parent yields a null type, which fails the test below after the base expert
            // has been asked.
            INodeType parentType = parentNode != null ? parentNode.getType() : null;
            // Only a parent whose type class is exactly RootType passes; subclasses such as
            // PresentationType or WebSiteType are refused, so a web site cannot be nested under
            // another specialised root.
            return this.baseExpert.isValidParent(parentNode) && parentType != null
                    && parentType.getClass().equals(RootType.class);
        }
    }
}
