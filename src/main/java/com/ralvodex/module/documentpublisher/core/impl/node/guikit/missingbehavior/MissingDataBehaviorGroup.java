package com.ralvodex.module.documentpublisher.core.impl.node.guikit.missingbehavior;

import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.i18n.I18nMessageService;

import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.modelio.platform.ui.CoreFontRegistry;

/**
 * Group panel choosing what a production node does when its data is missing on an element: write
 * nothing, or write a replacement text. It serves every node type whose parameters follow
 * {@link MissingDataBehaviorModel}.
 * <p>
 * Build it with {@link #createUi(Composite, String)}, then call {@link #setData(ITemplateNode)}
 * each time the edited node changes. A setting is written, and the node change fired, only when
 * it differs from the stored one; the text is committed when its field loses focus.
 */
public class MissingDataBehaviorGroup {
    private Ui ui;

    /**
     * Starts on a null-node model, so events before setData change nothing.
     */
    private Controler controler = new Controler(new MissingDataBehaviorModel(null));

    public MissingDataBehaviorGroup() {
    }

    /**
     * Creates the group.
     * @param parent the parent composite.
     * @param title the group title.
     * @return the group composite.
     */
    public Composite createUi(Composite parent, String title) {
        this.ui = new Ui(parent, title, this.controler);
        return this.ui.getControl();
    }

    /**
     * Sets the template node whose settings are shown and edited.
     * @param node the template node.
     */
    public void setData(ITemplateNode node) {
        MissingDataBehaviorModel model = new MissingDataBehaviorModel(node);
        this.controler.setModel(model);
        this.ui.updateView(model);
    }

    /**
     * The widgets: two radio buttons and the replacement text field.
     */
    private static class Ui {
        private Group group;

        private Button ignoreButton;

        private Button replaceButton;

        private Text replacementText;

        public Ui(Composite parent, String title, final Controler controler) {
            this.group = new Group(parent, SWT.NONE);
            GridLayout gridLayout = new GridLayout(2, false);
            gridLayout.marginLeft = 8;
            this.group.setLayout(gridLayout);
            this.group.setText(title);
            this.group.setFont(CoreFontRegistry.getModifiedFont(this.group.getFont(), SWT.BOLD, 1.0f));

            this.ignoreButton = new Button(this.group, SWT.RADIO);
            this.ignoreButton.setText(I18nMessageService.getString("missingBehavior.ignore"));
            this.ignoreButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
            // Radio buttons send Selection when selected and when deselected; only the selected
            // one is forwarded.
            this.ignoreButton.addListener(SWT.Selection, evt -> {
                if (this.ignoreButton.getSelection()) {
                    controler.onIgnoreChange(true);
                    this.replacementText.setEnabled(false);
                }
            });

            this.replaceButton = new Button(this.group, SWT.RADIO);
            this.replaceButton.setText(I18nMessageService.getString("missingBehavior.replace"));
            this.replaceButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
            this.replaceButton.addListener(SWT.Selection, evt -> {
                if (this.replaceButton.getSelection()) {
                    controler.onIgnoreChange(false);
                    this.replacementText.setEnabled(true);
                }
            });

            this.replacementText = new Text(this.group, SWT.BORDER);
            this.replacementText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            this.replacementText.setToolTipText(I18nMessageService.getString("missingBehavior.replace.tooltip"));
            this.replacementText.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    controler.onTextChange(Ui.this.replacementText.getText());
                }
            });
        }

        public Composite getControl() {
            return this.group;
        }

        /**
         * Shows the model's settings; the text field is editable only when missing data is
         * replaced.
         */
        public void updateView(MissingDataBehaviorModel model) {
            boolean ignore = model.isIgnore();
            this.ignoreButton.setSelection(ignore);
            this.replaceButton.setSelection(!ignore);
            this.replacementText.setText(model.getText());
            this.replacementText.setEnabled(!ignore);
        }
    }

    /**
     * Writes a view change into the model only when it differs from the stored setting.
     */
    private static class Controler {
        private MissingDataBehaviorModel model;

        public Controler(MissingDataBehaviorModel model) {
            this.model = model;
        }

        public void setModel(MissingDataBehaviorModel model) {
            this.model = model;
        }

        public void onIgnoreChange(boolean ignore) {
            if (ignore != this.model.isIgnore()) {
                this.model.setIgnore(ignore);
            }
        }

        public void onTextChange(String text) {
            if (!Objects.equals(text, this.model.getText())) {
                this.model.setText(text);
            }
        }
    }
}
