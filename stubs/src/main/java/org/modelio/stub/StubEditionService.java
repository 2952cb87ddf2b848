// Stand-in for the host program: converts note HTML to plain text.
package org.modelio.stub;

import java.io.IOException;
import java.io.StringReader;
import java.io.UncheckedIOException;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * Turns HTML into plain text with the JDK's HTML parser: tags are dropped, entities decoded, and
 * line breaks, paragraphs, list items, headings and table rows end a line.
 */
public class StubEditionService implements org.modelio.api.modelio.IEditionService {
    @Override
    public String html2text(String html) {
        if (html == null) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        HTMLEditorKit.ParserCallback callback = new HTMLEditorKit.ParserCallback() {
            @Override
            public void handleText(char[] data, int pos) {
                text.append(data);
            }

            @Override
            public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos) {
                if (t.breaksFlow()) {
                    newLine();
                }
            }

            @Override
            public void handleEndTag(HTML.Tag t, int pos) {
                if (t.breaksFlow()) {
                    newLine();
                }
            }

            @Override
            public void handleSimpleTag(HTML.Tag t, MutableAttributeSet a, int pos) {
                if (t == HTML.Tag.BR) {
                    text.append('\n');
                }
            }

            private void newLine() {
                if (text.length() > 0 && text.charAt(text.length() - 1) != '\n') {
                    text.append('\n');
                }
            }
        };
        try {
            new ParserDelegator().parse(new StringReader(html), callback, true);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return text.toString().trim();
    }
}
