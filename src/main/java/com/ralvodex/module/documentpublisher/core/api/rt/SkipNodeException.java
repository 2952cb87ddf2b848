package com.ralvodex.module.documentpublisher.core.api.rt;

/**
 * Keeps the same error source, template name and message as TemplateNodeException.
 */
public class SkipNodeException extends TemplateNodeException {

    public SkipNodeException(String errorSource, String templateName, String message) {
        super(errorSource, templateName, message);
    }

}
