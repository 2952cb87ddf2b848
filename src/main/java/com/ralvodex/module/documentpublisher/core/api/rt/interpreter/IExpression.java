package com.ralvodex.module.documentpublisher.core.api.rt.interpreter;

/**
 * An expression in the word template
 */
public interface IExpression {

    /**
     * Returns the value for the context the expression was built with; the result type depends on
     * the implementation.
     */
    public Object eval();
}
