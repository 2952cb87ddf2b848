package com.ralvodex.module.documentpublisher.core.api.rt.context;

import com.ralvodex.module.documentpublisher.core.api.rt.AbstractDocumentWriter;
import com.ralvodex.module.documentpublisher.core.api.rt.ITemplate;
import com.ralvodex.module.documentpublisher.core.api.rt.images.MappedImage;

import java.nio.file.Path;

import javax.script.ScriptEngine;

import org.modelio.api.modelio.IModelioServices;
import org.modelio.api.modelio.model.IModelingSession;

/**
 * The context of one generation run, shared by every node: the writer, the document
 * configuration, the mode, the target, the Jython engine, the host services and an image cache.
 * It is bound in Jython as "genCtx" and "activationContext".
 */
public interface IActivationContext {

    /**
     * @return the writer the output goes to.
     */
    AbstractDocumentWriter getCurrentOutput();

    IDocumentConfiguration getDocumentConfiguration();

    ITemplate.GenerationMode getMode();

    /**
     * @return the stylesheet handed to the writer when it creates its output, null for the writer's
     * own styles.
     */
    Path getStylesheet();

    /**
     * @return the path of the output file, or folder for a web site.
     */
    String getTargetFile();

    /**
     * @return a writable folder for the files made during the run, e.g. diagram images.
     */
    Path getTempPath();

    /**
     * @return the Jython engine of the run; it also holds the functions that $name() calls.
     */
    ScriptEngine getJythonEngine();

    IModelingSession getModelingSession();

    IModelioServices getModelioServices();

    /**
     * @return the image saved earlier in this run for the diagram, or null.
     */
    MappedImage getImageFromCache(String diagramUuid);

    void putImageInCache(String diagramUuid, MappedImage image);
}
