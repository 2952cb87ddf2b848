/*
 * Builds and drives the SWT group that chooses how a date property of a property production node
 * is formatted. The Ui widgets forward user choices to the Controler, which compares them with the
 * Model and, only on a change, writes format and pattern into the node through Model.set, which
 * then fires the node change. setData binds a new Model to the same Controler and refreshes the
 * view in the locale of the template's selected language. Until setData is called, the Model has
 * no node, so reads give "" and writes are ignored.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.rendering;

import com.ralvodex.module.documentpublisher.core.i18n.I18nMessageService;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.MdaPropertyProductionNode;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.modelio.platform.ui.CoreFontRegistry;
import org.modelio.platform.ui.UIColor;

/**
 * Options panel for date-valued properties: radio buttons choose a predefined DateFormat style or
 * a custom SimpleDateFormat pattern, each with an example of today's date in the template's
 * language. Choosing a predefined style also stores its pattern; DEFAULT stores the MEDIUM one.
 */
public class DateRenderingOptionsPanel implements IRenderingOptionsPanel {
    /**
     * The predefined formats, in display order, with their DateFormat styles.
     */
    private static final String[] FORMATS = { "DEFAULT", "FULL", "LONG", "MEDIUM", "SHORT" };

    /**
     * Parallel to FORMATS by index, and it must keep the same length because the loops and arrays
     * are sized by FORMATS.length; index 0 (DEFAULT) maps to MEDIUM, so DEFAULT and MEDIUM show
     * the same example and store the same pattern.
     */
    private static final int[] STYLES = { DateFormat.MEDIUM, DateFormat.FULL, DateFormat.LONG, DateFormat.MEDIUM, DateFormat.SHORT };

    /**
     * Not part of FORMATS, so when the node's format is CUSTOM, updateView selects no predefined
     * button and only the custom one.
     */
    private static final String CUSTOM = "CUSTOM";

    private Ui ui;

    /**
     * Starts with a node-less model so listeners fired before setData change nothing.
     */
    private Controler controler = new Controler(new Model(null));

    /**
     * The controler field initializer has already run here, so the Ui's listeners capture a live
     * Controler; later setData calls only swap its model, and these listeners keep working.
     */
    public DateRenderingOptionsPanel(Composite parent) {
        this.ui = new Ui(parent, this.controler);
    }

    @Override
    public void setData(MdaPropertyProductionNode node) {
        // The model is replaced before the view is updated, so any listener fired during
        // updateView already writes to the new node.
        Model model = new Model(node);
        this.controler.setModel(model);
        String lang = node.getTemplateNode().getTemplateModel().getSelectedI18nTable().getLang();
        // In SWT, programmatic setSelection sends no Selection event, so showing the node's format
        // does not write it back.
        this.ui.updateView(model, Locale.forLanguageTag(lang));
    }

    @Override
    public Control getControl() {
        return this.ui.getControl();
    }

    /**
     * Wraps the possibly null node; with a null node, getFormat and getPattern return "" and set
     * does nothing.
     */
    private static class Model {
        private MdaPropertyProductionNode node;

        public Model(MdaPropertyProductionNode node) {
            this.node = node;
        }

        public String getFormat() {
            return this.node != null ? this.node.getDateFormat() : "";
        }

        public String getPattern() {
            return this.node != null ? this.node.getDatePattern() : "";
        }

        /**
         * Stores the format and its pattern, then tells the node's listeners once.
         */
        public void set(String format, String pattern) {
            if (this.node != null) {
                this.node.setDateFormat(format);
                this.node.setDatePattern(pattern);
                this.node.getTemplateNode().fireNodeChanged();
            }
        }
    }

    private static class Controler {
        private Model model;

        public Controler(Model model) {
            this.model = model;
        }

        public void setModel(Model model) {
            this.model = model;
        }

        /**
         * A predefined format stores the pattern of its style in the JVM default locale.
         */
        public void onSetFormat(int index) {
            // Reselecting the current format writes nothing and fires no change; for example, with
            // "LONG" stored, clicking LONG leaves the node untouched.
            if (!Objects.equals(FORMATS[index], this.model.getFormat())) {
                this.model.set(FORMATS[index], ((SimpleDateFormat) DateFormat.getDateInstance(STYLES[index])).toPattern());
            }
        }

        /**
         * Choosing custom keeps the stored pattern; only the format tag changes.
         */
        public void onSetCustomFormat() {
            if (!Objects.equals(CUSTOM, this.model.getFormat())) {
                this.model.set(CUSTOM, this.model.getPattern());
            }
        }

        public void onSetCustomPattern(String text) {
            // The format is kept as it is; only the pattern text changes, and only when it differs
            // from the stored one.
            if (!Objects.equals(this.model.getPattern(), text)) {
                this.model.set(this.model.getFormat(), text);
            }
        }
    }

    private static class Ui {
        /**
         * Created once, so every example label, predefined or custom, formats the same instant for
         * as long as the panel lives.
         */
        private final Date dateExample = new Date();

        private Group group;

        private Button[] buttons = new Button[FORMATS.length];

        private Label[] examples = new Label[FORMATS.length];

        private Button customButton;

        private Text customPattern;

        private Label customExample;

        /**
         * Used until setData supplies the template's locale, so examples built before then follow
         * the JVM default.
         */
        private Locale locale = Locale.getDefault();

        public Ui(Composite parent, Controler controler) {
            this.group = new Group(parent, SWT.NONE);
            this.group.setText(I18nMessageService.getString("node.MdaPropertyProduction.dateformat.group"));
            GridLayout gridLayout = new GridLayout(2, true);
            gridLayout.marginLeft = 10;
            this.group.setLayout(gridLayout);

            // One row per predefined format: the radio button and its example.
            for (int i = 0; i < FORMATS.length; i++) {
                // The loop variable cannot be captured by the lambda, so each listener gets its
                // own final copy of its row index.
                final int index = i;
                this.buttons[i] = new Button(this.group, SWT.RADIO);
                this.buttons[i].setText(I18nMessageService.getString("node.MdaPropertyProduction.dateformat." + FORMATS[i].toLowerCase(Locale.ROOT)));
                this.buttons[i].setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
                this.buttons[i].addListener(SWT.Selection, e -> {
                    // SWT sends Selection to the radio being deselected as well as to the one
                    // being selected, so only the newly selected button acts.
                    if (this.buttons[index].getSelection()) {
                        controler.onSetFormat(index);
                        this.customPattern.setEnabled(false);
                    }
                });
                this.examples[i] = createExample();
            }

            this.customButton = new Button(this.group, SWT.RADIO);
            this.customButton.setText(I18nMessageService.getString("node.MdaPropertyProduction.dateformat.custom"));
            this.customButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
            this.customButton.addListener(SWT.Selection, e -> {
                // The field follows the custom button both ways: it is enabled on selection and
                // disabled when another radio takes the selection.
                this.customPattern.setEnabled(this.customButton.getSelection());
                if (this.customButton.getSelection()) {
                    controler.onSetCustomFormat();
                }
            });
            this.customPattern = new Text(this.group, SWT.BORDER);
            this.customPattern.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
            this.customPattern.setToolTipText(I18nMessageService.getString("node.MdaPropertyProduction.dateformat.tip"));
            // The example follows the pattern as it is typed; an invalid pattern shows "???".
            this.customPattern.addListener(SWT.Modify, e -> showCustomExample());
            // The pattern is committed on focus loss, not on each keystroke, so the node changes
            // once per edit rather than for every partial pattern.
            this.customPattern.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    controler.onSetCustomPattern(Ui.this.customPattern.getText());
                }
            });
            // Empty cell so the custom example sits in the right column below the pattern field.
            new Label(this.group, SWT.NONE);
            this.customExample = createExample();
        }

        private Label createExample() {
            Label example = new Label(this.group, SWT.NONE);
            example.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
            example.setFont(CoreFontRegistry.getModifiedFont(example.getFont(), SWT.BOLD, 1.2f));
            example.setForeground(UIColor.BLUE);
            return example;
        }

        private void showCustomExample() {
            try {
                // SimpleDateFormat rejects an unquoted letter that is not a pattern letter, such
                // as "q", with IllegalArgumentException, which the catch turns into "???".
                this.customExample.setText(new SimpleDateFormat(this.customPattern.getText(), this.locale).format(this.dateExample));
            } catch (IllegalArgumentException e) {
                this.customExample.setText("???");
            }
        }

        public Composite getControl() {
            return this.group;
        }

        /**
         * Shows the node's format; the pattern field holds the stored pattern, which a predefined
         * format also sets, so leaving the field after choosing custom keeps it.
         */
        public void updateView(Model model, Locale newLocale) {
            this.locale = newLocale;
            String format = model.getFormat();
            for (int i = 0; i < FORMATS.length; i++) {
                // At most one button ends up selected; an empty or unknown format, such as the ""
                // of a node-less model, selects none.
                this.buttons[i].setSelection(FORMATS[i].equals(format));
                this.examples[i].setEnabled(this.buttons[i].getSelection());
                // Each example is rebuilt in the new locale even when its row is disabled, so
                // switching buttons later shows correct text without a refresh.
                this.examples[i].setText(DateFormat.getDateInstance(STYLES[i], this.locale).format(this.dateExample));
            }
            boolean custom = CUSTOM.equals(format);
            this.customButton.setSelection(custom);
            this.customPattern.setEnabled(custom);
            this.customExample.setEnabled(custom);
            // The stored pattern is shown whatever the format is, so switching to custom starts
            // from the pattern last stored, which may come from a predefined style.
            this.customPattern.setText(model.getPattern());
            // Called after the locale is assigned above, so the custom example uses the template's
            // language.
            showCustomExample();
        }
    }
}
