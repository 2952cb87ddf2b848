package com.ralvodex.module.documentpublisher.core.api.rt;

/**
 * The error of one template node during a generation. Callers pass the node's name and uid; the
 * generator reports the failure with the node it was running and this exception's message.
 */
public class TemplateNodeException extends Exception {

    private static final long serialVersionUID = 1L;

    public TemplateNodeException(String nodeName, String nodeUid, String message) {
        super(message);
    }

    /**
     * The message is that of the cause.
     */
    public TemplateNodeException(String nodeName, String nodeUid, Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
