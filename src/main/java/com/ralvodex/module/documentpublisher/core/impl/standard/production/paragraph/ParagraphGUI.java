/*
 * Builds the SWT editing panel for a paragraph node: its paragraph and character styles and its
 * text, with the text proposals the section panel offers. As in the section panel, each handler
 * writes to the node and fires a change only when the value differs, and the text commits on
 * focus loss.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.paragraph;

import com.ralvodex.module.documentpublisher.core.api.node.DefaultNodeGUI;
import com.ralvodex.module.documentpublisher.core.api.styles.Applicability;
import com.ralvodex.module.documentpublisher.core.i18n.I18nMessageService;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.guikit.TextContentProposalProvider;

import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ParagraphGUI extends DefaultNodeGUI {
    private Combo characterStyleCombo;
    private TextContentProposalProvider contentProvider;
    private ParagraphNode node;
    private Combo paragraphStyleCombo;
    private Text textText;

    public ParagraphGUI(ParagraphNode node, Composite parent, int style) {
        super(parent, style);
        this.node = node;
        // createContent has to run before updateView, because updateView reads both combos, the
        // text field and contentProvider, which only createContent creates; in the other order the
        // first select call would throw a NullPointerException.
        createContent();
        updateView();
    }

    /**
     * Objects.equals also covers a null on either side. The change event goes to the template
     * node, not to this wrapper, so whatever listens on the template learns of the edit.
     */
    protected void onTextChange(String newText) {
        if (!Objects.equals(newText, this.node.getText())) {
            this.node.setText(newText);
            this.node.getTemplateNode().fireNodeChanged();
        }
    }

    private void createContent() {
        // Two columns: each style label sits left of its combo, and the text label and text field
        // each span both columns.
        this.setLayout(new GridLayout(2, false));

        // Paragraph style
        final Label paragraphStyleLabel = new Label(this, SWT.NONE);
        paragraphStyleLabel.setText(I18nMessageService.getString("node.Paragraph.paragrapheStyle"));
        this.paragraphStyleCombo = createStyleCombo(Applicability.PARAGRAPH);
        // The handler passes the text of the chosen item, so the node stores the alias name and
        // not its position in the list.
        this.paragraphStyleCombo.addListener(SWT.Selection, evt -> onSelectParagraphStyle(
                this.paragraphStyleCombo.getItem(this.paragraphStyleCombo.getSelectionIndex())));

        // Character style
        final Label characterStyleLabel = new Label(this, SWT.NONE);
        characterStyleLabel.setText(I18nMessageService.getString("node.Paragraph.characterStyle"));
        this.characterStyleCombo = createStyleCombo(Applicability.CHARACTER);
        this.characterStyleCombo.addListener(SWT.Selection, evt -> onSelectCharacterStyle(
                this.characterStyleCombo.getItem(this.characterStyleCombo.getSelectionIndex())));

        // Paragraph text
        final Label textLabel = new Label(this, SWT.NONE);
        // Spanning both columns puts the label on a row of its own, above the text field.
        textLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false, 2, 1));
        textLabel.setText(I18nMessageService.getString("node.Paragraph.text"));

        this.textText = new Text(this, SWT.MULTI | SWT.WRAP | SWT.BORDER);
        // Filling and grabbing in both directions lets the multi-line field take all the space
        // left in the panel.
        this.textText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        // While the field keeps the focus, the node still holds the old text, and no change has
        // been fired yet.
        this.textText.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(final FocusEvent evt) {
                ParagraphGUI.this.onTextChange(ParagraphGUI.this.textText.getText());
            }
        });

        // The provider is built on the node's template node and attached to the field; updateView
        // then hands it the same template node again through setTemplateNode.
        this.contentProvider = new TextContentProposalProvider(this.node.getTemplateNode());
        this.contentProvider.install(this.textText);
    }

    /**
     * @return a read-only combo holding the template's style aliases of the given applicability.
     */
    private Combo createStyleCombo(final Applicability applicability) {
        // A read-only combo accepts only the listed aliases, never free text.
        final Combo combo = new Combo(this, SWT.READ_ONLY);
        combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // The aliases are read once, when the panel is built, so an alias added to the style map
        // later shows up only in a new panel.
        for (final String style : this.node.getTemplateNode().getTemplateModel().getStyleMap().getAliases(applicability)) {
            combo.add(style);
        }
        return combo;
    }

    private void onSelectCharacterStyle(final String newStyle) {
        if (!Objects.equals(newStyle, this.node.getCharacterStyle())) {
            this.node.setCharacterStyle(newStyle);
            this.node.getTemplateNode().fireNodeChanged();
        }
    }

    private void onSelectParagraphStyle(final String newStyle) {
        if (!Objects.equals(newStyle, this.node.getParagraphStyle())) {
            this.node.setParagraphStyle(newStyle);
            this.node.getTemplateNode().fireNodeChanged();
        }
    }

    /**
     * Pushes the node's values into the widgets; a stored style that the list lacks selects nothing.
     */
    private void updateView() {
        this.paragraphStyleCombo.select(this.paragraphStyleCombo.indexOf(this.node.getParagraphStyle()));
        this.characterStyleCombo.select(this.characterStyleCombo.indexOf(this.node.getCharacterStyle()));
        // SWT Text.setText rejects null, so the node must hold a text here; ParagraphType's
        // default "$Name" gives new nodes one.
        this.textText.setText(this.node.getText());
        this.contentProvider.setTemplateNode(this.node.getTemplateNode());
    }
}
