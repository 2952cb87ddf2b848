package com.ralvodex.module.documentpublisher.core.impl.standard.roots.presentation;

import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.i18n.I18nMessageService;
import com.ralvodex.module.documentpublisher.core.impl.standard.other.root.RootGUI;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.modelio.platform.ui.CoreFontRegistry;

/**
 * GUI for the presentation root node.
 * <p>
 * Inherits {@link RootGUI}.
 */
public class PresentationGUI extends RootGUI {
    /**
     * Wrapped presentation node
     */
    private PresentationNode node;
    /**
     * Checkbox for the PPTX compatibility
     */
    private Button pptxButton;
    /**
     * Checkbox for the ODP compatibility
     */
    private Button odpButton;

    /**
     * Creates a presentation GUI.
     * 
     * @param node the current node
     * @param parent the parent composite
     * @param style the composite style
     */
    public PresentationGUI(PresentationNode node, Composite parent, int style) {
        // If the superclass constructor calls the overridden extension methods, this.node is still
        // null at that point. It is assigned here, and the view is refreshed afterwards.
        super(node, parent, style);
        this.node = node;
        updateExtensionsView();
    }

    /**
     * Builds one group with a PPTX and an ODP checkbox. Each checkbox writes straight to the
     * matching node parameter.
     */
    @Override
    protected List<Composite> createExtensions(Composite parent) {
        // Format options group
        Group kindGroup = new Group(this, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        kindGroup.setLayout(gridLayout);
        kindGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        kindGroup.setText(I18nMessageService.getString("node.Presentation.formats.label"));
        // The font is bold at scale 1.0, so only the weight changes.
        kindGroup.setFont(CoreFontRegistry.getModifiedFont(kindGroup.getFont(), SWT.BOLD, 1.0f));

        // PPTX option button
        this.pptxButton = new Button(kindGroup, SWT.CHECK);
        this.pptxButton.setText(I18nMessageService.getString("node.Presentation.formats.pptx.label"));
        this.pptxButton.setToolTipText(I18nMessageService.getString("node.Presentation.formats.pptx.tooltip"));
        this.pptxButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // The selection is read when the event fires, so the handler receives the new checked
        // state.
        this.pptxButton.addListener(SWT.Selection, evt -> onChangePptxCompatibility(this.pptxButton.getSelection()));

        // ODP option button
        this.odpButton = new Button(kindGroup, SWT.CHECK);
        this.odpButton.setText(I18nMessageService.getString("node.Presentation.formats.odp.label"));
        this.odpButton.setToolTipText(I18nMessageService.getString("node.Presentation.formats.odp.tooltip"));
        this.odpButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        this.odpButton.addListener(SWT.Selection, evt -> onChangeOdpCompatibility(this.odpButton.getSelection()));

        return Arrays.asList(kindGroup);
    }

    /**
     * Method called when PPTX option button is pushed.
     * 
     * @param value the new PPTX option button state.
     */
    public void onChangePptxCompatibility(boolean value) {
        // The parameter is written and a change fired only when the state differs from the stored
        // value. Re-applying the same value sends no notification.
        if (!Objects.equals(value, this.node.isPptxCompatible())) {
            this.node.setPptxCompatible(value);
            this.node.getTemplateNode().fireNodeChanged();
        }
    }

    /**
     * Method called when ODP option button is pushed.
     * 
     * @param value the new ODP option button state.
     */
    public void onChangeOdpCompatibility(boolean value) {
        // Same rule as for PPTX: no write and no notification when the value is unchanged.
        if (!Objects.equals(value, this.node.isOdpCompatible())) {
            this.node.setOdpCompatible(value);
            this.node.getTemplateNode().fireNodeChanged();
        }
    }

    @Override
    protected void setExtensionsData(ITemplateNode templateNode) {
        // Rewraps the given template node. Later reads and writes go to it, not to the node passed
        // to the constructor.
        this.node = new PresentationNode(templateNode);
    }

    @Override
    protected void updateExtensionsView() {
        // Covers the period before the constructor assigns this.node.
        if (this.node != null) {
            this.pptxButton.setSelection(this.node.isPptxCompatible());
            this.odpButton.setSelection(this.node.isOdpCompatible());
        }
    }
}
