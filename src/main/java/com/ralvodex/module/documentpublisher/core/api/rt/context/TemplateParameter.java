package com.ralvodex.module.documentpublisher.core.api.rt.context;

import java.io.Serializable;

/**
 * A parameter declared by a template, e.g. "Title" or "TOC Depth", with the value it has when the
 * generation sets none. The value of a run is held by the document configuration. It is
 * serializable because the root node stores its parameter list in serialized form.
 */
public class TemplateParameter implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    private final String description;

    private final String defaultValue;

    public TemplateParameter(String name, String description, String defaultValue) {
        this.name = name;
        this.description = description;
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }

    public String getDefaultValue() {
        return this.defaultValue;
    }
}
