package com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.rendering;

import com.ralvodex.module.documentpublisher.core.i18n.I18nMessageService;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.MdaPropertyProductionNode;

import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * One labelled text option of a rendering panel, on a two-column grid. The text is committed when
 * the field loses focus, and only a changed value is written into the node, which then fires its
 * change. Before a node is set, focus events change nothing.
 */
class TextOption {
    private final Text text;

    private final Function<MdaPropertyProductionNode, String> getter;

    private final BiConsumer<MdaPropertyProductionNode, String> setter;

    private MdaPropertyProductionNode node;

    /**
     * @param parent a composite with a two-column grid layout.
     * @param key the message key prefix of the label ("key.label") and tooltip ("key.tooltip").
     * @param getter reads the option from a node.
     * @param setter writes the option into a node.
     */
    TextOption(Composite parent, String key, Function<MdaPropertyProductionNode, String> getter,
            BiConsumer<MdaPropertyProductionNode, String> setter) {
        this.getter = getter;
        this.setter = setter;
        Label label = new Label(parent, SWT.NONE);
        label.setText(I18nMessageService.getString(key + ".label"));
        label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        this.text = new Text(parent, SWT.BORDER);
        this.text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        this.text.setToolTipText(I18nMessageService.getString(key + ".tooltip"));
        this.text.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                onChange(TextOption.this.text.getText());
            }
        });
    }

    private void onChange(String value) {
        if (this.node != null && !Objects.equals(value, this.getter.apply(this.node))) {
            this.setter.accept(this.node, value);
            this.node.getTemplateNode().fireNodeChanged();
        }
    }

    /**
     * Points the option at a node and shows the node's value.
     */
    void setData(MdaPropertyProductionNode newNode) {
        this.node = newNode;
        String value = this.getter.apply(newNode);
        this.text.setText(value != null ? value : "");
    }

    void setEnabled(boolean enabled) {
        this.text.setEnabled(enabled);
    }
}
