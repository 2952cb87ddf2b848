package com.ralvodex.module.documentpublisher.core.api.node;

import com.ralvodex.module.documentpublisher.core.api.rt.TemplateNodeException;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IActivationContext;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IterationContext;

import java.util.List;

import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * What a template node does when a template runs. A production behaviour gets beginProduction,
 * then the node's children run, then endProduction on the same instance. A navigation behaviour
 * gives the elements the node's children run on. Throwing a SkipNodeException skips the node and
 * its children; any other TemplateNodeException is an error of the node.
 */
public interface INodeBehavior {

    enum BehaviorKind {
        /** Writes output around the production of its children. */
        Production,
        /** Computes the elements its children run on. */
        Navigation,
        /** Structures the template only; its children run on its own input. */
        Other
    }

    /**
     * Called before the node's children run on the current input.
     */
    default void beginProduction(IActivationContext genCtx, IterationContext ctx) throws TemplateNodeException {
        // a kind without production writes nothing
    }

    /**
     * Called after the node's children ran on the current input.
     *
     * @return true when the node produced output.
     */
    default boolean endProduction(IActivationContext genCtx, IterationContext ctx) throws TemplateNodeException {
        return false;
    }

    /**
     * @return the elements the node's children run on, from the current input.
     */
    default List<MObject> navigate(IActivationContext genCtx, IterationContext ctx) throws TemplateNodeException {
        return List.of();
    }
}
