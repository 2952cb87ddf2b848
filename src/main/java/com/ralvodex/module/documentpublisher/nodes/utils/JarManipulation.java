package com.ralvodex.module.documentpublisher.nodes.utils;

import com.ralvodex.module.documentpublisher.core.api.node.INodeType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

public class JarManipulation {
	/**
	 * Output order is main jar content, then the template jar as one nested entry, then each node
	 * jar's content.
	 */
	public static void generateOutput(final File modelioMainJar, final File templateJar, String outputJar, Set<INodeType> compositeTypes, TemplateNodeLoader typeLoader) throws IOException {
		// Paths of the node jars already copied
		final Set<String> filesAdded = new HashSet<>();
		// Names of the entries already written: an entry found again in a later jar is skipped
		final Set<String> entriesAdded = new HashSet<>();

		// Create an output Jar file
		try (
				FileOutputStream fos = new FileOutputStream(outputJar);
				JarOutputStream jarOutputStream = new JarOutputStream(fos);
				FileInputStream fis = new FileInputStream(templateJar)) {
			// Copy Model elements types content in this Jar
			addJarContent(jarOutputStream, modelioMainJar, entriesAdded);

			// Copy Template java content in the Jar
			jarOutputStream.putNextEntry(new ZipEntry(templateJar.getName()));
			byte[] buffer = new byte[1024];
			int len;
			while ((len = fis.read(buffer)) > 0) {
				jarOutputStream.write(buffer, 0, len);
			}
			jarOutputStream.closeEntry();
			fis.close();

			// Copy Template elements types content in the Jar
			for (final INodeType composite : compositeTypes) {
				// Node types with no jar are skipped.
				File compositeJarFile = typeLoader.getJarFromNodeType(composite.getClass());
				if (compositeJarFile != null)
					if (!filesAdded.contains(compositeJarFile.getAbsolutePath())) {
						addJarContent(jarOutputStream, compositeJarFile, entriesAdded);
						filesAdded.add(compositeJarFile.getAbsolutePath());
					}
			}

			// Finalize output
			jarOutputStream.closeEntry();
			jarOutputStream.close();
		}
	}

	private static void addJarContent(JarOutputStream jarOutputStream, File jarFile, Set<String> entriesAdded) throws IOException {
		try (JarFile jar = new JarFile(jarFile)) {
			Enumeration<JarEntry> enumEntries = jar.entries();

			while (enumEntries.hasMoreElements()) {
				JarEntry file = enumEntries.nextElement();

				// Manifests are never copied, so no source jar's manifest ends up in the output.
				if (!file.getName().equals("META-INF/MANIFEST.MF") && entriesAdded.add(file.getName())) {
					// add JarEntry (file) to output jar, compressed anew
					file.setCompressedSize(-1);
					jarOutputStream.putNextEntry(file);

					try (InputStream is = jar.getInputStream(file)) {
						for (int it = is.read(); it != -1; it = is.read()) {
							jarOutputStream.write(it);
						}
					}
				}
			}
		}
	}
}
