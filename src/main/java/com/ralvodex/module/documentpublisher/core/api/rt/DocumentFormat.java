/*
 * The target format of a generation, read from the document configuration. The root behaviours
 * switch on it to accept or skip a document, presentation or web site node.
 */
package com.ralvodex.module.documentpublisher.core.api.rt;

/**
 * Output formats a template can be generated to.
 */
public enum DocumentFormat {
    /** One HTML file. */
    HTML,
    /** OpenDocument text (.odt). */
    ODT,
    /** Office Open XML word processing document (.docx). */
    OPENXML,
    /** Office Open XML presentation (.pptx). */
    PPT,
    /** OpenDocument presentation (.odp). */
    ODP,
    /** A folder of HTML pages with their images. */
    WEBSITE
}
