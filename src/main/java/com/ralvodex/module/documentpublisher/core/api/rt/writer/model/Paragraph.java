/*
 * A paragraph of the output model. Its style tells whether it is body text, a heading (with its
 * level), a caption...; its runs hold the text.
 */
package com.ralvodex.module.documentpublisher.core.api.rt.writer.model;

import com.ralvodex.module.documentpublisher.core.api.rt.writer.output.AbstractParagraph;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.style.IStyle;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.style.Style;

import java.util.ArrayList;
import java.util.List;

/**
 * A paragraph and its runs.
 */
public class Paragraph extends AbstractParagraph implements Block {
    private final Style style;

    private final List<Run> runs = new ArrayList<>();

    public Paragraph(Style style) {
        this.style = style;
    }

    public Style getStyle() {
        return this.style;
    }

    public List<Run> getRuns() {
        return this.runs;
    }

    /**
     * @return the text of all runs
     */
    public String getText() {
        StringBuilder sb = new StringBuilder();
        for (Run r : this.runs) {
            sb.append(r.getText());
        }
        return sb.toString();
    }

    @Override
    public void appendText(String text, IStyle characterStyle) {
        this.runs.add(new Run(Run.Kind.TEXT, text, Style.of(characterStyle), null, null));
    }
}
