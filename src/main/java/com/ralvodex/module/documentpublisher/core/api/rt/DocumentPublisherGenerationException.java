/*
 * The failure of a document writer while it creates, fills or writes an output. Behaviours wrap it
 * into a TemplateNodeException carrying the failing node's name and uid.
 */
package com.ralvodex.module.documentpublisher.core.api.rt;

/**
 * Error raised by a document writer.
 */
public class DocumentPublisherGenerationException extends Exception {

    private static final long serialVersionUID = 1L;

    public DocumentPublisherGenerationException(String message) {
        super(message);
    }

    public DocumentPublisherGenerationException(String message, Throwable cause) {
        super(message, cause);
    }

}
