package com.ralvodex.module.documentpublisher.core.utils;

import com.ralvodex.module.documentpublisher.core.api.rt.ITemplate;

import java.io.File;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;

import org.modelio.api.modelio.Modelio;
import org.modelio.api.module.IPeerModule;
import org.modelio.api.module.context.IModuleContext;

/**
 * Singleton used to expand macros and stored Modelio parameters values.
 * 
 */
public class ResourcesManager {
	public static class Constants {
		/**
		 * DocumentPublisher installation path.
		 */
		public static final String RUN_PATH = "documentPublisherPath";

		/**
		 * DocumentPublisher editor installation path.
		 */
		public static final String EDITION_PATH = "editorPath";

		/**
		 * Current project workspace path.
		 */
		public static final String PROJECT_SPACE_PATH = "projectSpace";

		/**
		 * Files describing the nodes (.jar)
		 * Those files are located in the project workspace.
		 */
		public static final String NODES_PATH = "TemplateNodesPath";

		/**
		 * File describing the html structure.
		 */
		public static final String HTML_STRUCTURE = "HtmlStructure";
	}

	public HashMap<String, String> map = new HashMap<String, String>();
	private static ResourcesManager INSTANCE = null;
	private IPeerModule module;
	/**
	 * Set by whatever starts the module; null until then.
	 */
	private IModuleContext moduleContext;

	private ResourcesManager() {
		IPeerModule newModule = Modelio.getInstance().getModuleService().getPeerModule("DocumentPublisher");
		if (newModule != null) {
			initPaths(newModule);
		}
	}

	/**
	 * Feed the resources manager.
	 *
	 * @param newModule
	 *            the module.
	 */
	public void initPaths(final IPeerModule newModule) {
		this.module = newModule;
		setRessource(Constants.RUN_PATH, newModule.getConfiguration().getModuleResourcesPath().toString());
		final String projectSpace = Modelio.getInstance().getContext().getProjectSpacePath().toString();
		setRessource(Constants.PROJECT_SPACE_PATH, projectSpace);

		// User directory : create the template nodes if needed
		final String templatesNodesPath = projectSpace + "/TemplateNodes";

		final File templatesNodesPathFile = new File(templatesNodesPath);
		if (!templatesNodesPathFile.exists()) {
			templatesNodesPathFile.mkdir();
		}
		setRessource(Constants.NODES_PATH, templatesNodesPath);
	}

	/**
	 * @return the context of the running module, null when the module was not started.
	 */
	public IModuleContext getModuleContext() {
		return this.moduleContext;
	}

	/**
	 * @param moduleContext the context the host gave the module when starting it.
	 */
	public void setModuleContext(final IModuleContext moduleContext) {
		this.moduleContext = moduleContext;
	}

	public static ResourcesManager getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new ResourcesManager();
		}
		return INSTANCE;
	}

	/**
	 * Expand Macros in the given path.
	 * <li>$MODULE_DIR: module installation path</li></br>
	 * <li>$PROJECT_DIR or $(GenRoot): current project workspace</li></br>
	 * <li>$TEMPLATE: resource of the template, copied to a local temporary
	 * file</li></br>
	 * <p>
	 * A null template must be given if you do not want to resolve $TEMPLATE
	 * macro.
	 *
	 * @param path
	 *            the path to resolve, containing macros.
	 * @param template
	 *            the current template.
	 *
	 * @return the resolved Path, with macros replaced by the right path.
	 */
	public String expandMacros(final String path, final ITemplate template) {
		String replacedPath = path;
		final String projectSpace = getRessource(Constants.PROJECT_SPACE_PATH);
		if (replacedPath.startsWith("$MODULE_DIR")) { //$NON-NLS-1$
			replacedPath = getRessource(Constants.RUN_PATH) + replacedPath.substring("$MODULE_DIR".length()); //$NON-NLS-1$
		}

		if (replacedPath.startsWith("$PROJECT_DIR")) { //$NON-NLS-1$
			replacedPath = projectSpace + replacedPath.substring("$PROJECT_DIR".length()); //$NON-NLS-1$
		}

		if (replacedPath.startsWith("$(GenRoot)")) { //$NON-NLS-1$
			replacedPath = projectSpace + replacedPath.substring("$(GenRoot)".length()); //$NON-NLS-1$
		}

		if (template != null && replacedPath.startsWith("$TEMPLATE")) { //$NON-NLS-1$
			final String resourceName = replacedPath.substring("$TEMPLATE".length()); //$NON-NLS-1$
			final File localCopy = getLocalCopy(resourceName, template);
			if (localCopy == null) {
				return replacedPath;
			}
			replacedPath = localCopy.getAbsolutePath();
		}

		final File f = new File(replacedPath);
		if (!f.isAbsolute()) {
			// Relative path to the model project space
			replacedPath = projectSpace + File.separator + replacedPath;
		}

		return replacedPath;
	}

	/**
	 * This method copies the content of the stream (found in the template)
	 * associated with given resource name (in the path space of the template
	 * instance) and return a file in a temp directory with the same content as
	 * the found resource.
	 * 
	 * @param resourceName
	 *            the resource name, can be a real file or a file in a jar
	 * @param template
	 *            the current template
	 * @return null if no resource found, the local file otherwise.
	 */
	private File getLocalCopy(final String resourceName, final ITemplate template) {
		final URL resource = template != null ? template.getClass().getResource(resourceName) : null;

		if (resource != null) {
			// Close any file system already open on this resource so that a
			// new one can be created below.
			try (FileSystem existingFs = FileSystems.getFileSystem(resource.toURI())) {
				// Nothing to do
			} catch (final Exception e) {
				// No file system open: keep processing
			}

			// Try copy resource in local temp dir; a resource in a plain directory needs no file
			// system of its own
			try (FileSystem fs = "file".equals(resource.getProtocol()) ? null
					: FileSystems.newFileSystem(resource.toURI(), new HashMap<String, String>())) {
				final File file = File.createTempFile("DocumentPublisher", resourceName.substring(resourceName.lastIndexOf('/') + 1));
				file.deleteOnExit();
				final Path remote = fs != null ? fs.getPath(resourceName) : Paths.get(resource.toURI());
				final Path local = file.toPath();
				Files.copy(remote, local, StandardCopyOption.REPLACE_EXISTING);
				return local.toFile();
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Get the value of the resource stored in the map.
	 *
	 * @param name
	 *            the resource name.
	 * @return the resource value.
	 */
	public String getRessource(final String name) {
		String ret = map.get(name);
		if (ret == null && module != null) {
			ret = module.getConfiguration().getParameterValue(name);
		}
		return ret;
	}

	/**
	 * Set a resource in the map. If value is null, remove the resource
	 * 
	 * @param name
	 *            the resource name.
	 * @param value
	 *            the resource value.
	 */
	public void setRessource(final String name, final String value) {
		if (value != null) {
			map.put(name, value);
		} else {
			map.remove(name);
		}
	}
}
