/*
 * The root output of a presentation (PPTX, ODP). PresentationBehavior copies the template
 * parameters into its metadata.
 */
package com.ralvodex.module.documentpublisher.core.api.rt.writer.output;

/**
 * A presentation being written.
 */
public abstract class AbstractPresentation {

    /**
     * Sets one metadata entry.
     * 
     * @param name the entry name
     * @param value its value, may be null
     */
    public abstract void setMetadata(String name, String value);
}
