package com.ralvodex.module.documentpublisher.core.impl.rt;

import com.ralvodex.module.documentpublisher.core.api.node.Guard;
import com.ralvodex.module.documentpublisher.core.api.node.INodeBehavior;
import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.api.node.ITreeNode;
import com.ralvodex.module.documentpublisher.core.api.rt.ITemplate;
import com.ralvodex.module.documentpublisher.core.api.rt.SkipNodeException;
import com.ralvodex.module.documentpublisher.core.api.rt.TemplateNodeException;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IActivationContext;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IterationContext;
import com.ralvodex.module.documentpublisher.core.api.rt.interpreter.JythonExpression;
import com.ralvodex.module.documentpublisher.core.impl.standard.navigation.AbstractNavigationNode;

import java.util.ArrayList;
import java.util.List;

import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Runs a template from its root node. Each node first passes its guard (NEVER skips it, JYTHON
 * runs it only when its condition is true). A navigation node computes the elements its children
 * run on: in sequence mode all the children run on the first element, then on the next; in group
 * mode the first child runs on every element, then the next child. Any other node gets
 * beginProduction, its children run on the same element, then endProduction on the same behaviour
 * instance. A SkipNodeException skips the node and its children; any other failure of a node is
 * reported with the node's name and the run goes on with the next node.
 */
public class TemplateGenerator implements ITemplate {

    private final ITemplateNode root;

    private final List<String> errors = new ArrayList<>();

    /**
     * @param root the root node of the template.
     */
    public TemplateGenerator(ITemplateNode root) {
        this.root = root;
    }

    @Override
    public List<String> generate(IActivationContext genCtx, List<? extends MObject> inputs) {
        this.errors.clear();
        for (int i = 0; i < inputs.size(); i++) {
            run(genCtx, this.root, inputs.get(i), i, inputs.size() - 1, null);
        }
        return new ArrayList<>(this.errors);
    }

    private void run(IActivationContext genCtx, ITemplateNode node, MObject input, int index, int maxIndex, IterationContext parent) {
        IterationContext ctx = new IterationContext(genCtx, node, input, index, maxIndex, parent);
        try {
            if (!isEnabled(node, ctx)) {
                return;
            }
            INodeBehavior behavior = node.getType().getNodeBehavior(node);
            List<ITemplateNode> children = getChildren(node);
            if (node.getType().getBehaviorKind() == INodeBehavior.BehaviorKind.Navigation) {
                List<MObject> elements = behavior.navigate(genCtx, ctx);
                int last = elements.size() - 1;
                if (isSequenceMode(node)) {
                    for (int i = 0; i <= last; i++) {
                        for (ITemplateNode child : children) {
                            run(genCtx, child, elements.get(i), i, last, ctx);
                        }
                    }
                } else {
                    for (ITemplateNode child : children) {
                        for (int i = 0; i <= last; i++) {
                            run(genCtx, child, elements.get(i), i, last, ctx);
                        }
                    }
                }
            } else {
                // A node type without behaviour only structures the template.
                if (behavior != null) {
                    behavior.beginProduction(genCtx, ctx);
                }
                for (ITemplateNode child : children) {
                    run(genCtx, child, input, index, maxIndex, ctx);
                }
                if (behavior != null && behavior.endProduction(genCtx, ctx) && parent != null) {
                    parent.addProduced();
                }
            }
        } catch (SkipNodeException e) {
            // the node and its children are skipped
        } catch (TemplateNodeException | RuntimeException e) {
            report(node, e.getMessage() != null ? e.getMessage() : e.toString());
        }
    }

    /**
     * A JYTHON guard is evaluated as bool(condition) on the node's context; a condition that
     * cannot be evaluated is reported and disables the node.
     */
    private boolean isEnabled(ITemplateNode node, IterationContext ctx) {
        Guard guard = node.getGuard();
        switch (guard.getMode()) {
        case NEVER:
            return false;
        case JYTHON:
            Object value = new JythonExpression("=bool(" + guard.getCondition() + ")", ctx).eval();
            return Boolean.TRUE.equals(value);
        default:
            return true;
        }
    }

    private static boolean isSequenceMode(ITemplateNode node) {
        return new AbstractNavigationNode(node) {
        }.isSequenceMode();
    }

    private static List<ITemplateNode> getChildren(ITemplateNode node) {
        List<ITemplateNode> ret = new ArrayList<>();
        for (ITreeNode child : node.getChildren()) {
            if (child instanceof ITemplateNode) {
                ret.add((ITemplateNode) child);
            }
        }
        return ret;
    }

    private void report(ITemplateNode node, String message) {
        this.errors.add("Node '" + node.getName() + "' (" + node.getUid() + "): " + message);
    }
}
