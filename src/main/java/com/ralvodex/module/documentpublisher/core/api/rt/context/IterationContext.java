package com.ralvodex.module.documentpublisher.core.api.rt.context;

import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;

import java.util.HashMap;
import java.util.Map;

import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * The state of one run of one template node on one element: the node, the element, its position
 * in the iteration, and the node variables. A variable set on a context is visible from the
 * contexts of the nodes run below it. It is bound in Jython as "ctx".
 */
public class IterationContext {

    private final IActivationContext activationContext;

    private final ITemplateNode node;

    private final MObject input;

    private final int index;

    private final int maxIndex;

    private final IterationContext parent;

    private final Map<String, Object> variables = new HashMap<>();

    private int producedCount;

    /**
     * @param parent the context of the enclosing node's run, null for the template root.
     */
    public IterationContext(IActivationContext activationContext, ITemplateNode node, MObject input, int index, int maxIndex, IterationContext parent) {
        this.activationContext = activationContext;
        this.node = node;
        this.input = input;
        this.index = index;
        this.maxIndex = maxIndex;
        this.parent = parent;
    }

    public IActivationContext getActivationContext() {
        return this.activationContext;
    }

    public ITemplateNode getNode() {
        return this.node;
    }

    /**
     * @return the element the node runs on, bound in Jython as "elt".
     */
    public MObject getInput() {
        return this.input;
    }

    /**
     * @return the position of the input among the elements of the iteration, from 0.
     */
    public int getIndex() {
        return this.index;
    }

    /**
     * @return the last position of the iteration, so index == maxIndex on its last element.
     */
    public int getMaxIndex() {
        return this.maxIndex;
    }

    public IterationContext getParent() {
        return this.parent;
    }

    /**
     * @return the value of the variable set on this context or the nearest enclosing one, or null.
     */
    public Object getNodeVariable(String name) {
        for (IterationContext c = this; c != null; c = c.parent) {
            if (c.variables.containsKey(name)) {
                return c.variables.get(name);
            }
        }
        return null;
    }

    /**
     * Sets a variable for this node and the nodes run below it, e.g. from Jython with
     * ctx.setNodeVariable("count", 3); "@count" then reads it.
     */
    public void setNodeVariable(String name, Object value) {
        this.variables.put(name, value);
    }

    /**
     * @return how many nodes run below this one so far ended their production with true, so a
     * node can tell in endProduction whether its children wrote anything.
     */
    public int getProducedCount() {
        return this.producedCount;
    }

    /**
     * Counts one produced node on this context and every enclosing one.
     */
    public void addProduced() {
        for (IterationContext c = this; c != null; c = c.parent) {
            c.producedCount++;
        }
    }
}
