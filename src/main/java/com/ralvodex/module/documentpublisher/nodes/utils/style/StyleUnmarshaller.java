/*
 * Reads an XML file of style entries into a CustomStyles tree, unmarshalling with JAXB through a
 * StAX reader that has DTDs and external entities turned off. Any failure is logged and turns into
 * a null result, so callers must check for null.
 */
package com.ralvodex.module.documentpublisher.nodes.utils.style;

import com.ralvodex.module.documentpublisher.nodes.i18n.Nodes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

class StyleUnmarshaller {
	public StyleUnmarshaller () {
	}

	public CustomStyles load(File file) {
		try {			
			// Try-with-resources closes the stream whether unmarshalling returns or throws.
			try (FileInputStream inputStream = new FileInputStream(file) ) {
				// The context is built from this package's name, so JAXB finds its ObjectFactory
				// here.
				JAXBContext jaxbContext = JAXBContext.newInstance("com.ralvodex.module.documentpublisher.nodes.utils.style"); //$NON-NLS-1$
				Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
				// Read without DTDs or external entities
				XMLInputFactory inputFactory = XMLInputFactory.newFactory();
				inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
				inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
				XMLStreamReader reader = inputFactory.createXMLStreamReader(inputStream);
				return (CustomStyles) unmarshaller.unmarshal(reader);
			}
		} catch (JAXBException e) {
			Nodes.LOG.error(e);
		} catch (XMLStreamException e) {
			Nodes.LOG.error(e);
		} catch (FileNotFoundException e) {
			Nodes.LOG.error(e);
		} catch (IOException e) {
			Nodes.LOG.error(e);
		}
		// Reached only after one of the caught exceptions has been logged.
		return null;

	}
}
