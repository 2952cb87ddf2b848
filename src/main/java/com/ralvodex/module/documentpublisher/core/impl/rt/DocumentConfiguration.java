package com.ralvodex.module.documentpublisher.core.impl.rt;

import com.ralvodex.module.documentpublisher.core.api.rt.DocumentFormat;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IDocumentConfiguration;
import com.ralvodex.module.documentpublisher.core.api.rt.context.TemplateParameter;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.IDocumentWriter;

import java.util.List;

/**
 * The settings of one generation. The value of a template parameter is the value the template
 * gives it; pictures whose node has no sizing policy of its own are fitted to the page.
 */
public class DocumentConfiguration implements IDocumentConfiguration {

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
