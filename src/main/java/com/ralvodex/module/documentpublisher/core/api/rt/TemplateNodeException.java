package com.ralvodex.module.documentpublisher.core.api.rt;

/**
 * The error of one template node during a generation. The error source is the node's name and
 * the template name its uid, so the generator can tell which node failed.
 */
public class TemplateNodeException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String errorSource;

    private final String templateName;

    public TemplateNodeException(String errorSource, String templateName, String message) {
        super(message);
        this.errorSource = errorSource;
        this.templateName = templateName;
    }

    /**
     * The message is that of the cause.
     */
    public TemplateNodeException(String errorSource, String templateName, Throwable cause) {
        super(cause.getMessage(), cause);
        this.errorSource = errorSource;
        this.templateName = templateName;
    }

    public String getErrorSource() {
        return this.errorSource;
    }

    public String getTemplateName() {
        return this.templateName;
    }
}
