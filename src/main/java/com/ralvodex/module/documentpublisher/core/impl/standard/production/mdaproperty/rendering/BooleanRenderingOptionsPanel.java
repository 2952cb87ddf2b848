package com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.rendering;

import com.ralvodex.module.documentpublisher.core.i18n.I18nMessageService;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.MdaPropertyProductionNode;

import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/** 
 * Panel used to select the value to render when the property is a Boolean.<br>
 * This panel displays two text widgets to fill to set the values to render when boolean is true or false.<br>
 * <p>
 * This is problem specific as this is only used when a Boolean property of {@link MdaPropertyProductionNode} which is selected.<br>
 * The "rendering options" are the values set by this panel that can be stored into the node.
 * <p>
 * When the template node changes, the user need to call the  {@link #setData(MdaPropertyProductionNode)} method.<br>
 * To get the created composite, call the {@link #getControl()} method.
 */
public class BooleanRenderingOptionsPanel implements IRenderingOptionsPanel {
    private Ui ui;

    /**
     * Starts on a null-node model so focus events before setData are ignored by the model.
     */
    private Controler controler = new Controler(new Model(null));

    /** 
     * Constructor.
     * @param parent the owner of the widget
     */
    public BooleanRenderingOptionsPanel(Composite parent) {
        this.ui = new Ui(parent, this.controler);
    }

    @Override
    public void setData(final MdaPropertyProductionNode node) {
        // The controller gets the new model before the view is refreshed, so later focus-loss
        // events write to the current node.
        Model model = new Model(node);
        this.controler.setModel(model);
        this.ui.updateView(model);
    }

    @Override
    public Control getControl() {
        return this.ui.getControl();
    }

    /** 
     * The view class that know the fields, creates the view and react to input changes.
     */
    private static class Ui {
        private Composite composite;

        private Text falseText;

        private Text trueText;

        public Ui(Composite parent, final Controler controler) {
            this.composite = new Composite(parent, SWT.NONE);
            GridLayout gridLayout = new GridLayout(2, true);
            gridLayout.marginLeft = 8;
            gridLayout.marginTop = 10;
            this.composite.setLayout(gridLayout);

            Label trueLabel = new Label(this.composite, SWT.NONE);
            trueLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
            trueLabel.setText(I18nMessageService.getString("node.MdaPropertyProduction.boolean.truealias.label"));
            this.trueText = new Text(this.composite, SWT.BORDER);
            this.trueText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
            this.trueText.setToolTipText(I18nMessageService.getString("node.MdaPropertyProduction.boolean.truealias.tooltip"));
            // The value is committed only when the field loses focus, not on each keystroke; text
            // typed while the panel is discarded without losing focus is not stored.
            this.trueText.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    super.focusLost(e);
                    controler.onTrueAliasChange(((Text) e.getSource()).getText());
                }
            });

            Label falseLabel = new Label(this.composite, SWT.NONE);
            falseLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
            falseLabel.setText(I18nMessageService.getString("node.MdaPropertyProduction.boolean.falsealias.label"));
            this.falseText = new Text(this.composite, SWT.BORDER);
            this.falseText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
            this.falseText.setToolTipText(I18nMessageService.getString("node.MdaPropertyProduction.boolean.falsealias.tooltip"));
            this.falseText.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    super.focusLost(e);
                    controler.onFalseAliasChange(((Text) e.getSource()).getText());
                }
            });

        }

        /** 
         * Get the panel widget.
         * <p>
         * It may be inserted in a dialog or whatever composite.
         * @return the panel widget.
         */
        public Composite getControl() {
            return this.composite;
        }

        /** 
         * Update the view content according to the model.
         * @param model the model that contains data to be displayed.
         */
        public void updateView(Model model) {
            // Filling the texts does not trigger the focus listeners, so a refresh never writes
            // back to the node.
            this.trueText.setText(model.getBooleanTrueAlias());
            this.falseText.setText(model.getBooleanFalseAlias());
        }

    }

    /** 
     * The model class on which the view works.
     */
    private static class Model {
        private MdaPropertyProductionNode node;

        /** 
         * Constructor.
         * @param node the selected node (null allowed).
         */
        public Model(MdaPropertyProductionNode node) {
            this.node = node;
        }

        /** 
         * Get the value of the false alias attribute
         * @return the value of the attribute
         */
        public String getBooleanFalseAlias() {
            // With no node the alias reads as empty, so the text fields show blank.
            return this.node != null ? this.node.getBooleanFalseAlias() : "";
        }

        /** 
         * Set the value of the false alias attribute
         * @param alias the value to set
         */
        public void setBooleanFalseAlias(String alias) {
            // Without a node the change is dropped silently; with one, a change event is fired so
            // listeners see the new alias.
            if (this.node != null) {
                this.node.setBooleanFalseAlias(alias);
                this.node.getTemplateNode().fireNodeChanged();
            }
        }

        /** 
         * Get the value of the true alias attribute
         * @return the value of the attribute
         */
        public String getBooleanTrueAlias() {
            return this.node != null ? this.node.getBooleanTrueAlias() : "";
        }

        /** 
         * Set the value of the true alias attribute
         * @param alias the value to set
         */
        public void setBooleanTrueAlias(String alias) {
            if (this.node != null) {
                this.node.setBooleanTrueAlias(alias);
                this.node.getTemplateNode().fireNodeChanged();
            }
        }

    }

    /** 
     * The controler that react to view events and changes of the model.
     */
    private static class Controler {
        private Model model;

        /** 
         * Constructor.
         * @param model the model to use (null not allowed).
         */
        public Controler(Model model) {
            this.model = model;
        }

        /** 
         * Set the model to work on.
         * @param model the model to work on (never null)
         */
        public void setModel(Model model) {
            this.model = model;
        }

        /** 
         * Called when the false alias attribute value is changed.
         * Only modify the model content actually changed.
         * @param text the new value of the attribute
         */
        public void onFalseAliasChange(String text) {
            // Skips the write and the change event when the text equals the stored alias, e.g.
            // when focus leaves an untouched field.
            if (!Objects.equals(this.model.getBooleanFalseAlias(), text))
                this.model.setBooleanFalseAlias(text);
        }

        /** 
         * Called when the true alias attribute value is changed.
         * Only modify the model content actually changed.
         * @param text the new value of the attribute
         */
        public void onTrueAliasChange(String text) {
            if (!Objects.equals(this.model.getBooleanTrueAlias(), text))
                this.model.setBooleanTrueAlias(text);
        }

    }

}
