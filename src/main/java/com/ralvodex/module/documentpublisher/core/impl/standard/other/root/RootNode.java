package com.ralvodex.module.documentpublisher.core.impl.standard.other.root;

import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.api.rt.DocumentFormat;
import com.ralvodex.module.documentpublisher.core.api.rt.context.TemplateParameter;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.AbstractProductionNode;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Contains the parameter definition for the root node.
 * <p>
 * Wrapper of a root node: its settings, its input metaclass and the template parameters
 * (Title, Subject, ..., "TOC Depth") that a generation reads. Every accessor reads or writes the
 * template node's parameters directly.
 */
public class RootNode extends AbstractProductionNode {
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
     * Parameter key for the metaclass of the elements the template runs on.
     */
    public static final String INPUT_TYPE = "inputType";

    public RootNode(ITemplateNode templateNode) {
        super(templateNode);
    }

    /**
     * A plain root can be generated to every format; the document roots below narrow it.
     */
    public Collection<DocumentFormat> getCompatibleFormats() {
        return Arrays.asList(DocumentFormat.values());
    }

    /**
     * Get the creation date from the model.
     * @return The creation date.
     */
    public String getCreationDate() {
        return this.templateNode.getParameters().getStringValue(CREATION_DATE);
    }

    /**
     * Get the description from the model.
     * @return The description.
     */
    public String getDescription() {
        return this.templateNode.getParameters().getStringValue(DESCRIPTION);
    }

    /**
     * Get the modification date from the model.
     * @return The modification date.
     */
    public String getModificationDate() {
        return this.templateNode.getParameters().getStringValue(MODIFICATION_DATE);
    }

    /**
     * Get the release notes from the model.
     * @return The release notes.
     */
    public String getReleaseNotes() {
        return this.templateNode.getParameters().getStringValue(RELEASE_NOTES);
    }

    /**
     * Get the document version from the model.
     * @return The document version.
     */
    public String getVersion() {
        return this.templateNode.getParameters().getStringValue(VERSION);
    }

    /**
     * Set the base file in the model.
     * @param baseFile the new base file path.
     */
    public void setBaseFile(String baseFile) {
        this.templateNode.getParameters().setStringValue(BASEFILE, baseFile);
    }

    /**
     * Get the base file from the model.
     * @return The base file.
     */
    public String getBaseFile() {
        return this.templateNode.getParameters().getStringValue(BASEFILE);
    }

    /**
     * Set the creation date in the model.
     * @param creationDate the new creation date.
     */
    public void setCreationDate(String creationDate) {
        this.templateNode.getParameters().setStringValue(CREATION_DATE, creationDate);
    }

    /**
     * Set the description in the model.
     * @param description the new description.
     */
    public void setDescription(String description) {
        this.templateNode.getParameters().setStringValue(DESCRIPTION, description);
    }

    /**
     * Set the modification date in the model.
     * @param modificationDate the new modification date.
     */
    public void setModificationDate(String modificationDate) {
        this.templateNode.getParameters().setStringValue(MODIFICATION_DATE, modificationDate);
    }

    /**
     * Set the release notes in the model.
     * @param releaseNotes the new release notes.
     */
    public void setReleaseNotes(String releaseNotes) {
        this.templateNode.getParameters().setStringValue(RELEASE_NOTES, releaseNotes);
    }

    /**
     * Get the target file from the model.
     * @return The target file.
     */
    public String getTargetFile() {
        return this.templateNode.getParameters().getStringValue(TARGET_FILE);
    }

    /**
     * Set the target file in the model.
     * @param targetFile the new target file path.
     */
    public void setTargetFile(String targetFile) {
        this.templateNode.getParameters().setStringValue(TARGET_FILE, targetFile);
    }

    /**
     * Set the document version in the model.
     * @param version the new document version.
     */
    public void setVersion(String version) {
        this.templateNode.getParameters().setStringValue(VERSION, version);
    }

    /**
     * @return the metaclass of the elements the template runs on.
     */
    public Class<? extends MObject> getInputType() {
        return this.templateNode.getParameters().getMetaclassValue(INPUT_TYPE);
    }

    public void setInputType(Class<? extends MObject> inputType) {
        this.templateNode.getParameters().setMetaclassValue(INPUT_TYPE, inputType);
    }

    /**
     * Get the parameters for the template.
     * @return The document parameters, stored serialized in Base64 text.
     */
    @SuppressWarnings("unchecked")
    public List<TemplateParameter> getParameters() {
        return (List<TemplateParameter>) RootType.decodeParameter(this.templateNode.getParameters().getStringValue(TEMPLATEPARAMETERS));
    }

    /**
     * Set the parameters for the template.
     * @param parameters the new document parameters.
     */
    public void setParameters(List<TemplateParameter> parameters) {
        this.templateNode.getParameters().setStringValue(TEMPLATEPARAMETERS, RootType.encodeParameter(parameters));
    }
}
