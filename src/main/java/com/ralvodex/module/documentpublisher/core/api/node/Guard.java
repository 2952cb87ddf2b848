package com.ralvodex.module.documentpublisher.core.api.node;

/**
 * The activation guard of a template node: ALWAYS runs it, NEVER skips it with all its
 * descendants, JYTHON runs it only when its Jython condition is true for the current element.
 */
public class Guard {

    public enum GuardMode {
        ALWAYS,
        NEVER,
        JYTHON
    }

    private final GuardMode mode;

    private final String condition;

    /**
     * @param mode the guard mode.
     * @param condition the Jython condition, a single expression; used in JYTHON mode only.
     */
    public Guard(GuardMode mode, String condition) {
        this.mode = mode;
        this.condition = condition;
    }

    public GuardMode getMode() {
        return this.mode;
    }

    public String getCondition() {
        return this.condition;
    }
}
