package com.ralvodex.module.documentpublisher.core.impl.node;

import com.ralvodex.module.documentpublisher.core.api.node.Guard;
import com.ralvodex.module.documentpublisher.core.api.node.INodeType;
import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.api.node.NodeCheckStatus;
import com.ralvodex.module.documentpublisher.core.api.node.NodeParameters;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * A node of a template model. Its parameters fall back to its type's default parameters for keys
 * never set; its check state is the live status the type's expert writes into; a change reported
 * with {@link #fireNodeChanged()} goes to the listeners of its template model.
 */
public class TemplateNode implements ITemplateNode {
    private final TemplateModel templateModel;

    private final INodeType type;

    private final NodeParameters parameters;

    private final NodeCheckStatus checkState = new NodeCheckStatus();

    private final List<TemplateNode> children = new ArrayList<>();

    private TemplateNode parent;

    private String name;

    private String uid;

    private Guard guard = new Guard(Guard.GuardMode.ALWAYS, "");

    /**
     * Creates a node named after its type's default name, with a new uid.
     *
     * @param templateModel the template the node belongs to.
     * @param type the node type, null when the type of a loaded node is unknown.
     */
    public TemplateNode(final TemplateModel templateModel, final INodeType type) {
        this.templateModel = templateModel;
        this.type = type;
        this.parameters = new NodeParameters(type != null ? type.getDefaultParameters() : null);
        this.name = type != null ? type.getDefaultName() : "";
        this.uid = UUID.randomUUID().toString();
    }

    /**
     * Appends a child and makes this node its parent.
     */
    public void addChild(final TemplateNode child) {
        child.parent = this;
        this.children.add(child);
    }

    @Override
    public List<TemplateNode> getChildren() {
        return this.children;
    }

    @Override
    public TemplateNode getParent() {
        return this.parent;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public NodeCheckStatus getCheckState() {
        return this.checkState;
    }

    @Override
    public NodeParameters getParameters() {
        return this.parameters;
    }

    @Override
    public void fireNodeChanged() {
        this.templateModel.fireNodeChanged(this);
    }

    @Override
    public INodeType getType() {
        return this.type;
    }

    @Override
    public Guard getGuard() {
        return this.guard;
    }

    public void setGuard(final Guard guard) {
        this.guard = guard;
    }

    @Override
    public Class<? extends MObject> getOutputType() {
        return this.type != null ? this.type.getOutputType(this) : null;
    }

    @Override
    public String getUid() {
        return this.uid;
    }

    /**
     * Restores the uid a loaded node was saved with.
     */
    void setUid(final String uid) {
        this.uid = uid;
    }

    @Override
    public TemplateModel getTemplateModel() {
        return this.templateModel;
    }
}
