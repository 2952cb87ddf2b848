package com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.rendering;

import com.ralvodex.module.documentpublisher.core.i18n.I18nMessageService;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.MdaPropertyProductionNode;

import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Options panel for multi-valued string properties: the generation mode, either one paragraph per
 * value ({@link #PARAGRAPH_MODE}) or all values in one paragraph ({@link #INLINE_MODE}), written
 * as the start separator, the values joined by the separator, and the end separator. The
 * separators are editable only in the inline mode.
 */
public class MultiStringRenderingOptionsPanel implements IRenderingOptionsPanel {
    /**
     * Mode value: one paragraph per value.
     */
    public static final String PARAGRAPH_MODE = "PAR";

    /**
     * Mode value: the values in one paragraph, between the start and end separators.
     */
    public static final String INLINE_MODE = "INLINE";

    private final Composite composite;

    private Button paragraphButton;

    private Button inlineButton;

    private TextOption start;

    private TextOption separator;

    private TextOption end;

    private MdaPropertyProductionNode node;

    /**
     * @param parent the owner of the panel.
     */
    public MultiStringRenderingOptionsPanel(Composite parent) {
        this.composite = new Composite(parent, SWT.NONE);
        GridLayout gridLayout = new GridLayout(2, false);
        gridLayout.marginLeft = 8;
        gridLayout.marginTop = 10;
        this.composite.setLayout(gridLayout);
        createOptions(this.composite);
        this.paragraphButton = new Button(this.composite, SWT.RADIO);
        this.paragraphButton.setText(I18nMessageService.getString("node.MdaPropertyProduction.multi.mode.par"));
        this.paragraphButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        this.paragraphButton.addListener(SWT.Selection, e -> {
            if (this.paragraphButton.getSelection()) {
                onSetMode(PARAGRAPH_MODE);
            }
        });
        this.inlineButton = new Button(this.composite, SWT.RADIO);
        this.inlineButton.setText(I18nMessageService.getString("node.MdaPropertyProduction.multi.mode.inline"));
        this.inlineButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        this.inlineButton.addListener(SWT.Selection, e -> {
            if (this.inlineButton.getSelection()) {
                onSetMode(INLINE_MODE);
            }
        });
        this.start = new TextOption(this.composite, "node.MdaPropertyProduction.multi.start",
                MdaPropertyProductionNode::getStartSeparator, MdaPropertyProductionNode::setStartSeparator);
        this.separator = new TextOption(this.composite, "node.MdaPropertyProduction.multi.separator",
                MdaPropertyProductionNode::getSeparator, MdaPropertyProductionNode::setSeparator);
        this.end = new TextOption(this.composite, "node.MdaPropertyProduction.multi.end",
                MdaPropertyProductionNode::getEndSeparator, MdaPropertyProductionNode::setEndSeparator);
    }

    /**
     * Adds the options shown above the mode; this panel has none.
     * @param parent the panel composite, with a two-column grid layout.
     */
    protected void createOptions(Composite parent) {
        // no option before the mode
    }

    private void onSetMode(String mode) {
        if (this.node != null && !Objects.equals(mode, this.node.getMultiGenerationMode())) {
            this.node.setMultiGenerationMode(mode);
            this.node.getTemplateNode().fireNodeChanged();
        }
        enableSeparators(INLINE_MODE.equals(mode));
    }

    private void enableSeparators(boolean enabled) {
        this.start.setEnabled(enabled);
        this.separator.setEnabled(enabled);
        this.end.setEnabled(enabled);
    }

    @Override
    public void setData(MdaPropertyProductionNode newNode) {
        this.node = newNode;
        boolean inline = INLINE_MODE.equals(newNode.getMultiGenerationMode());
        this.paragraphButton.setSelection(!inline);
        this.inlineButton.setSelection(inline);
        this.start.setData(newNode);
        this.separator.setData(newNode);
        this.end.setData(newNode);
        enableSeparators(inline);
    }

    @Override
    public Control getControl() {
        return this.composite;
    }
}
