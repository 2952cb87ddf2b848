package com.ralvodex.module.documentpublisher.nodes.utils;

import com.ralvodex.module.documentpublisher.core.api.node.INodeBehavior;
import com.ralvodex.module.documentpublisher.core.api.node.INodeType;
import com.ralvodex.module.documentpublisher.core.i18n.Nodes;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

/**
 * Instantiate nodes from jars.
 * 
 */
public class TemplateNodeLoader {

	private Map<String, File> jarMap = new HashMap<>();

	private String getNamespace(final String jarEntryName) {
		String namespace = jarEntryName;
		namespace = namespace.replaceAll("/", "\\.");
		final String separator = "/";
		final int index = namespace.lastIndexOf(separator);
		namespace = namespace.substring(index + 1);
		if (namespace.endsWith(".class")) {
			namespace = namespace.substring(0, namespace.length() - 6);
		}
		return namespace;
	}

	/**
	 * Loads templates classes from jar and instantiate them.
	 *
	 * @param jar
	 *            the jar file.
	 * @return list of templates, empty when no template found in the jar.
	 * @throws InvalidTemplateException
	 *             when the jar cannot be read or when a class cannot be
	 *             loaded or instantiated.
	 */
	@SuppressWarnings("unchecked")
	private List<INodeType> getTemplateClassesFromJar(final File jar) throws InvalidTemplateException {
		final List<INodeType> ret = new ArrayList<>();

		try {
			// The loader stays open: the types loaded from the jar need it for their other
			// classes and resources.
			final URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
			JarEntry jarEntry;

			try (JarInputStream jarStream = new JarInputStream(new FileInputStream(jar))) {
				// Get the first jar entry
				jarEntry = jarStream.getNextJarEntry();

				// Iterate through the contents of the jar file
				while (jarEntry != null) {
					// Pick file that has the class extension
					if (jarEntry.getName().endsWith(".class")) {
						final String className = getNamespace(jarEntry.getName());
						final Class<?> entryClass = loader.loadClass(className);
						if (INodeType.class.isAssignableFrom(entryClass)) {
							final INodeType type = (INodeType) entryClass.newInstance();
							if (type.getBehaviorKind() == INodeBehavior.BehaviorKind.Navigation
									|| type.getBehaviorKind() == INodeBehavior.BehaviorKind.Production) {
								ret.add(type);
								jarMap.put(type.getClass().getName(), jar);
							}
						}
					}

					// Get the next file in jar
					jarEntry = jarStream.getNextJarEntry();
				}
			}
		} catch (final IOException e) {
			Nodes.LOG.error(e);
			throw new InvalidTemplateException();
		} catch (final ClassNotFoundException e) {
			Nodes.LOG.error(e);
			throw new InvalidTemplateException();
		} catch (InstantiationException | IllegalAccessException e) {
			Nodes.LOG.error(e);
			throw new InvalidTemplateException();
		} catch (final NoClassDefFoundError e) {
			Nodes.LOG.error(e);
			throw new InvalidTemplateException();
		}
		return ret;
	}

	/**
	 * Loads the nodes from folder containing templates.
	 *
	 * @param templatePath
	 *            The path to the folder containing template.
	 */
	public List<INodeType> getTemplates(final File templatePath) {
		final List<INodeType> ret = new ArrayList<>();
		// get template from jars
		for (final File file : templatePath.listFiles()) {
			// Do not fail if the jar is wrong : the issue is already reported
			// by the exception thrown in getTemplateClassesFromJar
			try {
				ret.addAll(getTemplateClassesFromJar(file));
			} catch (InvalidTemplateException e) {
				// Do nothing
			}
		}
		return ret;
	}

	/**
	 * Returns the jar file associated to the node type class.
	 *
	 * @param nodeTypeClass
	 *            the node type
	 * @return the jar or null when no jar is associated to the given type.
	 */
	public File getJarFromNodeType(final Class<? extends INodeType> nodeTypeClass) {
		return jarMap.get(nodeTypeClass.getName());
	}

	/**
	 * A jar that cannot be read, or a class in it that cannot be loaded or instantiated.
	 */
	private static class InvalidTemplateException extends Exception {
		private static final long serialVersionUID = 1L;
	}
}
