package com.ralvodex.module.documentpublisher.core.impl.standard.production.guikit;

import com.ralvodex.module.documentpublisher.core.api.rt.interpreter.JythonCallExpression;
import com.ralvodex.module.documentpublisher.core.api.rt.interpreter.JythonExpression;
import com.ralvodex.module.documentpublisher.core.api.rt.interpreter.MetaAttributeExpression;
import com.ralvodex.module.documentpublisher.core.api.rt.replacer.TextAnalyzer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

/**
 * Single-line text field that colours the expressions of its text as they are typed: "$Attr"
 * attributes, "$func()" Jython calls and "@var" node variables, each in its own colour; a text
 * starting with '=' is one Jython expression and is coloured whole.
 */
public class TokenTextStyledText {
    private final StyledText text;

    /**
     * @param parent the parent composite.
     * @param style the SWT style of the field, to which SWT.SINGLE is added.
     */
    public TokenTextStyledText(Composite parent, int style) {
        this.text = new StyledText(parent, style | SWT.SINGLE);
        this.text.addListener(SWT.Modify, evt -> highlight());
    }

    /**
     * @return the field.
     */
    public StyledText getControl() {
        return this.text;
    }

    public String getText() {
        return this.text.getText();
    }

    public void setText(String value) {
        this.text.setText(value != null ? value : "");
    }

    private void highlight() {
        String value = this.text.getText();
        List<StyleRange> ranges = new ArrayList<>();
        if (!value.isEmpty() && JythonExpression.isJythonExpression(value)) {
            ranges.add(new StyleRange(0, value.length(), color(SWT.COLOR_DARK_GREEN), null));
        } else {
            Matcher m = TextAnalyzer.CANDIDATE.matcher(value);
            while (m.find()) {
                String candidate = m.group();
                int colour;
                if (JythonCallExpression.isJythonCallExpression(candidate)) {
                    colour = SWT.COLOR_DARK_GREEN;
                } else if (MetaAttributeExpression.isMetaAttributeExpression(candidate)) {
                    colour = SWT.COLOR_BLUE;
                } else {
                    colour = SWT.COLOR_DARK_MAGENTA;
                }
                ranges.add(new StyleRange(m.start(), candidate.length(), color(colour), null));
            }
        }
        this.text.setStyleRanges(ranges.toArray(new StyleRange[0]));
    }

    private Color color(int systemColour) {
        return this.text.getDisplay().getSystemColor(systemColour);
    }
}
