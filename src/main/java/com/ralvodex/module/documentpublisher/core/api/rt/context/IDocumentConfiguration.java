package com.ralvodex.module.documentpublisher.core.api.rt.context;

import com.ralvodex.module.documentpublisher.core.api.rt.DocumentFormat;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.IDocumentWriter;

import java.util.List;

/**
 * The settings of one generation: target format, template parameters and their values, the layout
 * of the document around its content, the revisions and the picture sizing policy.
 */
public interface IDocumentConfiguration {

    /**
     * Parts of a document: CONTENT marks where the body goes, the others are generated tables
     * (REV revisions, TOC contents, TOT tables, TOF figures) placed before or after it.
     */
    enum DocumentContent {
        REV,
        TOC,
        TOT,
        TOF,
        CONTENT
    }

    DocumentFormat getTargetFormat();

    /**
     * @return the parameters the template declares.
     */
    List<TemplateParameter> getParameters();

    /**
     * @return the current value of the named parameter, or null when there is none.
     */
    String getParameterValue(String name);

    /**
     * @return the parts of the document in their order.
     */
    List<DocumentContent> getDocumentContent();

    /**
     * @return the revision history, each row {version, date, description}.
     */
    List<String[]> getRevisions();

    /**
     * @return the policy for pictures whose node has none of its own; never DOCUMENT.
     */
    IDocumentWriter.ImageResizePolicy getImageResizePolicy();
}
