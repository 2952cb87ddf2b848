package com.ralvodex.module.documentpublisher.nodes.other.RootNode;

import com.ralvodex.module.documentpublisher.nodes.model.NodeInstance;
import com.ralvodex.module.documentpublisher.nodes.model.NodeParameterDefinition;
import com.ralvodex.module.documentpublisher.nodes.template.context.TemplateParameter;

import java.util.List;

/**
 * Contains the parameter definition for the root node.
 */
public class RootParameterDefinition extends NodeParameterDefinition {
    /**
     * Parameter key for the base file path.
     */
    public static final String BASEFILE = "baseFile";

    /**
     * Parameter key for the creation date.
     */
    public static final String CREATION_DATE = "creationDate";

    /**
     * Parameter key for the description.
     */
    public static final String DESCRIPTION = "description";

    /**
     * Parameter key for the modification date.
     */
    public static final String MODIFICATION_DATE = "modificationDate";

    /**
     * Parameter key for the release notes.
     */
    public static final String RELEASE_NOTES = "releaseNotes";

    /**
     * Parameter key for the target file path.
     */
    public static final String TARGET_FILE = "targetFile";

    /**
     * Parameter key for the document version.
     */
    public static final String VERSION = "version";
    
    /**
     * Parameter key for the template parameters.
     */
    public static final String TEMPLATEPARAMETERS = "templateparameters";

    /**
     * Get the creation date from the model.
     * @param instance the node of interest.
     * @return The creation date.
     */
    public static String getCreationDate(NodeInstance instance) {
        return instance.getStringParameter(CREATION_DATE);
    }

    /**
     * Get the description from the model.
     * @param instance the node of interest.
     * @return The description.
     */
    public static String getDescription(NodeInstance instance) {
        return instance.getStringParameter(DESCRIPTION);
    }

    /**
     * Get the modification date from the model.
     * @param instance the node of interest.
     * @return The modification date.
     */
    public static String getModificationDate(NodeInstance instance) {
        return instance.getStringParameter(MODIFICATION_DATE);
    }

    /**
     * Get the release notes from the model.
     * @param instance the node of interest.
     * @return The release notes.
     */
    public static String getReleaseNotes(NodeInstance instance) {
        return instance.getStringParameter(RELEASE_NOTES);
    }

    /**
     * Get the document version from the model.
     * @param instance the node of interest.
     * @return The document version.
     */
    public static String getVersion(NodeInstance instance) {
        return instance.getStringParameter(VERSION);
    }

    /**
     * Set the base file in the model.
     * @param instance the node of interest.
     * @param baseFile the new base file path.
     */
    public static void setBaseFile(NodeInstance instance, String baseFile) {
        instance.setParameter(BASEFILE, baseFile);
    }

    /**
     * Get the base file from the model.
     * @param instance the node of interest.
     * @return The base file.
     */
    public static String getBaseFile(NodeInstance instance) {
        return instance.getStringParameter(BASEFILE);
    }

    /**
     * Set the creation date in the model.
     * @param instance the node of interest.
     * @param creationDate the new creation date.
     */
    public static void setCreationDate(NodeInstance instance, String creationDate) {
        instance.setParameter(CREATION_DATE, creationDate);
    }

    /**
     * Set the description in the model.
     * @param instance the node of interest.
     * @param description the new description.
     */
    public static void setDescription(NodeInstance instance, String description) {
        instance.setParameter(DESCRIPTION, description);
    }

    /**
     * Set the modification date in the model.
     * @param instance the node of interest.
     * @param modificationDate the new modification date.
     */
    public static void setModificationDate(NodeInstance instance, String modificationDate) {
        instance.setParameter(MODIFICATION_DATE, modificationDate);
    }

    /**
     * Set the release notes in the model.
     * @param instance the node of interest.
     * @param releaseNotes the new release notes.
     */
    public static void setReleaseNotes(NodeInstance instance, String releaseNotes) {
        instance.setParameter(RELEASE_NOTES, releaseNotes);
    }

    /**
     * Get the target file from the model.
     * @param instance the node of interest.
     * @return The target file.
     */
    public static String getTargetFile(NodeInstance instance) {
        return instance.getStringParameter(TARGET_FILE);
    }

    /**
     * Set the target file in the model.
     * @param instance the node of interest.
     * @param targetFile the new target file path.
     */
    public static void setTargetFile(NodeInstance instance, String targetFile) {
        instance.setParameter(TARGET_FILE, targetFile);
    }

    /**
     * Set the document version in the model.
     * @param instance the node of interest.
     * @param version the new document version.
     */
    public static void setVersion(NodeInstance instance, String version) {
        instance.setParameter(VERSION, version);
    }

    /**
     * Get the parameters for the template.
     * @param instance the node of interest.
     * @return The document parameters.
     */
    @SuppressWarnings("unchecked")
    public static List<TemplateParameter> getParameters(NodeInstance instance) {
        return (List<TemplateParameter>) instance.getObjectParameter(TEMPLATEPARAMETERS);
    }

    /**
     * Set the parameters for the template.
     * @param instance the node of interest.
     * @param parameters the new document parameters.
     */
    public static void setParameters(NodeInstance instance, List<TemplateParameter> parameters) {
        instance.setParameter(TEMPLATEPARAMETERS, parameters);
    }
}
