package com.ralvodex.module.documentpublisher.core.impl.rt;

import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.api.rt.DocumentFormat;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IDocumentConfiguration;
import com.ralvodex.module.documentpublisher.core.api.rt.context.TemplateParameter;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.IDocumentWriter;
import com.ralvodex.module.documentpublisher.core.impl.standard.other.root.RootNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings of one generation. The value of a template parameter is the value the template
 * gives it; pictures whose node has no sizing policy of its own are fitted to the page.
 */
public class DocumentConfiguration implements IDocumentConfiguration {

    /**
     * The layout a generation from the root node uses: contents and revisions before the body,
     * the tables of tables and of figures after it.
     */
    public static final List<DocumentContent> DEFAULT_CONTENT = List.of(DocumentContent.TOC, DocumentContent.REV, DocumentContent.CONTENT, DocumentContent.TOT, DocumentContent.TOF);

    private final DocumentFormat targetFormat;

    private final List<TemplateParameter> parameters;

    private final List<DocumentContent> documentContent;

    private final List<String[]> revisions;

    /**
     * @param parameters the parameters the template declares, with their values.
     * @param documentContent the parts of the document in their order, CONTENT for the body.
     * @param revisions the revision rows {version, date, description}.
     */
    public DocumentConfiguration(DocumentFormat targetFormat, List<TemplateParameter> parameters, List<DocumentContent> documentContent, List<String[]> revisions) {
        this.targetFormat = targetFormat;
        this.parameters = parameters;
        this.documentContent = documentContent;
        this.revisions = revisions;
    }

    /**
     * Reads the configuration of a template from its root node: the template parameters it
     * declares, and one revision row {version, modification date, release notes} when it has a
     * version or release notes.
     */
    public static DocumentConfiguration fromRoot(DocumentFormat targetFormat, ITemplateNode root) {
        RootNode rootNode = new RootNode(root);
        List<TemplateParameter> parameters = rootNode.getParameters();
        List<String[]> revisions = new ArrayList<>();
        if (!isEmpty(rootNode.getVersion()) || !isEmpty(rootNode.getReleaseNotes())) {
            revisions.add(new String[] { rootNode.getVersion(), rootNode.getModificationDate(), rootNode.getReleaseNotes() });
        }
        return new DocumentConfiguration(targetFormat, parameters != null ? parameters : List.of(), DEFAULT_CONTENT, revisions);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    @Override
    public DocumentFormat getTargetFormat() {
        return this.targetFormat;
    }

    @Override
    public List<TemplateParameter> getParameters() {
        return this.parameters;
    }

    @Override
    public String getParameterValue(String name) {
        for (TemplateParameter parameter : this.parameters) {
            if (parameter.getName().equals(name)) {
                return parameter.getDefaultValue();
            }
        }
        return null;
    }

    @Override
    public List<DocumentContent> getDocumentContent() {
        return this.documentContent;
    }

    @Override
    public List<String[]> getRevisions() {
        return this.revisions;
    }

    @Override
    public IDocumentWriter.ImageResizePolicy getImageResizePolicy() {
        return IDocumentWriter.ImageResizePolicy.AUTO;
    }
}
