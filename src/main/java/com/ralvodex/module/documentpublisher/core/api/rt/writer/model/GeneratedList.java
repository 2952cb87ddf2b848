/*
 * A table the writer generates from the rest of the output or from the document configuration:
 * the table of contents, the lists of figures and of tables, the revision table. A writer renders
 * it as a field where its format has one and as a generated list otherwise.
 */
package com.ralvodex.module.documentpublisher.core.api.rt.writer.model;

import java.util.List;

/**
 * A generated table at its place in the body.
 */
public class GeneratedList implements Block {
    public enum Kind {
        /** Table of contents, headings up to {@link GeneratedList#getDepth()}. */
        CONTENTS("Table of contents"),
        /** Captioned pictures. */
        FIGURES("Table of figures"),
        /** Captioned tables. */
        TABLES("Table of tables"),
        /** The revisions, see {@link GeneratedList#getRevisions()}. */
        REVISIONS("Revisions");

        private final String title;

        Kind(String title) {
            this.title = title;
        }

        /**
         * @return the title written above the table
         */
        public String getTitle() {
            return this.title;
        }
    }

    /** Column titles of the revision table. */
    public static final String[] REVISION_COLUMNS = { "Version", "Date", "Description" };

    private final Kind kind;

    private final int depth;

    private final List<String[]> revisions;

    public GeneratedList(Kind kind, int depth, List<String[]> revisions) {
        this.kind = kind;
        this.depth = depth;
        this.revisions = revisions;
    }

    public Kind getKind() {
        return this.kind;
    }

    public int getDepth() {
        return this.depth;
    }

    /**
     * @return for REVISIONS, the rows {version, date, description}; otherwise null
     */
    public List<String[]> getRevisions() {
        return this.revisions;
    }
}
