package com.ralvodex.module.documentpublisher.core.impl.node;

import com.ralvodex.module.documentpublisher.core.api.node.DefaultNodeGUI;
import com.ralvodex.module.documentpublisher.core.api.node.INodeBehavior;
import com.ralvodex.module.documentpublisher.core.api.node.INodeType;
import com.ralvodex.module.documentpublisher.core.api.node.INodeTypeExpert;
import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.api.node.ITreeNode;
import com.ralvodex.module.documentpublisher.core.api.node.NodeCheckStatus;
import com.ralvodex.module.documentpublisher.core.api.node.NodeParameters;
import com.ralvodex.module.documentpublisher.core.impl.node.guikit.images.NodeImageRegistry;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Base of every node type: the texts set through {@link I18nHelper}, the default parameters that
 * the constructor of a subclass fills once, the declared input and output metaclasses, the
 * possible parents and the lazily built expert. A type without behaviour or panel of its own
 * produces nothing and shows an empty panel.
 */
public abstract class AbstractNodeType implements INodeType {
    /**
     * Read by the nodes of this type for every key they never set.
     */
    protected NodeParameters defaultParameters = new NodeParameters();

    /**
     * Built on the first call of getExpert and then reused.
     */
    protected INodeTypeExpert expert;

    private final Class<? extends MObject> inputType;

    private final List<Class<? extends INodeType>> possibleParents = new ArrayList<>();

    private String defaultName = "";

    private String label = "";

    private String description = "";

    /**
     * @param inputType the metaclass of the elements a node of this type accepts.
     */
    protected AbstractNodeType(final Class<? extends MObject> inputType) {
        this.inputType = inputType;
    }

    /**
     * Declares a node type under which a node of this type may be placed. A type that declares
     * none may be placed anywhere.
     */
    protected void addPossibleParent(final Class<? extends INodeType> parentType) {
        this.possibleParents.add(parentType);
    }

    /**
     * @return the declared possible parent types, in declaration order.
     */
    public List<Class<? extends INodeType>> getPossibleParents() {
        return this.possibleParents;
    }

    /**
     * Sets the three texts, as read from the message bundle by I18nHelper.
     */
    void setTexts(final String newName, final String newLabel, final String newDescription) {
        this.defaultName = newName;
        this.label = newLabel;
        this.description = newDescription;
    }

    @Override
    public String getDefaultName() {
        return this.defaultName;
    }

    @Override
    public String getLabel() {
        return this.label;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public NodeParameters getDefaultParameters() {
        return this.defaultParameters;
    }

    @Override
    public Class<? extends MObject> getInputType() {
        return this.inputType;
    }

    /**
     * A node receives the elements its template parent hands on; a top node, or one whose parent
     * hands on nothing known, receives the declared input metaclass.
     */
    @Override
    public Class<? extends MObject> getInputType(final ITemplateNode templateNode) {
        final ITreeNode parent = templateNode.getParent();
        if (parent instanceof ITemplateNode) {
            final Class<? extends MObject> parentOutput = ((ITemplateNode) parent).getOutputType();
            if (parentOutput != null) {
                return parentOutput;
            }
        }
        return this.inputType;
    }

    /**
     * By default a node hands its own input on to its children.
     */
    @Override
    public Class<? extends MObject> getOutputType(final ITemplateNode templateNode) {
        return getInputType(templateNode);
    }

    @Override
    public INodeBehavior.BehaviorKind getBehaviorKind() {
        return INodeBehavior.BehaviorKind.Other;
    }

    @Override
    public Image getIcon() {
        return NodeImageRegistry.getInstance().getIcon(this);
    }

    @Override
    public INodeTypeExpert getExpert() {
        if (this.expert == null) {
            this.expert = new DefaultNodeTypeExpert(this);
        }
        return this.expert;
    }

    /**
     * A kind of node without behaviour code of its own writes nothing and hands no element on.
     */
    @Override
    public INodeBehavior getNodeBehavior(final ITemplateNode templateNode) {
        return new INodeBehavior() {
            // the default methods of INodeBehavior
        };
    }

    /**
     * A kind of node without a panel of its own shows an empty one.
     */
    @Override
    public DefaultNodeGUI getNodeGUI(final ITemplateNode templateNode, final Composite parent, final int style) {
        return new DefaultNodeGUI(parent, style);
    }

    /**
     * The expert of the types that add no check of their own: its audit clears the check state,
     * then reports a parent of a type that was not declared possible.
     */
    protected static class DefaultNodeTypeExpert implements INodeTypeExpert {
        private final AbstractNodeType refType;

        /**
         * @param refType the type whose possible parents are checked.
         */
        public DefaultNodeTypeExpert(final AbstractNodeType refType) {
            this.refType = refType;
        }

        @Override
        public void audit(final ITemplateNode templateNode) {
            final NodeCheckStatus status = templateNode.getCheckState();
            status.clear();
            final ITreeNode parent = templateNode.getParent();
            if (parent instanceof ITemplateNode && !isValidParent((ITemplateNode) parent)) {
                final INodeType parentType = ((ITemplateNode) parent).getType();
                status.addDiagnostic(NodeCheckStatus.CheckStatus.ERROR,
                        String.format("A %s node cannot be placed under a %s node.", this.refType.getLabel(),
                                parentType != null ? parentType.getLabel() : "?"));
            }
        }

        /**
         * A parent is valid when its type is one of the declared possible parents or a subclass of
         * one. A navigation node only chooses the elements its children run on, so a node below
         * one stands under the nearest ancestor that is no navigation node. The document,
         * presentation and web-site nodes take over the output under the top node of the template,
         * so a node that may stand under that top node may also stand under any node placed
         * directly below it. With no possible parent declared, any parent is valid.
         */
        @Override
        public boolean isValidParent(final ITemplateNode parentNode) {
            final List<Class<? extends INodeType>> parents = this.refType.getPossibleParents();
            if (parents.isEmpty()) {
                return true;
            }
            ITemplateNode parent = parentNode;
            while (parent != null && parent.getType() != null
                    && parent.getType().getBehaviorKind() == INodeBehavior.BehaviorKind.Navigation
                    && parent.getParent() instanceof ITemplateNode) {
                parent = (ITemplateNode) parent.getParent();
            }
            if (parent == null) {
                return false;
            }
            if (isDeclared(parents, parent.getType())) {
                return true;
            }
            final ITreeNode top = parent.getParent();
            return top instanceof ITemplateNode && top.getParent() == null
                    && isDeclared(parents, ((ITemplateNode) top).getType());
        }

        private static boolean isDeclared(final List<Class<? extends INodeType>> parents, final INodeType type) {
            for (final Class<? extends INodeType> parentType : parents) {
                if (parentType.isInstance(type)) {
                    return true;
                }
            }
            return false;
        }
    }
}
