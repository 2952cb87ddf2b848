/*
 * Reads a navigation rules XML file with SAX into a map from metaclass name to its relations.
 * parse registers this object as both content handler and error handler, and startElement then
 * builds the map as elements arrive. Each metaclass element opens a list, and the relation
 * elements after it append to that list, so every relation belongs to the last metaclass seen.
 */
package com.ralvodex.module.documentpublisher.nodes.utils;

import com.ralvodex.module.documentpublisher.core.utils.MetamodelHelper.RelationOutput;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * This class is used to load navigation rules.
 */
public class NavigationLoader extends DefaultHandler {

    private String metaclassName;
    private HashMap<String, List<RelationOutput>> content;

    /**
     * Constructor.
     */
    public NavigationLoader(){
        content = new HashMap<>();
    }
    
    /**
     * Text content is ignored, because all data comes from attributes.
     */
    @Override
    public void characters(char[] ch, int start, int length) {
    }

    /**
     * Parses the input file.
     * @param file input file name.
     * @return navigation rules.
     * @throws Exception in case of file access error.
     */
    public HashMap<String, List<RelationOutput>> parse(String file) throws Exception {
        XMLReader xmlReader = XMLReaderFactory.createXMLReader();
        // Do not resolve external entities
        xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        xmlReader.setContentHandler(this);
        xmlReader.setErrorHandler(this);
        try (FileReader fileReader = new FileReader(file)) {
            xmlReader.parse(new InputSource(fileReader));
        }
        // The same map is returned and kept, so parsing a second file with this loader adds to the
        // first result.
        return content;
    }
    
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if(localName.equals("document")){
        } else if(localName.equals("metaclass")){
            // A repeated metaclass name replaces the earlier list with an empty one.
            content.put(attributes.getValue("name"), new ArrayList<RelationOutput>());
            metaclassName = attributes.getValue("name");
        } else if(localName.equals("relation")){
            RelationOutput currentElement = new RelationOutput(attributes.getValue("name"), attributes.getValue("output"));
            currentElement.setImpl(attributes.getValue("impl"));
            // A relation met before any metaclass finds no list here and throws
            // NullPointerException.
            content.get(metaclassName).add(currentElement);
        }
    }    
    
    
}
