package com.ralvodex.module.documentpublisher.nodes.utils.style;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.ralvodex.module.documentpublisher.nodes.utils.style package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    /**
     * Create a new CustomStyles. 
     * 
     */
    public CustomStyles createCustomStyles() {
        return new CustomStyles();
    }

    /**
     * Create a new CustomStyles.Style
     * 
     */
    public CustomStyles.Style createCustomStylesStyle() {
        return new CustomStyles.Style();
    }

}
