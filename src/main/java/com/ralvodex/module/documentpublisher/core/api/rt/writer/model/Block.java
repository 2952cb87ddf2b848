/*
 * The output model that AbstractDocumentWriter builds while a template runs and hands to the
 * concrete writer when the output is closed: a body of blocks (paragraphs, tables, pictures,
 * generated lists), tables holding cells that hold blocks again.
 */
package com.ralvodex.module.documentpublisher.core.api.rt.writer.model;

/**
 * An element of a body or of a table cell: a {@link Paragraph}, a {@link Table}, a
 * {@link Picture} or a {@link GeneratedList}.
 */
public interface Block {
    // marker interface
}
