package com.ralvodex.module.documentpublisher.core.api.rt;

/**
 * Keeps the same node name, node uid and message as TemplateNodeException.
 */
public class SkipNodeException extends TemplateNodeException {

    public SkipNodeException(String nodeName, String nodeUid, String message) {
        super(nodeName, nodeUid, message);
    }

}
