package com.ralvodex.module.documentpublisher.core.api.styles;

/**
 * What a style alias applies to; the template's style map lists its aliases per applicability.
 */
public enum Applicability {
    PARAGRAPH,
    CHARACTER,
    TABLE,
    SECTION
}
