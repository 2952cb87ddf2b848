/*
 * Builds an SWT editing panel for a web diagram template node and keeps it in step with the node's
 * parameters in both directions. The constructor builds every widget in createContent and then
 * fills them in updateView; this order matters because updateView writes into each field and
 * repoints the shared proposal provider. Each field's listener calls an on...Change handler. The
 * handler compares the new value with the stored one and, only when they differ, writes it through
 * the WebDiagramNode facade and calls fireNodeChanged. Link-mode and map-flag changes also rerun
 * updateView so the dependent fields switch between editable and read-only. setData points the
 * same widgets at another template node.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.web.webdiagram;

import com.ralvodex.module.documentpublisher.core.api.node.DefaultNodeGUI;
import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.IDocumentWriter;
import com.ralvodex.module.documentpublisher.core.i18n.I18nMessageService;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.guikit.TextContentProposalProvider;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.guikit.TokenTextStyledText;

import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.modelio.platform.ui.CoreFontRegistry;
import org.modelio.platform.ui.UIColor;

public class WebDiagramGUI extends DefaultNodeGUI {

    /**
     * Token fields for the caption and the three link patterns get content proposals from
     * textProposalProvider. Their text is saved to the node only when the control loses focus.
     */
    private TokenTextStyledText captionText;
    private Button defineMapButton;

    /**
     * Plain multi-line text for the map code, with no proposal support. It is editable only while
     * the map-defined check box is on.
     */
    private Text mappingCodeText;
    /**
     * Facade over the template node being edited. setData replaces it, so handlers must read
     * through this field rather than through a saved copy.
     */
    private WebDiagramNode node;
    private Combo resizeCombo;
    /**
     * Created in createPresentationGroup and installed on four token controls. It is null until
     * then, so createContent must build the presentation group before the map group.
     */
    private TextContentProposalProvider textProposalProvider;

    private TokenTextStyledText onclickPatternText;
    private Combo hrefTargetCombo;
    /**
     * The radio pair is the only source of the link mode: onLinkModeChange reads only jsLinks, and
     * staticLinks being selected simply means jsLinks is not.
     */
    private Button jsLinks;
    private Button staticLinks;
    private TokenTextStyledText hrefPatternText;
    private TokenTextStyledText ondblclickPatternText;

    /**
     * Widgets must exist before updateView fills them, so createContent runs first. updateView
     * then copies every stored value into the fields and sets which fields are enabled.
     */
    public WebDiagramGUI(WebDiagramNode node, Composite parent, int style) {
        super(parent, style);
        this.node = node;
        createContent();
        updateView();
    }

    /**
     * React to event: caption text changed by the user
     * 
     * @param newText new value
     */
    protected void onCaptionChange(String newText) {
        // Save new value
        if (!Objects.equals(newText, node.getCaption())) {
            // Skipping equal values keeps a focus loss without edits from calling fireNodeChanged.
            node.setCaption(newText);
            node.getTemplateNode().fireNodeChanged();
        }
    }

    /**
     * React to event: mapping code text changed by the user
     * 
     * @param newText new value
     */
    protected void onMappingCodeChange(String newText) {
        // Save new value
        if (!Objects.equals(newText, node.getMappingCode())) {
            node.setMappingCode(newText);
            node.getTemplateNode().fireNodeChanged();
        }
    }

    /**
     * One column: the presentation group takes only the height it needs, while the map group takes
     * the remaining vertical space so the multi-line mapping text can grow.
     */
    private void createContent() {
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        setLayout(gridLayout);

        Group presentationGroup = createPresentationGroup(this);
        presentationGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        Group mapGroup = createMapGroup(this);
        mapGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    }

    /**
     * React to event: resize policy combo text changed by the user
     * 
     * @param newText new value
     */
    private void onResizeChange(String newText) {
        // Save new value
        if (!Objects.equals(newText, node.getResizingPolicy().toString())) {
            // The combo text is compared with the parsed policy's toString, not with the raw
            // stored string. A single choice can reach this method from both the selection
            // listener and the modify listener; the second call finds the value equal and fires
            // nothing.
            node.setResizingPolicy(newText);
            node.getTemplateNode().fireNodeChanged();
        }
    }

    /**
     * React to event: mapping code defined checkbox changed by the user
     * 
     * @param newIsMapDefined new value
     */
    private void onSetMapDefined(boolean newIsMapDefined) {
        // Save new value
        if (!Objects.equals(Boolean.valueOf(newIsMapDefined), Boolean.valueOf(node.isMapSpecified()))) {
            // updateView must follow because the mapping text's enabled state and colours depend
            // on this flag.
            node.setMapSpecified(newIsMapDefined);
            node.getTemplateNode().fireNodeChanged();
            updateView();
        }
    }

    /**
     * Refresh GUI with model values
     */
    private void updateView() {
        // Both flags are read once here and drive all the enablement below.
        boolean jsLink = node.isJavaScriptLink();
        boolean isMapSpecified = node.isMapSpecified();

        // The one proposal provider serves every token field, so repointing it serves them all.
        textProposalProvider.setTemplateNode(node.getTemplateNode());
        captionText.setText(node.getCaption());
        // Setting the combo text can raise its modify listener. onResizeChange then sees an equal
        // value and does not mark the node changed.
        resizeCombo.setText(node.getResizingPolicy().toString());

        // Both radios are set from the one flag, so exactly one of them shows as selected.
        staticLinks.setSelection(!jsLink);
        jsLinks.setSelection(jsLink);

        hrefPatternText.setText(node.getLinkPattern());
        hrefTargetCombo.setText(node.getLinkTarget());

        onclickPatternText.setText(node.getOnClickPattern());
        ondblclickPatternText.setText(node.getOnDoubleClickPattern());

        mappingCodeText.setText(node.getMappingCode());

        // Static mode (jsLink false) enables the href pattern and target and greys out the two
        // JavaScript patterns; JavaScript mode does the reverse. Disabled fields keep their stored
        // text, so switching back shows it unchanged.
        hrefPatternText.getControl().setEnabled(!jsLink);
        hrefPatternText.getControl().setBackground(!jsLink ? UIColor.TEXT_WRITABLE_BG : UIColor.TEXT_READONLY_BG);
        hrefPatternText.getControl().setForeground(!jsLink ? UIColor.TEXT_WRITABLE_FG : UIColor.TEXT_READONLY_FG);        
        hrefTargetCombo.setEnabled(!jsLink);
        onclickPatternText.getControl().setEnabled(jsLink);
        onclickPatternText.getControl().setBackground(jsLink ? UIColor.TEXT_WRITABLE_BG : UIColor.TEXT_READONLY_BG);
        onclickPatternText.getControl().setForeground(jsLink ? UIColor.TEXT_WRITABLE_FG : UIColor.TEXT_READONLY_FG);
        ondblclickPatternText.getControl().setEnabled(jsLink);
        ondblclickPatternText.getControl().setBackground(jsLink ? UIColor.TEXT_WRITABLE_BG : UIColor.TEXT_READONLY_BG);
        ondblclickPatternText.getControl().setForeground(jsLink ? UIColor.TEXT_WRITABLE_FG : UIColor.TEXT_READONLY_FG);        
        defineMapButton.setSelection(isMapSpecified);
        // The map code stays visible but is read-only unless a map is specified. For example, with
        // the default flag false, the default code text is shown greyed out.
        mappingCodeText.setEnabled(isMapSpecified);
        mappingCodeText.setBackground(isMapSpecified ? UIColor.TEXT_WRITABLE_BG : UIColor.TEXT_READONLY_BG);
        mappingCodeText.setForeground(isMapSpecified ? UIColor.TEXT_WRITABLE_FG : UIColor.TEXT_READONLY_FG);

    }

    @Override
    public void setData(ITemplateNode templateNode) {
        // The widgets are reused and only the facade is replaced. updateView repoints the proposal
        // provider and reloads every field from the new template node.
        this.node = new WebDiagramNode(templateNode);
        updateView();
    }

    /**
     * A two-column grid of label and field pairs for the caption and the resize policy.
     */
    private Group createPresentationGroup(Composite parent) {
        Group group = new Group(parent, SWT.BORDER);
        group.setText(I18nMessageService.getString("node.WebDiagram.rendering.group.label"));
        group.setLayout(new GridLayout(2, false));
        group.setFont(CoreFontRegistry.getModifiedFont(group.getFont(), SWT.BOLD, 1.0F));

        Label captionLabel = new Label(group, SWT.NONE);
        captionLabel.setText(I18nMessageService.getString("node.WebDiagram.rendering.caption.label"));

        // The caption is saved only on focus loss, so typing does not raise a change on every
        // keystroke.
        this.captionText = new TokenTextStyledText(group, SWT.BORDER);
        captionText.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        captionText.getControl().setToolTipText(I18nMessageService.getString("node.WebDiagram.rendering.caption.tooltip"));
        captionText.getControl().addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                onCaptionChange(captionText.getText());
            }
        });
        // Initialize the proposal provider
        textProposalProvider = new TextContentProposalProvider(node.getTemplateNode());
        // Only the caption gets the provider here. createMapGroup installs this same instance on
        // the other three token fields, which is why this group must be built first.
        textProposalProvider.install(captionText.getControl());

        Label resizeLabel = new Label(group, SWT.NONE);
        resizeLabel.setText(I18nMessageService.getString("node.WebDiagram.rendering.resize.label"));

        // DROP_DOWN keeps the combo editable, so a value outside the list can be typed in.
        resizeCombo = new Combo(group, SWT.DROP_DOWN | SWT.H_SCROLL | SWT.V_SCROLL);
        resizeCombo.setToolTipText(I18nMessageService.getString("node.WebDiagram.rendering.resize.tooltip"));
        // A pick from the list is saved at once from the combo text.
        resizeCombo.addListener(SWT.Selection, evt -> onResizeChange(resizeCombo.getText()));
        resizeCombo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        resizeCombo.add(IDocumentWriter.ImageResizePolicy.AUTO.toString());
        resizeCombo.add(IDocumentWriter.ImageResizePolicy.DOCUMENT.toString());
        resizeCombo.add(IDocumentWriter.ImageResizePolicy.NO_RESIZE.toString());
        resizeCombo.add("600.0*600.0"); //$NON-NLS-1$

        // Runs on every edit of the combo text. Text accepted by ImageResizePolicy.isValid is
        // shown in the normal list colour and saved at once. Other text turns red and is not
        // saved, so the node keeps its last valid policy until the text is valid again.
        resizeCombo.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(final ModifyEvent e) {
                final Combo combo = (Combo) e.getSource();
                final String newText = combo.getText();

                if (IDocumentWriter.ImageResizePolicy.isValid(newText)) {
                    combo.setForeground(combo.getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
                    onResizeChange(newText);
                } else {
                    combo.setForeground(combo.getDisplay().getSystemColor(SWT.COLOR_RED));
                }
            }
        });

        return group;
    }

    /**
     * Holds the link-mode radios, the three link fields and the map section. The check box and the
     * mapping text span both grid columns.
     */
    private Group createMapGroup(Composite parent) {
        Group group = new Group(parent, SWT.BORDER);
        group.setText(I18nMessageService.getString("node.WebDiagram.mapping.group.label"));
        group.setLayout(new GridLayout(2, false));
        group.setFont(CoreFontRegistry.getModifiedFont(group.getFont(), SWT.BOLD, 1.0F));

        // Selecting one radio deselects the other, and SWT sends a selection event to both. Each
        // event ends in onLinkModeChange, whose equality check makes the second call do nothing.
        staticLinks = new Button(group, SWT.RADIO);
        staticLinks.setText(I18nMessageService.getString("node.WebDiagram.mapping.hreflink.label"));
        staticLinks.setToolTipText(I18nMessageService.getString("node.WebDiagram.mapping.hreflink.tooltip"));
        staticLinks.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Changing the mode calls updateView, which refreshes the field enablement.
                onLinkModeChange();
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                // ignore
            }
        });

        jsLinks = new Button(group, SWT.RADIO);
        jsLinks.setText(I18nMessageService.getString("node.WebDiagram.mapping.jslink.label"));
        jsLinks.setToolTipText(I18nMessageService.getString("node.WebDiagram.mapping.jslink.tooltip"));
        jsLinks.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                onLinkModeChange();
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                // ignore
            }
        });

        Label label = new Label(group, SWT.NONE);
        label.setText(I18nMessageService.getString("node.WebDiagram.mapping.linkpattern.href.label"));

        hrefPatternText = new TokenTextStyledText(group, SWT.BORDER);
        hrefPatternText.getControl().setToolTipText(I18nMessageService.getString("node.WebDiagram.mapping.linkpattern.tooltip"));
        hrefPatternText.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        // Every token field shares the proposal provider of the caption.
        textProposalProvider.install(hrefPatternText.getControl());
        // Reads the text from the event's widget, which is this field's StyledText control.
        hrefPatternText.getControl().addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                onHrefPatternChange(((StyledText) evt.widget).getText());
            }
        });

        label = new Label(group, SWT.NONE);
        label.setText(I18nMessageService.getString("node.WebDiagram.mapping.hreftarget.label"));

        hrefTargetCombo = new Combo(group, SWT.DROP_DOWN | SWT.H_SCROLL | SWT.V_SCROLL);
        hrefTargetCombo.setToolTipText(I18nMessageService.getString("node.WebDiagram.mapping.hreftarget.tooltip"));
        // List selections are saved at once, and a target typed into the combo when it loses
        // focus.
        hrefTargetCombo.addListener(SWT.Selection, evt -> onLinkTargetChange(hrefTargetCombo.getText()));
        hrefTargetCombo.addListener(SWT.FocusOut, evt -> onLinkTargetChange(hrefTargetCombo.getText()));
        hrefTargetCombo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        // Standard HTML frame target names are listed; any other target can be typed in.
        hrefTargetCombo.add("_blank"); //$NON-NLS-1$
        hrefTargetCombo.add("_parent"); //$NON-NLS-1$
        hrefTargetCombo.add("_self"); //$NON-NLS-1$
        hrefTargetCombo.add("_top"); //$NON-NLS-1$        

        label = new Label(group, SWT.NONE);
        label.setText(I18nMessageService.getString("node.WebDiagram.mapping.onclick.label")); //$NON-NLS-1$

        onclickPatternText = new TokenTextStyledText(group, SWT.BORDER);
        onclickPatternText.getControl().setToolTipText(I18nMessageService.getString("node.WebDiagram.mapping.onclick.tooltip"));
        onclickPatternText.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        textProposalProvider.install(onclickPatternText.getControl());
        onclickPatternText.getControl().addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                onOnClickPatternChange(((StyledText) evt.widget).getText());
            }
        });

        label = new Label(group, SWT.NONE);
        label.setText(I18nMessageService.getString("node.WebDiagram.mapping.ondblclick.label")); //$NON-NLS-1$

        ondblclickPatternText = new TokenTextStyledText(group, SWT.BORDER);
        ondblclickPatternText.getControl().setToolTipText(I18nMessageService.getString("node.WebDiagram.mapping.ondblclick.tooltip"));
        ondblclickPatternText.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        textProposalProvider.install(ondblclickPatternText.getControl());
        ondblclickPatternText.getControl().addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                onOnDoubleClickPatternChange(((StyledText) evt.widget).getText());
            }
        });
        
        // Spans both columns with a 20-pixel top indent that sets the map section apart.
        defineMapButton = new Button(group, SWT.CHECK);
        defineMapButton.setText(I18nMessageService.getString("node.WebDiagram.mapping.defineMap.label"));
        GridData gd = new GridData(SWT.FILL, SWT.FILL, false, false, 2, 1);
        gd.verticalIndent = 20;
        defineMapButton.setLayoutData(gd);
        // Toggling saves the flag and, through onSetMapDefined, refreshes whether the mapping text
        // is editable.
        defineMapButton.addListener(SWT.Selection, evt -> onSetMapDefined(defineMapButton.getSelection()));

        this.mappingCodeText = new Text(group, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.WRAP);
        mappingCodeText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

        // Like the token fields, the map code is saved on focus loss.
        mappingCodeText.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent evt) {

                onMappingCodeChange(((Text) evt.widget).getText());
            }
        });
        return group;
    }

    /**
     * Fed by the href field's focus loss. The stored pattern is kept even while JavaScript mode
     * disables the field.
     */
    protected void onHrefPatternChange(String newText) {
        if (!Objects.equals(newText, node.getLinkPattern())) {
            node.setLinkPattern(newText);
            node.getTemplateNode().fireNodeChanged();
        }        
    }

    /**
     * Both the Selection and FocusOut listeners call this, often with the same text. The equality
     * check lets only the first call fire a change.
     */
    private void onLinkTargetChange(String value) {
        if (!Objects.equals(value, node.getLinkTarget())) {
            node.setLinkTarget(value);
            node.getTemplateNode().fireNodeChanged();
        }
    }

    /**
     * Reads jsLinks whichever radio fired, since the pair is exclusive. updateView runs only on a
     * real change, and it swaps which link fields are editable.
     */
    protected void onLinkModeChange() {
        boolean value = jsLinks.getSelection();
        if (!Objects.equals(Boolean.valueOf(value), Boolean.valueOf(node.isJavaScriptLink()))) {
            node.setJavaScriptLink(value);
            node.getTemplateNode().fireNodeChanged();
            updateView();
        }
    }

    /**
     * Fed by the double-click field's focus loss; a change fires only when the text differs.
     */
    protected void onOnDoubleClickPatternChange(String newText) {
        if (!Objects.equals(newText, node.getOnDoubleClickPattern())) {
            node.setOnDoubleClickPattern(newText);
            node.getTemplateNode().fireNodeChanged();
        }        
    }

    /**
     * Fed by the single-click field's focus loss, with the same equality guard as the double-click
     * handler.
     */
    protected void onOnClickPatternChange(String newText) {
        if (!Objects.equals(newText, node.getOnClickPattern())) {
            node.setOnClickPattern(newText);
            node.getTemplateNode().fireNodeChanged();
        }        
    }
}
