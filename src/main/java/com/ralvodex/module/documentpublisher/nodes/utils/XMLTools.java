package com.ralvodex.module.documentpublisher.nodes.utils;

import com.ralvodex.module.documentpublisher.core.i18n.Nodes;
import com.ralvodex.module.documentpublisher.core.oldapi.node.NodeInstanceBeanInfo;

import java.beans.Introspector;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Utility classes provides XMLEncoder methods to serialize a object into a xml
 * with right classloader (the one of that class) Also provides methods to
 * deserialize a object with the right classloader
 * 
 */
public final class XMLTools {
	// Static code executed before all Constructors code, no matter what
	// constructor is used.
	static {
		// Add our BeanInfo search path
		final String[] path = Introspector.getBeanInfoSearchPath();
		final String[] newPath = new String[path.length + 1];
		newPath[newPath.length - 1] = NodeInstanceBeanInfo.class.getPackage().getName();
		for (int i = 0; i < path.length; i++) {
			newPath[i] = path[i];
		}
		Introspector.setBeanInfoSearchPath(newPath);
	}

	/**
	 * Constructor
	 */
	private XMLTools() {
		// Nothing to do
	}

	/**
	 * Instanciate an object tree from a given xml file.
	 * 
	 * @param fileName
	 *            the xml file
	 * @return the class instance
	 * @throws FileNotFoundException
	 */
	public static Object decodeFromFile(final String fileName) throws FileNotFoundException {
		final Thread currentThread = Thread.currentThread();
		final ClassLoader previousClassLoader = currentThread.getContextClassLoader();
		final ClassLoader classLoader = XMLTools.class.getClassLoader();
		currentThread.setContextClassLoader(classLoader);

		Object response = null;
		try (XMLDecoder decoder = new XMLDecoder(new FileInputStream(fileName))) {
			response = decoder.readObject();

		} finally {
			currentThread.setContextClassLoader(previousClassLoader);
		}
		return response;
	}

	/**
	 * Instanciate an object tree from a given xml string.
	 * 
	 * @param value
	 *            the xml string
	 * @return the class instance, null when the string is null.
	 */
	public static Object decodeFromString(final String value) {
		Object response = null;
		if (value != null) {
			final Thread currentThread = Thread.currentThread();
			final ClassLoader previousClassLoader = currentThread.getContextClassLoader();
			final ClassLoader classLoader = XMLTools.class.getClassLoader();
			currentThread.setContextClassLoader(classLoader);

			XMLDecoder decoder = null;
			try {
				decoder = new XMLDecoder(new ByteArrayInputStream(value.getBytes(StandardCharsets.UTF_8)));
				response = decoder.readObject();
			} finally {
				if (null != decoder) {
					decoder.close();
				}
				currentThread.setContextClassLoader(previousClassLoader);
			}
		}
		return response;
	}

	/**
	 * Serialize a class instance into a xml file.
	 * 
	 * @param object
	 *            the class instance
	 * @param fileName
	 *            the xml file
	 * @throws FileNotFoundException
	 *             when the file cannot be opened for writing.
	 */
	public static void encodeToFile(final Object object, final String fileName) throws FileNotFoundException {
		final Thread currentThread = Thread.currentThread();
		final ClassLoader previousClassLoader = currentThread.getContextClassLoader();
		final ClassLoader classLoader = XMLTools.class.getClassLoader();
		currentThread.setContextClassLoader(classLoader);
		try (XMLEncoder encoder = new XMLEncoder(new FileOutputStream(fileName))) {
			encoder.writeObject(object);
			encoder.flush();

		} catch (final Exception e) {
			Nodes.LOG.error(e);
			throw e;
		} finally {
			currentThread.setContextClassLoader(previousClassLoader);
		}
	}

	/**
	 * Serialize a class instance into a string.
	 * 
	 * @param object
	 *            the class instance
	 * @return xml string
	 */
	public static String encodeToString(final Object object) {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final Thread currentThread = Thread.currentThread();
		final ClassLoader previousClassLoader = currentThread.getContextClassLoader();
		final ClassLoader classLoader = XMLTools.class.getClassLoader();
		currentThread.setContextClassLoader(classLoader);
		XMLEncoder encoder = null;
		try {
			encoder = new XMLEncoder(out);
			encoder.writeObject(object);
			encoder.flush();
		} finally {
			if (null != encoder) {
				encoder.close();
			}
			currentThread.setContextClassLoader(previousClassLoader);
		}
		// XMLEncoder writes UTF-8, as read back by decodeFromString
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
