/*
 * The root output of a web site. WebSiteBehavior copies the template parameters into its
 * metadata.
 */
package com.ralvodex.module.documentpublisher.core.api.rt.writer.output;

/**
 * A web site being written.
 */
public abstract class AbstractWebSite {

    /**
     * Sets one metadata entry.
     * 
     * @param name the entry name
     * @param value its value, may be null
     */
    public abstract void setMetadata(String name, String value);
}
