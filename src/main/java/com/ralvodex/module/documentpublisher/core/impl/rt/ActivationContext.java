package com.ralvodex.module.documentpublisher.core.impl.rt;

import com.ralvodex.module.documentpublisher.core.api.rt.AbstractDocumentWriter;
import com.ralvodex.module.documentpublisher.core.api.rt.DocumentFormat;
import com.ralvodex.module.documentpublisher.core.api.rt.ITemplate;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IActivationContext;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IDocumentConfiguration;
import com.ralvodex.module.documentpublisher.core.api.rt.images.MappedImage;
import com.ralvodex.module.documentpublisher.core.impl.writer.html.HtmlWriter;
import com.ralvodex.module.documentpublisher.core.impl.writer.odf.OdfWriter;
import com.ralvodex.module.documentpublisher.core.impl.writer.openxml.OpenXmlWriter;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

import org.modelio.api.modelio.IModelioServices;
import org.modelio.api.modelio.Modelio;
import org.modelio.api.modelio.model.IModelingSession;

/**
 * The context of one generation run. The writer is chosen from the target format: HTML and
 * WEBSITE are written by the HTML writer, OPENXML and PPT by the Office Open XML writer, ODT and
 * ODP by the OpenDocument writer. The Jython engine and the temporary folder are made on first
 * use; {@link #close()} deletes the folder once the run is over.
 */
public class ActivationContext implements IActivationContext, AutoCloseable {

    private final IDocumentConfiguration documentConfiguration;

    private final ITemplate.GenerationMode mode;

    private final String targetFile;

    private final Path stylesheet;

    private final AbstractDocumentWriter writer;

    private final Map<String, MappedImage> imageCache = new HashMap<>();

    private ScriptEngine jythonEngine;

    private Path tempPath;

    /**
     * @param targetFile the output file, or folder for a web site.
     * @param stylesheet the stylesheet of the writer, null for its own styles.
     */
    public ActivationContext(IDocumentConfiguration documentConfiguration, ITemplate.GenerationMode mode, String targetFile, Path stylesheet) {
        this.documentConfiguration = documentConfiguration;
        this.mode = mode;
        this.targetFile = targetFile;
        this.stylesheet = stylesheet;
        this.writer = createWriter(documentConfiguration.getTargetFormat());
    }

    private static AbstractDocumentWriter createWriter(DocumentFormat format) {
        switch (format) {
        case HTML:
            return new HtmlWriter(false);
        case WEBSITE:
            return new HtmlWriter(true);
        case OPENXML:
        case PPT:
            return new OpenXmlWriter();
        default:
            return new OdfWriter();
        }
    }

    @Override
    public AbstractDocumentWriter getCurrentOutput() {
        return this.writer;
    }

    @Override
    public IDocumentConfiguration getDocumentConfiguration() {
        return this.documentConfiguration;
    }

    @Override
    public ITemplate.GenerationMode getMode() {
        return this.mode;
    }

    @Override
    public Path getStylesheet() {
        return this.stylesheet;
    }

    @Override
    public String getTargetFile() {
        return this.targetFile;
    }

    @Override
    public Path getTempPath() {
        if (this.tempPath == null) {
            try {
                this.tempPath = Files.createTempDirectory("documentpublisher");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return this.tempPath;
    }

    @Override
    public ScriptEngine getJythonEngine() {
        if (this.jythonEngine == null) {
            this.jythonEngine = new ScriptEngineManager().getEngineByName("python");
        }
        return this.jythonEngine;
    }

    @Override
    public IModelingSession getModelingSession() {
        return Modelio.getInstance().getModelingSession();
    }

    @Override
    public IModelioServices getModelioServices() {
        return Modelio.getInstance();
    }

    @Override
    public MappedImage getImageFromCache(String diagramUuid) {
        return this.imageCache.get(diagramUuid);
    }

    @Override
    public void putImageInCache(String diagramUuid, MappedImage image) {
        this.imageCache.put(diagramUuid, image);
    }

    /**
     * Deletes the temporary folder and the files made in it.
     */
    @Override
    public void close() throws IOException {
        if (this.tempPath != null) {
            try (Stream<Path> files = Files.walk(this.tempPath)) {
                for (Path p : (Iterable<Path>) files.sorted(Comparator.reverseOrder())::iterator) {
                    Files.delete(p);
                }
            }
            this.tempPath = null;
        }
    }
}
