/*
 * Builds the SWT editing panel for a section node and keeps it in step with the node's stored
 * parameters. createContent lays out the widgets on a three-column grid and wires each one to a
 * handler, and updateView then copies the current parameter values into the widgets. Every handler
 * compares the widget value with what the SectionNode already holds. Only when they differ does it
 * write the new value and call fireNodeChanged on the template node, so repeated or redundant
 * events send no change notification. The two text fields commit on focus loss rather than on
 * every keystroke.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.section;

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
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class SectionGUI extends DefaultNodeGUI {
    private Text alternativeText;
    private Button alternativeTextButton;
    private TextContentProposalProvider contentProvider;
    /**
     * Wraps the template node's parameters, and every read and write in this panel goes through
     * it. It must be set before createContent, which uses it to fill the style list and to build
     * the content proposal provider.
     */
    private SectionNode node;
    private Button numberingButton;
    private Button removeEmptySectionButton;
    private Button showIconButton;
    private Button startOnNewPageButton;
    private Combo styleCombo;
    private Text textText;
    
    public SectionGUI(SectionNode node, Composite parent, int style) {
        super(parent, style);
        this.node = node;
        // createContent must run first, because updateView writes into the widgets it creates.
        createContent();
        updateView();
    }
    
    protected void onAlternativeTextChange(String newAlternativeText) {
        // Objects.equals accepts null on either side. An unchanged value returns without notifying
        // any listener.
        if (!Objects.equals(newAlternativeText, this.node.getAlternativeText())) {
            this.node.setAlternativeText(newAlternativeText);
            this.node.getTemplateNode().fireNodeChanged();
        }
    }

    /**
     * Called only when the section text field loses focus, so typing alone leaves the node
     * untouched until focus moves elsewhere.
     */
    protected void onTextChange(String newText) {
        if (!Objects.equals(newText, this.node.getText())) {
            this.node.setText(newText);
            this.node.getTemplateNode().fireNodeChanged();
        }
    }

    private void createContent() {
        // Three columns layout
        final GridLayout gridLayout = new GridLayout(3, false);
        this.setLayout(gridLayout);

        // Paragraph style
        final Label styleLabel = new Label(this, SWT.NONE);
        styleLabel.setText(I18nMessageService.getString("node.Section.paragrapheStyle"));

        this.styleCombo = new Combo(this, SWT.READ_ONLY);
        // Spanning all three columns, the combo cannot share the label's row and takes a row of
        // its own.
        final GridData gdStyleCombo = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
        this.styleCombo.setLayoutData(gdStyleCombo);
        // The combo is read-only, so the selected index always points into the list that
        // populateCombo built.
        this.styleCombo.addListener(SWT.Selection, evt -> {
                final String newStyle = SectionGUI.this.styleCombo
                        .getItem(SectionGUI.this.styleCombo.getSelectionIndex());
                onSelectStyle(newStyle);
        });
        // Filled here, before updateView runs, so the stored style can be found with indexOf.
        populateCombo(this.styleCombo);

        // Numbering
        this.numberingButton = new Button(this, SWT.CHECK);
        // The three check boxes fill one three-column row, and each passes its new checked state
        // straight to its handler.
        this.numberingButton.setText(I18nMessageService.getString("node.Section.numbering"));
        final GridData gdNumberingButton = new GridData(SWT.CENTER, SWT.CENTER, false, false);
        this.numberingButton.setLayoutData(gdNumberingButton);
        this.numberingButton.addListener(SWT.Selection,
                evt -> onSetNumbering(this.numberingButton.getSelection()));

        // Start section on a new page
        this.startOnNewPageButton = new Button(this, SWT.CHECK);
        this.startOnNewPageButton.setText(I18nMessageService.getString("node.Section.newPage"));
        final GridData gdStartOnNewButton = new GridData(SWT.CENTER, SWT.CENTER, false, false);
        this.startOnNewPageButton.setLayoutData(gdStartOnNewButton);
        this.startOnNewPageButton.addListener(SWT.Selection,
                evt -> onSetStartOnNewPage(this.startOnNewPageButton.getSelection()));
        
        // Show element icon 
        this.showIconButton = new Button(this, SWT.CHECK);
        this.showIconButton.setText(I18nMessageService.getString("node.Section.showIcon")); 
        final GridData gdShowIconButton = new GridData(SWT.CENTER, SWT.CENTER, false, false);
        this.showIconButton.setLayoutData(gdShowIconButton);
        this.showIconButton.addListener(SWT.Selection, evt -> onSetShowIcon(this.showIconButton.getSelection()));

        // Section text
        final Label textLabel = new Label(this, SWT.NONE);
        final GridData gdTextLabel = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
        gdTextLabel.horizontalSpan = 3;
        textLabel.setLayoutData(gdTextLabel);
        textLabel.setText(I18nMessageService.getString("node.Section.text"));

        // Fills spare width and height, so it grows with the panel, while alternativeText below
        // grows only horizontally.
        this.textText = new Text(this, SWT.MULTI | SWT.WRAP | SWT.BORDER);
        final GridData gdTextText = new GridData(SWT.FILL, SWT.FILL, true, true);
        gdTextText.horizontalSpan = 3;
        this.textText.setLayoutData(gdTextText);
        this.textText.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(final FocusEvent evt) {
                SectionGUI.this.onTextChange(SectionGUI.this.textText.getText());
            }
        });

        // Alternative text when the number is zero
        this.alternativeTextButton = new Button(this, SWT.RADIO);
        this.alternativeTextButton.setText(I18nMessageService.getString("node.Section.alternativeText"));
        final GridData gdAlternativeTextButton = new GridData(SWT.CENTER, SWT.CENTER, false, false);
        this.alternativeTextButton.setLayoutData(gdAlternativeTextButton);
        // Both radio buttons share this composite, so SWT keeps them mutually exclusive; together
        // they stand for the single removeEmptySection flag, and this one sends the inverse of its
        // own state. Selecting it sends true here (flag false) and false from the other button
        // (also flag false), and the change guard turns the second event into a no-op.
        this.alternativeTextButton.addListener(SWT.Selection, evt -> onSetRemoveEmptySection(!this.alternativeTextButton.getSelection()));

        // Remove paragraph when number is 0
        this.removeEmptySectionButton = new Button(this, SWT.RADIO);
        this.removeEmptySectionButton.setText(I18nMessageService.getString("node.Section.removeEmpty"));
        final GridData gdKeepEmptyButton = new GridData(SWT.CENTER, SWT.CENTER, false, false);
        this.removeEmptySectionButton.setLayoutData(gdKeepEmptyButton);
        this.removeEmptySectionButton.addListener(SWT.Selection,
                evt -> onSetRemoveEmptySection(this.removeEmptySectionButton.getSelection()));

        // Blank filler for the third cell of the radio row, so that alternativeText starts on a
        // fresh row.
        final Label emptyLabel = new Label(this, SWT.NONE);
        final GridData gdEmptyLabel = new GridData(SWT.CENTER, SWT.CENTER, false, false);
        emptyLabel.setLayoutData(gdEmptyLabel);

        this.alternativeText = new Text(this, SWT.MULTI | SWT.WRAP | SWT.BORDER);
        final GridData gdAlternativeText = new GridData(SWT.FILL, SWT.FILL, true, false);
        gdAlternativeText.horizontalSpan = 3;
        this.alternativeText.setLayoutData(gdAlternativeText);
        this.alternativeText.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(final FocusEvent evt) {
                SectionGUI.this.onAlternativeTextChange(SectionGUI.this.alternativeText.getText());
            }
        });
        
        // Proposal support is attached only to the section text field, not to the alternative text
        // field.
        this.contentProvider = new TextContentProposalProvider(this.node.getTemplateNode());
        this.contentProvider.install(this.textText);
    }

    /**
     * Compares with getSectionStyle but writes with setParagraphStyle; both use the SECTION_STYLE
     * parameter key, so they read and write the same value.
     */
    private void onSelectStyle(final String newStyle) {
        if (!Objects.equals(newStyle, this.node.getSectionStyle())) {
            this.node.setParagraphStyle(newStyle);
            this.node.getTemplateNode().fireNodeChanged();
        }
    }

    private void onSetNumbering(final boolean newNumbering) {
        // Both booleans are boxed for Objects.equals, so the test amounts to a plain
        // inequality.
        if (!Objects.equals(newNumbering, this.node.isNumbering())) {
            this.node.setNumbering(newNumbering);
            this.node.getTemplateNode().fireNodeChanged();
        }
    }

    private void onSetRemoveEmptySection(final boolean newRemoveEmptySection) {
        if (!Objects.equals(newRemoveEmptySection, this.node.isRemoveEmptySection())) {
            this.node.setRemoveEmptySection(newRemoveEmptySection);
            this.alternativeText.setEnabled(!newRemoveEmptySection);
            this.node.getTemplateNode().fireNodeChanged();
        }
    }
    
    private void onSetShowIcon(final boolean newShowIcon) {
        if (!Objects.equals(newShowIcon, this.node.isShowIcon())) {
            this.node.setShowIcon(newShowIcon);
            this.node.getTemplateNode().fireNodeChanged();
        }
    }

    private void onSetStartOnNewPage(final boolean newStartOnNewPage) {
        if (!Objects.equals(newStartOnNewPage, this.node.isStartOnNewPage())) {
            this.node.setStartOnNewPage(newStartOnNewPage);
            this.node.getTemplateNode().fireNodeChanged();
        }
    }

    /**
     * The three fixed entries always come first, followed by the aliases the template's style map
     * returns for SECTION applicability. An alias starting with "Titre" is always kept, and any
     * other alias is kept unless it starts with "Section". For aliases "Titre2", "Section1" and
     * "Normal", the list ends as the three fixed entries, then "Titre2" and "Normal".
     */
    private void populateCombo(final Combo aStyleCombo) {
        // Special styles
        aStyleCombo.add("Titre n+1");
        aStyleCombo.add("Titre n");
        aStyleCombo.add("Titre n-1");
        
        // Add real styles from the style map, leaving out section styles
        for (final String style : this.node.getTemplateNode().getTemplateModel().getStyleMap().getAliases(Applicability.SECTION)) {
            if (style.startsWith("Titre")) {
                aStyleCombo.add(style);
            } else if (!style.startsWith("Section")) {
                // Exclude section styles
                aStyleCombo.add(style);
            }
        }
    }

    /**
     * Reads every parameter from the node and pushes it into the widgets, and also points the
     * proposal provider at the node's template node. SWT sends no Selection event for programmatic
     * select or setSelection calls, so refreshing the view does not run the change handlers.
     */
    private void updateView() {
        // Section style
        final int index = this.styleCombo.indexOf(this.node.getSectionStyle());
        if ((index >= 0) && (index < this.styleCombo.getItemCount())) {
            this.styleCombo.select(index);
        }

        // Section text
        this.textText.setText(this.node.getText());
        
        // Content provider
        this.contentProvider.setTemplateNode(this.node.getTemplateNode());

        // Auto start on new page
        this.startOnNewPageButton.setSelection(this.node.isStartOnNewPage());

        // Numbering
        this.numberingButton.setSelection(this.node.isNumbering());

        // Show icon 
        this.showIconButton.setSelection(this.node.isShowIcon());

        // Remove empty section
        final boolean removeEmptySection = this.node.isRemoveEmptySection();
        // One flag selects exactly one of the two radio buttons, and the alternative text field is
        // editable only when empty sections are kept.
        this.removeEmptySectionButton.setSelection(removeEmptySection);
        this.alternativeTextButton.setSelection(!removeEmptySection);
        this.alternativeText.setEnabled(!removeEmptySection);
        this.alternativeText.setText(this.node.getAlternativeText());
    }
}
